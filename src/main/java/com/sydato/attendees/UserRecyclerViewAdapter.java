/*
 * Backs a RecyclerView of users with sticky section headers and a scroller category, and keeps two
 * lists: dataset, the full unfiltered rows, and items, the rows currently displayed. setAllItems
 * fills dataset and pushes a copy into items through setItems, which diffs old and new rows by
 * legacy user id and sends fine-grained notifications. search rebuilds items from dataset by
 * case-insensitive name matching. Header ids come from each row's view type and, for user rows,
 * the upper-cased first letter of the last name; the same ids drive both the header text and the
 * row dividers. After content changes, onFinishedSettingAllItems appends an empty-state row when
 * nothing is shown and reports the user list to the loading listener.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.materialscroller.CategoryProvider;
import com.sydato.models.Attendee;
import com.sydato.models.User;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class UserRecyclerViewAdapter<T extends User>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<UserRecyclerViewAdapter.StickyHeaderViewHolder>, CategoryProvider {

    /**
     * Added to a character code to form a letter header id. Every char is at least 0, so letter
     * ids start at 20 and never collide with the fixed ids 0 to 15 below.
     */
    protected static final int HEADER_ALPHABET_OFFSET = 20;
    protected static final int HEADER_ID_INCOMING_REQUEST = 0;
    /**
     * Returned for rows that belong to no section; positionToHeaderString turns it into an empty
     * string.
     */
    protected static final int HEADER_ID_NO_HEADER = -1;
    protected static final int HEADER_ID_OTHER = 10;
    protected static final int HEADER_ID_SEARCH_ATTENDEES = 11;
    protected static final int HEADER_ID_SEARCH_COMPANIES = 12;
    protected static final int HEADER_ID_SEARCH_TITLES = 13;
    protected static final int HEADER_ID_OWNER = 14;
    protected static final int HEADER_ID_INVITED = 15;

    protected StickyRecyclerHeadersDecoration headerDecor;
    protected Context context;
    protected LayoutInflater inflater;
    protected AttendeeItemView.ItemActionListener itemActionListener;
    protected View.OnClickListener onClickListener;

    protected LoadingFinishedListener loadingFinishedListener;

    /**
     * User rows get per-letter header ids only when this is true, and only then does the observer
     * below refresh cached headers.
     */
    protected boolean showAlphabetHeaders;

    /**
     * Rows currently displayed and read by every position-based method; setItems replaces it as a
     * whole.
     */
    protected List<AttendeeAdapterItem> items = new ArrayList<>();
    /**
     * Full unfiltered rows, rebuilt by setAllItems and used as the source for search; the add and
     * remove methods keep it in step with items.
     */
    protected List<AttendeeAdapterItem> dataset = new ArrayList<>();

    /**
     * Scratch list of search matches, cleared at the start of each non-empty search.
     */
    protected List<AttendeeAdapterItem> datasetSearchFiltered = new ArrayList<>();
    /**
     * Caches each user's header character, keyed by User equality, so getHeaderId computes it once
     * per user.
     */
    private Map<User, Character> lastNameMap = new HashMap<>();

    private String connectionMethod;

    public static class StickyHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public StickyHeaderViewHolder(View itemView) {
            super(itemView);

            // The inflated header layout's root must itself be a TextView, or this cast throws.
            textView = (TextView) itemView;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public UserRecyclerViewAdapter(Context context, View.OnClickListener onClickListener, String connectionMethod) {
        initialize(context, onClickListener, false, connectionMethod);
    }

    public UserRecyclerViewAdapter(Context context, View.OnClickListener onClickListener, boolean hasAlphabetHeaders, String connectionMethod) {
        initialize(context, onClickListener, hasAlphabetHeaders, connectionMethod);
    }

    private void initialize(Context context, View.OnClickListener onClickListener, boolean hasAlphabetHeaders, String connectionMethod) {
        this.context = context;
        this.connectionMethod = connectionMethod;
        this.inflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;

        // The decoration calls back into this adapter for header ids and header views.
        headerDecor = new StickyRecyclerHeadersDecoration(this);

        this.showAlphabetHeaders = hasAlphabetHeaders;

        if (this.showAlphabetHeaders) {
            // A full data-set change may regroup letters, so the decoration's cached header views
            // are dropped and rebuilt.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headerDecor.invalidateHeaders();
                }
            });
        }
    }

    protected final String getConnectionMethod() {
        return connectionMethod;
    }
    
    private String positionToHeaderString(int position, boolean shortenText) {
        // Fixed section ids are small ints and letter ids are a char code plus the offset, so the
        // cast to int loses nothing.
        int headerId = (int) getHeaderId(position);

        switch (headerId) {
            case HEADER_ID_NO_HEADER:
                return "";
            case HEADER_ID_INCOMING_REQUEST:
                // With shortenText set, as for the scroller, named sections show nothing; only
                // letter sections and the "#" group show a label.
                return shortenText ? "" : context.getResources().getString(R.string.INCOMING_REQUESTS);
            case HEADER_ID_OTHER:
                return "#";
            case HEADER_ID_SEARCH_ATTENDEES:
                return shortenText ? "" : context.getResources().getString(R.string.ATTENDEE_SEARCH_ATTENDEES);
            case HEADER_ID_SEARCH_COMPANIES:
                return shortenText ? "" : context.getResources().getString(R.string.ATTENDEE_SEARCH_COMPANIES);
            case HEADER_ID_SEARCH_TITLES:
                return shortenText ? "" : context.getResources().getString(R.string.ATTENDEE_SEARCH_TITLES);
            case HEADER_ID_OWNER:
                return shortenText ? "" : context.getString(R.string.ADHOC_SESSION_ORGANIZER);
            case HEADER_ID_INVITED:
                return shortenText ? "" :  getInvitedString();

            default:
                // Reverses the offset added in getHeaderId: header id 85 minus 20 gives 65, shown
                // as "A". An empty last name maps to '#' and comes back as "#".
                headerId -= HEADER_ALPHABET_OFFSET;
                return Character.toString((char) headerId);
        }
    }

    private String getInvitedString() {
        // Passes one less than the item count, so a list of five rows formats as four.
        return String.format(context.getString(R.string.ADHOC_SESSION_INVITED), getGuestCount(false));
    }

    /**
     * Returns the full item count when the flag is true, otherwise the count minus one.
     */
    private int getGuestCount(Boolean adjustForOwner) {
        if (adjustForOwner) {
            return getItemCount();
        }
        return getItemCount() - 1;
    }

    /**
     * Retrieves the header ID for the AttendeeAdapterItem at the specified position.
     * Group all items by the same header ID to display within the same section.
     */
    @Override
    public long getHeaderId(int position) {
        // Types 6 to 8 are user rows grouped by letter and 9 to 11 are the search sections. Every
        // other type, including placeholders, gets no header.
        int viewType = getItemViewType(position);
        long headerView = HEADER_ID_NO_HEADER;

        switch (viewType) {
            case 6:
            case 7:
            case 8:
                User user = getItem(position);
                // Without alphabet headers, user rows keep HEADER_ID_NO_HEADER and the list forms
                // one run with no header.
                if (showAlphabetHeaders) {
                    // A row whose object is not a User stays ungrouped.
                    if (user == null) {
                        break;
                    } else if (!lastNameMap.containsKey(user)) {
                        // Null or empty last names are grouped under '#' rather than under a
                        // letter.
                        if (TextUtils.isEmpty(user.getLastName())) {
                            lastNameMap.put(user, '#');
                        } else {
                            lastNameMap.put(user, user.getLastName().toUpperCase().charAt(0));
                        }
                    }
                    // The cached char is unboxed and widened: for example 'M' (77) plus 20 gives
                    // id 97.
                    headerView = lastNameMap.get(user) + HEADER_ALPHABET_OFFSET;
                }
                break;
            case 9:
                headerView = HEADER_ID_SEARCH_ATTENDEES;
                break;
            case 10:
                headerView = HEADER_ID_SEARCH_COMPANIES;
                break;
            case 11:
                headerView = HEADER_ID_SEARCH_TITLES;
                break;
        }
        return headerView;
    }

    /** returns the header Category used with the materialscroller */
    @Override
    public String getCategoryForPosition(int position) {
        // Short form, so the scroller bubble shows just a letter or "#", and an empty string for
        // named sections.
        return positionToHeaderString(position, true);
    }

    /**
     * Creates a new View for your group header and returns it.
     * This will create a new ViewHolder with the View. You should not set the content of your header in this method;
     * that happens in {@link #onBindHeaderViewHolder(UserRecyclerViewAdapter.StickyHeaderViewHolder, int)}.
     */
    @Override
    public StickyHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The root of this layout must be a TextView, because StickyHeaderViewHolder casts it.
        final TextView view = (TextView) inflater.inflate(R.layout.view_component_row_header_refresh, parent, false);
        return new StickyHeaderViewHolder(view);
    }

    /**
     * Sets the header group data on the provided view to represent the group at the specified position.
     * For example, if the header is showing an alphabet, this is where the letter should be set.
     */
    @Override
    public void onBindHeaderViewHolder(StickyHeaderViewHolder viewholder, int position) {
        // Full text, so named sections show their localized title and the invited section shows
        // its count.
        String headerString = positionToHeaderString(position, false);
        if (viewholder.getTextView() != null) {
            viewholder.getTextView().setText(headerString);
        }
    }

    @LayoutRes
    protected abstract int getEmptyViewLayoutResource();

    @LayoutRes
    protected int getEmptyViewSearchLayoutResource() {
        return R.layout.view_no_search_results;
    }

    /**
     * Creates the view holder used for search result rows.
     */
    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        // onBindViewHolder casts holders for types 7 to 11 to ViewHolderUser, so overrides must
        // return that class or a subclass.
        return new ViewHolderUser(parent);
    }

    protected int getAttendeeAdapterItemViewType() {
        // View type given to rows created by setAllItems; returning 7 or 8 routes them through
        // getSearchResultViewHolder while still grouping them by letter.
        return 6;
    }

    public void setLoadingFinishedListener(LoadingFinishedListener loadingFinishedListener) {
        this.loadingFinishedListener = loadingFinishedListener;
    }

    public void setItemActionListener(AttendeeItemView.ItemActionListener actionListener) {
        this.itemActionListener = actionListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected void onLoadingFinished() {
        if (loadingFinishedListener != null) {
            // Reports the unfiltered user list, aligned with adapter positions, with null for rows
            // that hold no user.
            loadingFinishedListener.onFinished(getAllUsers());
        }
    }

    public boolean isEmpty() {
        // && binds tighter than ||, so this is true when there are no rows, or a single row
        // without a user such as the empty-state placeholder.
        return getItemCount() == 0 || getItemCount() == 1 && getItem(0) == null;
    }

    public StickyRecyclerHeadersDecoration getHeaderDecor() {
        return headerDecor;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 12 is the empty-state placeholder. Positions past the end or holding a null row
        // also report it, and getHeaderId maps it to no header.
        int viewType = 12;
        if (items != null && position < items.size() && items.get(position) != null) {
            viewType = items.get(position).getViewType();
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // Only the final row can show the bottom divider, and only if the subclass allows
                // it.
                boolean showLastDivider = position == getItemCount() - 1 && shouldShowRowKeylineLast();
                ((ViewHolderUser) holder).configure(itemActionListener, onClickListener, (User) items.get(position).getObject(), shouldShowRowKeyline(position), showLastDivider);
                break;
            default:
                break;
        }
    }

    /**
     * Only show a divider when the next row belongs to the same header section.
     */
    protected boolean shouldShowRowKeyline(int position) {
        // Dividers separate rows within one section: rows under 'A' and 'B' have ids 85 and 86 and
        // get no divider between them. At the last position the next index is past the end and
        // reports no header, and the second check excludes that position as well.
        return (getHeaderId(position) == getHeaderId(position + 1) && position != (getItemCount() - 1));
    }

    /**
     * Whether the last row shows its divider; subclasses can override.
     */
    protected boolean shouldShowRowKeylineLast() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // Type 6 always uses the base user row; types 7 to 11 go through the overridable
            // search holder.
            case 6:
                viewHolder = new ViewHolderUser(parent);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                viewHolder = getSearchResultViewHolder(parent);
                break;
            case 13:
                viewHolder = createEmptyView(parent, getEmptyViewSearchLayoutResource());
                break;
            case 0:
                viewHolder = new ViewHolderAttendeeAlertBanner(parent);
                break;
            default:
                // Covers type 12 and any unknown type with the subclass's empty layout.
                viewHolder = createEmptyView(parent);
                break;
        }
        return viewHolder;
    }

    protected EmptyViewHolder createEmptyView(ViewGroup parent) {
        return createEmptyView(parent, getEmptyViewLayoutResource());
    }

    protected EmptyViewHolder createEmptyView(ViewGroup parent, @LayoutRes int layoutRes) {
        final View contentView = inflater.inflate(layoutRes, parent, false);
        // The placeholder takes the parent's current height so it fills the visible list; before
        // the parent is laid out, that height is 0.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));

        return new EmptyViewHolder(contentView);
    }

    protected void onFinishedSettingAllItems() {
        // items here is the copy passed to setItems, so the placeholder row never enters dataset.
        if (shouldShowEmptyView()) {
            // A null object with type 12: getItem returns null for it, and isEmpty counts the list
            // as empty.
            items.add(new AttendeeAdapterItem(null, 12));
            notifyDataSetChanged();
        }
        onLoadingFinished();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Gets all the items in this list.
     *
     * @return The backing list of items.
     */
    public List<AttendeeAdapterItem> getAllItems() {
        return items;
    }

    /**
     * Gets an item from this list.
     *
     * @return The item
     */
    @Nullable
    public T getItem(int position) {
        // The cast to T erases to User, so a wrapped object that is not a User throws and is
        // reported as null.
        if (items != null && items.size() > position && items.get(position) != null) {
            try {
                return (T) items.get(position).getObject();
            } catch (ClassCastException ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gets all the users in this list.
     *
     * @return A new list containing the users in this list.
     */
    public List<User> getAllUsers() {
        return getAllUsers(false);
    }

    /**
     * Gets all the users in this list.
     *
     * @return A new list containing the users in this list.
     */
    public List<User> getAllUsers(boolean filteredList) {
        final ArrayList<User> users = new ArrayList<>();
        for (AttendeeAdapterItem item : items) {
            // Keeps one entry per row so indexes match adapter positions; when filteredList is
            // set, rows of view type 3 are blanked too.
            if (item == null || item.getObject() == null || (filteredList && item.getViewType() == 3)) {
                users.add(null);
            } else {
                users.add(item.getObject() instanceof User ? (User) item.getObject() : null);
            }
        }
        return users;
    }

    public void setAllItems(List<T> userList) {
        dataset.clear();
        if (userList != null) {
            for (T user : userList) {
                if (user != null) {
                    // Null users are skipped, so dataset never holds wrappers for null.
                    dataset.add(new AttendeeAdapterItem(user, getAttendeeAdapterItemViewType()));
                }
            }
        }
        // Passes a copy, so later changes to items such as the placeholder leave dataset
        // untouched; both lists still share the same wrapper objects.
        setItems(new ArrayList<>(dataset));
        onFinishedSettingAllItems();
    }

    /**
     * Swaps in the new list and dispatches the computed diff.
     */
    public void setItems(List<AttendeeAdapterItem> newItems) {
        // Snapshots both lists so the diff stays consistent even if the caller later changes
        // newItems.
        final List<AttendeeAdapterItem> oldItems = new ArrayList<>(items);
        final List<AttendeeAdapterItem> newItemsCopy = new ArrayList<>(newItems);
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItemsCopy.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows count as the same item exactly when their contents match, so the diff never
                // reports an in-place change.
                return areContentsTheSame(oldItemPosition, newItemPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Object newItem = newItemsCopy.get(newItemPosition).getObject();
                Object oldItem = oldItems.get(oldItemPosition).getObject();
                if (newItem instanceof User && oldItem instanceof User) {
                    // Users match by legacy id even if other fields differ. Placeholders with null
                    // objects match each other, and other objects use equals.
                    return Objects.equals(((User)oldItem).getLegacyUserId(), ((User)newItem).getLegacyUserId());
                }
                return Objects.equals(oldItem, newItem);
            }
        });
        // items must point at the new list before dispatching, because RecyclerView reads
        // getItemCount while applying the notifications.
        items = newItems;
        result.dispatchUpdatesTo(this);
    }

    protected boolean queryMatchFound(String resultField, String query) {
        // Case-insensitive substring match, and a null or empty field never matches: for example
        // "nn" matches the first name "Anna".
        return !TextUtils.isEmpty(resultField) && resultField.toLowerCase().contains(query.toLowerCase());
    }

    protected void querySearchResult(String query, User user) {
        if (queryMatchFound(user.getFirstName(), query) ||
                queryMatchFound(user.getLastName(), query) ||
                queryMatchFound(user.getName(context), query)) {
            // Matches always use view type 6, whatever getAttendeeAdapterItemViewType returns.
            datasetSearchFiltered.add(new AttendeeAdapterItem(user, 6));
        }
    }

    public void search(String query) {
        if (TextUtils.isEmpty(query)) {
            // An empty or null query restores the full dataset.
            setItems(new ArrayList<>(dataset));
        } else {
            datasetSearchFiltered.clear();
            for (AttendeeAdapterItem user : dataset) {
                // Only rows wrapping a User are searched; placeholders and other objects are left
                // out of the results.
                if (user != null && user.getObject() != null && user.getObject() instanceof User) {
                    querySearchResult(query, (User) user.getObject());
                }
            }
            // Relies on AttendeeAdapterItem's natural ordering.
            Collections.sort(datasetSearchFiltered);

            if (datasetSearchFiltered.isEmpty()) {
                // The type-13 row is added before setItems so a search with no matches shows the
                // search empty layout. onFinishedSettingAllItems then sees a non-empty list and
                // adds no type-12 row.
                showEmptyState();
            }

            setItems(new ArrayList<>(datasetSearchFiltered));
        }

        onFinishedSettingAllItems();
    }

    public void updateUser(Attendee attendee) {
        if (attendee == null) {
            return;
        }

        if (items == null || items.isEmpty()) {
            return;
        }

        int position = 0;
        // Every matching row is refreshed, not just the first. Matches use User equality, and the
        // wrapper is changed in place, so a wrapper shared with dataset through setAllItems's list
        // copy changes there too.
        for (AttendeeAdapterItem user : items) {
            if (user != null && user.getObject() != null && user.getObject() instanceof User &&
                    user.getObject().equals(attendee)) {
                user.setObject(attendee);
                notifyItemChanged(position);
            }
            position++;
        }
    }

    public void addItem(AttendeeAdapterItem item, int position) {
        // The dataset index is clamped to its end but the items index is not, so position must lie
        // between 0 and items.size().
        dataset.add(Math.min(position, dataset.size()), item);
        if (items != null) {
            items.add(position, item);
            notifyItemInserted(position);
            onLoadingFinished();
        }
    }

    public void addItem(T user, int viewType, int position) {
        addItem(new AttendeeAdapterItem(user, viewType), position);
    }

    public void addItem(T user, int viewType) {
        // Appends after the last displayed row, which may be an empty-state placeholder.
        addItem(user, viewType, items.size());
    }

    public void addItems(List<AttendeeAdapterItem> newItems, int position) {
        // position must be an existing index, so this cannot append at the end. Items go into both
        // lists in order at position, position+1 and so on, and dataset must be long enough for
        // those indexes.
        if (newItems != null && !newItems.isEmpty() && position < getItemCount()) {
            for (int i = 0; i < newItems.size(); i++) {
                dataset.add(position + i, newItems.get(i));
                if (items != null) {
                    items.add(position + i, newItems.get(i));
                }
            }

            if (items != null) {
                notifyItemRangeInserted(position, newItems.size());
                onLoadingFinished();
            }
        }
    }

    /**
     * Removes the item at the given position.
     */
    public void removeItem(int position) {
        // dataset and items can differ in order or content after a search, so the dataset index is
        // looked up from the row rather than reused.
        int datasetPosition = items != null && position < items.size() ? datasetIndexOf(items.get(position)) : position;
        // -1 means the row is not in dataset, such as a placeholder, and dataset is left alone.
        if (datasetPosition >= 0) {
            dataset.remove(datasetPosition);
        }
        if (items != null && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
            onLoadingFinished();
        }
    }

    private int datasetIndexOf(AttendeeAdapterItem item) {
        // First tries the wrapper's own equals, then compares the wrapped objects; returns -1 when
        // neither finds a match.
        if (dataset.contains(item)) {
            return dataset.indexOf(item);
        }
        for (int i = 0; i < dataset.size(); i++) {
            AttendeeAdapterItem entry = dataset.get(i);
            if (entry != null && item != null && entry.getObject() != null
                    && entry.getObject().equals(item.getObject())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds the empty search placeholder to the filtered results.
     */
    protected void showEmptyState() {
        // onCreateViewHolder builds type 13 from getEmptyViewSearchLayoutResource.
        datasetSearchFiltered.add(new AttendeeAdapterItem(null, 13));
    }

    public void removeItem(T user) {
        if (user != null) {
            // Removes every matching wrapper from dataset first, then from items, notifying and
            // reporting each displayed removal.
            Iterator<AttendeeAdapterItem> iterator = dataset.iterator();
            while (iterator.hasNext()) {
                AttendeeAdapterItem user1 = iterator.next();
                if (user1 != null && user1.getObject() != null && user1.getObject() instanceof User && user1.getObject().equals(user)) {
                    iterator.remove();
                }
            }
            int position = 0;
            iterator = items.iterator();
            while (iterator.hasNext()) {
                AttendeeAdapterItem user1 = iterator.next();
                if (user1 != null && user1.getObject() != null && user1.getObject() instanceof User && user1.getObject().equals(user)) {
                    iterator.remove();
                    notifyItemRemoved(position);
                    onLoadingFinished();
                }
                position++;
            }
        }
    }

    /**
     * Removes itemCount items starting at positionStart and notifies the change.
     */
    public void removeItemsInRange(int positionStart, int itemCount) {
        // The range runs from positionStart up to but not including positionStart + itemCount and
        // must fit within items: start 2 and count 3 remove indexes 2, 3 and 4. dataset is trimmed
        // at the same indexes only if the range fits there too.
        if (itemCount > 0 && positionStart >= 0) {
            int positionEnd = positionStart + itemCount;
            if (positionEnd <= getItemCount()) {
                if (dataset != null && positionEnd <= dataset.size()) {
                    dataset.subList(positionStart, positionEnd).clear();
                }
                if (items != null) {
                    items.subList(positionStart, positionEnd).clear();
                }
                if (items != null) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                    onLoadingFinished();
                }
            }
        }
    }

    /**
     * Show zeroState if there are no items to show
     * Requires onFinishedSettingAllItems to be called after content manipulation
     */
    protected boolean shouldShowEmptyView() {
        return items.isEmpty();
    }
}
