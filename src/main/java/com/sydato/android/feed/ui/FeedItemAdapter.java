/*
 * Feeds a RecyclerView with feed cards, keeping two position-aligned lists: itemListAll as the
 * master copy and itemList as what is displayed. setAllItems rebuilds the master list and passes a
 * copy to setItems, which diffs it against the displayed list with DiffUtil before swapping it in.
 * The single-item mutators instead edit both lists at the same index and send targeted
 * notifications. After changes, onFinishedSettingAllItems appends a view-type-14 placeholder when
 * nothing but the optional banner remains, and isEmptyViewShown lets addItem remove it again.
 * onCreateViewHolder and onBindViewHolder map the integer view types to holders and set the
 * attached RecyclerView's background color.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Photos;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * getItem casts each stored object to T without a check, so callers rely on every non-placeholder
 * object being the card type the adapter was built for.
 */
public class FeedItemAdapter<T extends FeedCard> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater inflater;

    /**
     * getItemCount and binding read this list, and setItems replaces it with a new list object, so
     * getAllItems hands out the list currently displayed, not a snapshot.
     */
    protected List<FeedAdapterItem> itemList = new ArrayList<>();
    /**
     * Kept index-for-index in step with itemList; every mutator applies the same position to both
     * lists, so the two must hold the same items in the same order.
     */
    protected List<FeedAdapterItem> itemListAll = new ArrayList<>();

    private Guide guide;
    private boolean showBanner;
    private boolean isUserPostingDisabled;

    private RecyclerView recyclerView;

    public FeedItemAdapter(
            final Context context,
            Guide guide,
            boolean showBanner,
            boolean isUserPostingDisabled
    ) {
        super();
        this.showBanner = showBanner;
        this.isUserPostingDisabled = isUserPostingDisabled;
        initialize(context, guide);
    }

    private void initialize(Context context, Guide guide) {
        this.guide = guide;
        this.inflater = LayoutInflater.from(context);
    }

    public List<FeedAdapterItem> getAllItems() {
        return itemList;
    }

    /**
     * Keeps only items whose object is a FeedCard or a subclass of it; the banner and empty
     * placeholders carry null objects and are skipped, as are null items.
     */
    public List<FeedCard> getAllObjects() {
        List<FeedCard> feedCards = new ArrayList<>();
        if (itemList != null) {
            for (FeedAdapterItem item : itemList) {
                if (item != null && item.getObject() != null && FeedCard.class.isAssignableFrom(item.getObject().getClass())) {
                    feedCards.add((FeedCard) item.getObject());
                }
            }
        }
        return feedCards;
    }

    public List<FeedCard> getAllSessionCards(){
        List<FeedCard> feedCards = new ArrayList<>();
        if (itemList != null) {
            for (FeedAdapterItem item : itemList) {
                if (item != null && item.getObject() != null && item.getObject() instanceof SessionCard) {
                    feedCards.add((FeedCard) item.getObject());
                }
            }
        }
        return feedCards;
    }

    /**
     * A position at or past the end, or a null item, gives null; so does the banner or empty
     * placeholder, whose object is null.
     */
    public T getItem(int position) {
        T card = null;
        if (itemList != null && itemList.size() > position && itemList.get(position) != null) {
            card = (T) itemList.get(position).getObject();
        }
        return card;
    }

    /**
     * Rebuilds the master list from the non-null cards, each tagged with its own getCardViewType.
     * The banner is inserted at index 0 only after the cards, so it always leads. A null or empty
     * cardList with the banner off leaves the master list empty, which then gets the placeholder.
     */
    public void setAllItems(List<T> cardList) {

        // Clear items
        itemListAll.clear();

        // Set all NEW cards
        if (cardList != null) {
            for (T card : cardList) {
                if (card != null) {
                    itemListAll.add(new FeedAdapterItem(card, card.getCardViewType()));
                }
            }
        }

        // Show banner
        if (showBanner){
            itemListAll.add(0, new FeedAdapterItem(null, 0));
        }

        // Set last
        setItems(new ArrayList<>(itemListAll));

        onFinishedSettingAllItems();
    }

    public void addItem(final T card, int cardType) {
        // When the placeholder is the last row, the card goes at its index instead: with banner
        // plus placeholder (size 2) the target is 1. addItem then removes the placeholder at 1 and
        // inserts the card there.
        addItem(card, cardType, isEmptyViewShown() ? itemList.size() - 1 : itemList.size());
    }

    public void addItem(final T card, int cardType, int position) {
        addItem(new FeedAdapterItem(card, cardType), position);
    }

    /**
     * Items go in at position, position+1 and so on, keeping their order, and a single range
     * notification covers them. Unlike addItem, this does not remove a shown placeholder.
     */
    public void addItems(final List<FeedAdapterItem> cardList, int position) {
        if (cardList != null) {
            for (int i = 0; i < cardList.size(); i++) {
                itemListAll.add(position + i, cardList.get(i));
                if (itemList != null) {
                    itemList.add(position + i, cardList.get(i));
                }
            }

            if (itemList != null) {
                notifyItemRangeInserted(position, cardList.size());
                onLoadingFinished();
            }
        }
    }

    public void addItem(FeedAdapterItem item, int position) {
        if (item != null) {

            // The placeholder is dropped before the insert so the empty-feed row does not stay
            // visible next to real content. Its index comes from itemList and is reused for
            // itemListAll, which relies on both lists being aligned.
            if(isEmptyViewShown()){
               int emptyViewPosition = itemList.size() - 1; // after the banner, if shown
               itemListAll.remove(emptyViewPosition);
                if(itemList != null){
                    itemList.remove(emptyViewPosition);
                    notifyItemRemoved(emptyViewPosition);
                }
            }

            itemListAll.add(position, item);
            if (itemList != null) {
                itemList.add(position, item);
                notifyItemInserted(position);
                onLoadingFinished();
            }

        }
    }

    /**
     * The master removal is unguarded, so an out-of-range position throws there. The displayed
     * removal runs only within bounds, and onFinishedSettingAllItems then restores the placeholder
     * if just the banner or nothing is left.
     */
    public void removeItem(int position) {

        // Change all items
        itemListAll.remove(position);
        if (itemList != null && position < itemList.size()) {
            itemList.remove(position);
            notifyItemRemoved(position);
            onLoadingFinished();

            onFinishedSettingAllItems();
        }
    }

    public void removeItemsInRange(int positionStart, int itemCount) {

        // subList uses an exclusive end: positionStart 2 with itemCount 3 clears indexes 2, 3 and
        // 4 in both lists.
        itemListAll.subList(positionStart, positionStart + itemCount).clear();
        if (itemList != null) {
            itemList.subList(positionStart, positionStart + itemCount).clear();
        }

        if (itemList != null) {
            notifyItemRangeRemoved(positionStart, itemCount);
            onLoadingFinished();
        }

    }

    public void changeItem(T card, int cardType, int position) {
        changeItem(new FeedAdapterItem(card, cardType), position);
    }

    /**
     * The item is replaced at the same index rather than moved, so notifyItemChanged rebinds just
     * that one row.
     */
    public void changeItem(FeedAdapterItem item, int position) {

        if (item != null) {

            itemListAll.remove(position);
            itemListAll.add(position, item);

            if (itemList != null) {
                itemList.remove(position);
                itemList.add(position, item);
                notifyItemChanged(position);
                onLoadingFinished();
            }
        }
    }

    /**
     * Compares card with equals against every FeedCard object in itemList and removes each match
     * through the iterator. The counter i advances for every visited item and serves as the index
     * for both itemListAll and the removal notification.
     */
    public void removeItem(T card) {
        if (card != null) {
            int i = 0;
            for (Iterator<FeedAdapterItem> iterator = itemList.iterator(); iterator.hasNext(); ) {
                FeedAdapterItem value = iterator.next();
                if (value != null && value.getObject() instanceof FeedCard && value.getObject().equals(card)) {
                    iterator.remove();

                    if(itemListAll != null && itemListAll.size() > i) {
                        itemListAll.remove(i);
                    }
                    notifyItemRemoved(i);
                    onLoadingFinished();
                }
                i++;
            }

            onFinishedSettingAllItems();
        }
    }

    /**
     * Returns the position of the first SessionCard whose row view type equals cardType, or -1
     * when there is none.
     */
    public int findSessionCardIndex(int cardType) {
        int foundIndex = 0;
        for (FeedAdapterItem value : itemList) {
            if (value != null && value.getObject() instanceof SessionCard && value.getViewType() == cardType) {
                return foundIndex;
            }
            foundIndex++;
        }
        return -1;
    }

    /**
     * Returns the first position holding a Posting whose id equals postId, or -1 when there is
     * none.
     */
    public int findPostItemIndex(int postId) {
        int foundIndex = 0;
        for (FeedAdapterItem value : itemList) {
            if (value != null && value.getObject() instanceof Posting && ((Posting) value.getObject()).getId() == postId) {
                return foundIndex;
            }
            foundIndex++;
        }
        return -1;
    }

    /**
     * Hook run after each list change made here; it does nothing at this level.
     */
    protected void onLoadingFinished() {
        // implement in child-classes
    }

    /**
     * The feed counts as empty when the master list has no items, or only the banner while
     * showBanner is set. The placeholder has a null object and view type 14, and it goes through
     * setItems so the diff animates it in. onLoadingFinished runs whether or not one was added.
     */
    protected void onFinishedSettingAllItems() {

        // Add empty view holder if necessary
        if (itemListAll.isEmpty() || (showBanner && itemListAll.size() == 1)) {
            itemListAll.add(new FeedAdapterItem(null, 14));
            setItems(new ArrayList<>(itemListAll));
        }

        onLoadingFinished();
    }

    private void setItems(List<FeedAdapterItem> newItems) {
        // Snapshot of the displayed rows; the diff callbacks read it while newItems describes the
        // target state.
        final List<FeedAdapterItem> oldItems = new ArrayList<>(itemList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows of different view types are never the same item. Two Postings match only by
                // id. Any other pair with the same view type, such as banner and banner or two
                // session cards of one type, is treated as the same item and is then judged by its
                // contents.
                if (oldItems.get(oldItemPosition).getViewType() == newItems.get(newItemPosition).getViewType()) {
                    Object oldItem = oldItems.get(oldItemPosition).getObject();
                    Object newItem = newItems.get(newItemPosition).getObject();
                    if (oldItem instanceof Posting && newItem instanceof Posting) {
                        return Objects.equals(((Posting) oldItem).getId(), ((Posting) newItem).getId());
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Object oldObject = oldItems.get(oldItemPosition).getObject();
                Object newObject = newItems.get(newItemPosition).getObject();

                // Feed cards are compared by card hash, so a card with changed content but the
                // same hash is not rebound. Other objects fall back to equals, so two null-object
                // placeholders count as unchanged.
                if (oldObject instanceof FeedCard && newObject instanceof FeedCard) {
                    String oldHash = ((FeedCard) oldObject).getCardHash();
                    String newHash = ((FeedCard) newObject).getCardHash();
                    return Objects.equals(oldHash, newHash);
                }

                return Objects.equals(oldObject, newObject);
            }
        });
        // itemList is swapped before dispatching, so the count and binding calls that RecyclerView
        // makes in response already see the new rows.
        itemList = newItems;
        result.dispatchUpdatesTo(this);
    }

    /**
     * Removes every FeedCard whose card type string is "my_schedule". itemListAll drops the same
     * item object rather than an index, while i advances for every visited row and gives the
     * notification position.
     */
    public void removeMyScheduleItem(){
        int i =0;
            for (Iterator<FeedAdapterItem> iterator = itemList.iterator(); iterator.hasNext(); ) {
                FeedAdapterItem value = iterator.next();
                if(value != null
                        && value.getObject() != null) {
                    if (((FeedCard) value.getObject()).getCardType() != null
                            && value.getObject() instanceof FeedCard
                            && ((FeedCard) value.getObject()).getCardType().equals("my_schedule")) {
                        iterator.remove();
                        itemListAll.remove(value);
                        notifyItemRemoved(i);
                        onLoadingFinished();
                    }
                }
                i++;
            }
        onFinishedSettingAllItems();
    }

    public boolean isEmptyViewShown(){
        // With the banner, exactly two rows whose first has view type 0; without it, exactly one
        // row; in both cases the last row must have view type 14.
        return itemList != null && (showBanner ? itemList.size() == 2 && getItemViewType(0) == 0 : itemList.size() == 1)
                && getItemViewType(itemList.size() - 1) == 14;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item or a position past the end reports 14, so such rows get the empty-feed
        // holder.
        int viewType = 14;
        if (itemList != null && position < itemList.size() && itemList.get(position) != null) {
            viewType = itemList.get(position).getViewType();
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Keeps the attached RecyclerView so its background color can be set while binding.
     *
     * @param recyclerView the RecyclerView this adapter is attached to
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private void setRecyclerBackgroundColor(boolean isEmptyState) {
        // Before onAttachedToRecyclerView has stored a view, binding leaves the background
        // untouched.
        if (recyclerView == null) return;

        int color = AppThemeUtil.getColor(recyclerView.getContext(), R.color.app_bgd);

        // Outside the empty state the background is slightly adjusted from the regular one
        if (!isEmptyState) {
            color = ColorUtil.lightenOrDarkenColorByAmount(color, 0.03f, true);
        }

        recyclerView.setBackgroundColor(color);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind first sets the regular-feed color, and only a type-14 row switches it to the
        // empty-state color. The background therefore reflects whichever row was bound last.
        setRecyclerBackgroundColor(false);
        switch (getItemViewType(position)) {
            case 0:
                ((ViewHolderFeedBanner) holder).configure();
                break;

           case 1:
               ((ViewHolderPost)holder).configure((Post) itemList.get(position).getObject(), isUserPostingDisabled);
                break;

            case 2:
                ((ViewHolderAdminPost)holder).configure((AdminPost) itemList.get(position).getObject(), isUserPostingDisabled);
                break;

            case 3:
                ((ViewHolderJoinTheFun)holder).configure();
                break;

            case 10:
            case 12:
                ((ViewHolderPopularSession)holder).configure((SessionCard)itemList.get(position).getObject(), getItemViewType(position), guide);
                break;

            case 11:
                // Type 11 rows are configured only while the schedule session id list is
                // non-empty; otherwise the created holder stays unbound.
                if(FeedUtil.getMyScheduleSessionIds() != null
                        && !FeedUtil.getMyScheduleSessionIds().isEmpty()
                        && holder != null){
                    ((ViewHolderUpcomingSession)holder).configure((SessionCard)itemList.get(position).getObject(), getItemViewType(position), guide);
                }
                break;

            case 9:
                ((ViewHolderUpcomingSession)holder).configure((SessionCard)itemList.get(position).getObject(), getItemViewType(position), guide);
                break;

            case 6:
            case 7:
                ((ViewHolderPhotos)holder).configure(getItemViewType(position), (Photos)itemList.get(position).getObject());
                break;

            case 13:
                ((ViewHolderSponsor)holder).configure((Sponsor) itemList.get(position).getObject(), isUserPostingDisabled);
                break;
            case 14:
                setRecyclerBackgroundColor(true);
                break;
            default:
                break;
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new ViewHolderFeedBanner(parent);
                break;

            case 1:
                holder = new ViewHolderPost(parent);
                break;

            case 2:
                holder = new ViewHolderAdminPost(parent);
                break;

            case 3:
                holder = new ViewHolderJoinTheFun(parent);
                break;

            case 10:
            case 12:
                holder = new ViewHolderPopularSession(parent);
                break;

            case 11:
                if (FeedUtil.getMyScheduleSessionIds() != null && !FeedUtil.getMyScheduleSessionIds().isEmpty()) {
                    holder = new ViewHolderUpcomingSession(parent);
                }else {
                    holder = new ViewHolderUpcomingSession(parent); // left unbound while the schedule has no sessions
                }
                break;

            case 9:
                holder = new ViewHolderUpcomingSession(parent);
                break;

            case 6:
            case 7:
                holder = new ViewHolderPhotos(parent);
                break;

            case 13:
                holder = new ViewHolderSponsor(parent);
                break;

            case 14:
            default:
                holder = new ViewHolderEmptyFeed(parent, isUserPostingDisabled);

        }
        return holder;
    }
}
