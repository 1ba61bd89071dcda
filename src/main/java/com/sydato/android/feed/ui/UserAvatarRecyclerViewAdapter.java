/*
 * Keeps a full list of users and shows, in one row, only as many avatars as fit a given pixel
 * width. When the list is longer than that, the last shown slot becomes a placeholder user whose
 * id is "-" plus the number of hidden users. add and remove either change one row or rebuild the
 * whole row with changeAllItems, depending on whether the new count still fits. The count,
 * capacity, last insert position and removing flag are static, so every instance shares them.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.UserRecyclerViewAdapter;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

public class UserAvatarRecyclerViewAdapter extends UserRecyclerViewAdapter<User> {
    public static int ADD_POSITION;
    public static int ALL_ITEMS_COUNT;
    public static int MAX_ITEMS;
    public static boolean IS_REMOVING;

    private List<User> allUsersList = new ArrayList<>();

    private int widthPerChild;

    public UserAvatarRecyclerViewAdapter(Context context, View.OnClickListener onClickListener) {
        super(context, onClickListener, false, null);
        final Resources r = context.getResources();
        // Each avatar takes its size plus padding plus shadow radius and x offset. Capacity is
        // available width divided by this with integer division, so 1000 px over 120 px gives 8.
        widthPerChild = r.getDimensionPixelSize(R.dimen.post_detail_like_avatar)
                + r.getDimensionPixelSize(R.dimen.base_h_item_padding)
                + r.getDimensionPixelSize(R.dimen.base_shadow_radius)
                + r.getDimensionPixelSize(R.dimen.base_shadow_offset_x);
    }

    private List<User> filterItemList(List<User> users) {
        if (users.size() > MAX_ITEMS) {
            // With 10 users and MAX_ITEMS 4, the first 3 are kept and a placeholder "-7" is
            // appended. Math.max keeps the sublist bound at 0 when MAX_ITEMS is 0. Adding through
            // the sublist writes into the backing list, which is why callers pass a fresh copy.
            users = users.subList(0, Math.max(MAX_ITEMS - 1, 0));
            User user = new User();
            // The hidden count comes from allUsersList, not the argument, so the argument has to
            // hold the same users.
            user.setLegacyUserId("-" + String.valueOf(allUsersList.size() - users.size()));
            users.add(user);
        }
        // Resyncs the shared count to the full list, undoing any drift from the increments in add
        // and the decrements in remove.
        ALL_ITEMS_COUNT = allUsersList.size();
        return users;
    }

    public void add(User user, int availableChildren) {
        add(user, availableChildren, getItemCount());
    }

    public void changeAllItems() {
        dataset.clear();
        items.clear();
        List<User> list = filterItemList(new ArrayList<>(allUsersList));
        if (list != null) {
            for (User listItem : list) {
                if (listItem != null) {
                    dataset.add(new AttendeeAdapterItem(listItem, getAttendeeAdapterItemViewType()));
                }
            }
        }

        items = new ArrayList<>(dataset);

        // Only the range of the new item count is reported as changed.
        notifyItemRangeChanged(0, getItemCount());
        onLoadingFinished();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            // View type 6 matches getAttendeeAdapterItemViewType. Other types bind nothing, and
            // onCreateViewHolder returns null for them.
            case 6:
                User user = (User) items.get(position).getObject();
                ((ViewHolderUserAvatar)holder).configure(onClickListener, user);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 6:
                return new ViewHolderUserAvatar(parent);
            default:
                return null;
        }
    }

    public void remove(User item, int availableChildren) {
        if (item == null) {
            return;
        }
        ALL_ITEMS_COUNT--;
        // Capacity is recomputed with the width passed now, so a resized row takes effect here.
        MAX_ITEMS = availableChildren / widthPerChild;
        allUsersList.remove(item);
        IS_REMOVING = true;
        // While the smaller count still fits, only that row goes. Otherwise a rebuild refreshes
        // the placeholder's hidden count.
        if (ALL_ITEMS_COUNT < MAX_ITEMS) {
            removeItem(item);
        } else {
            changeAllItems();
        }
    }

    public void set(List<User> users, int availableChildren) {
        IS_REMOVING = false;
        if (users == null) {
            users = new ArrayList<>();
        }

        this.allUsersList = new ArrayList<>(users);

        MAX_ITEMS = availableChildren / widthPerChild;
        super.setAllItems(filterItemList(new ArrayList<>(users)));
    }

    public void add(User user, int availableChildren, int position) {
        // A user already in the list, by equals, is ignored.
        if (user == null || allUsersList.contains(user)) {
            return;
        }

        ADD_POSITION = position;
        allUsersList.add(position, user);

        MAX_ITEMS = availableChildren / widthPerChild;
        ALL_ITEMS_COUNT++;
        IS_REMOVING = false;
        // At or past capacity, a rebuild is needed so the placeholder appears or its count grows.
        if (ALL_ITEMS_COUNT < MAX_ITEMS) {
            addItem(user, getAttendeeAdapterItemViewType(), position);
        } else {
            changeAllItems();
        }
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        return 6;
    }

    @Override
    protected int getEmptyViewLayoutResource() {
        return 0;
    }

    /**
     * The empty view is never shown, so an empty list leaves the row blank.
     */
    @Override
    protected boolean shouldShowEmptyView() {
        return false;
    }
}
