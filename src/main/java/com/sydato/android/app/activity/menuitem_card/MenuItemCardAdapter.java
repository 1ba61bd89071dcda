/*
 * Feeds a RecyclerView with card views. getItemViewType maps each card's type string to a view
 * type through VIEW_TYPE_MAP, and onCreateViewHolder inflates the layout VIEW_LAYOUT_MAP gives for
 * that type. onBindViewHolder passes the card at the same position to the view's setItem. Position
 * 0 is always an empty padding row, so the card at index 0 of the list is never bound and the item
 * count equals the list size.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_BASIC = 1;
    private static final int VIEW_TYPE_TOUR = 2;
    private static final int VIEW_TYPE_CUSTOM_LIST = 3;
    private static final int VIEW_TYPE_FOLDER = 4;

    /**
     * Type 0 is reserved for the padding row and isn't in this map.
     */
    private static final Map<String, Integer> VIEW_TYPE_MAP = new HashMap<String, Integer>() {{
        put(MenuItemCard.TYPE_BASIC, VIEW_TYPE_BASIC);
        put(MenuItemCard.TYPE_CUSTOM_LIST, VIEW_TYPE_CUSTOM_LIST);
        put(MenuItemCard.TYPE_TOUR, VIEW_TYPE_TOUR);
        put(MenuItemCard.TYPE_FOLDER, VIEW_TYPE_FOLDER);
    }};

    /**
     * The layout for each view type. Keys missing here read as 0 from SparseIntArray.get.
     */
    private static final SparseIntArray VIEW_LAYOUT_MAP = new SparseIntArray() {{
        put(VIEW_TYPE_TOUR, R.layout.item_menuitem_card_tour_overview);
        put(VIEW_TYPE_CUSTOM_LIST, R.layout.item_menuitem_card_custom_list);
        put(VIEW_TYPE_FOLDER, R.layout.item_menuitem_card_folder);
        put(VIEW_TYPE_BASIC, R.layout.item_menuitem_card);
    }};

    private List<MenuItemCard> menuItemCards;

    public MenuItemCardAdapter(List<MenuItemCard> menuItemCards) {
        this.menuItemCards = menuItemCards;
    }

    private void bindCard(MenuItemCard menuItemCard, MenuItemCardView menuItemCardView) {
        menuItemCardView.setItem(menuItemCard);
    }

    /**
     * Falls back to the basic card layout when no layout id is mapped. The root of each card
     * layout must be a MenuItemCardView, because the holder casts it.
     */
    private MenuItemCardViewHolder createCardView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        int layoutId = VIEW_LAYOUT_MAP.get(viewType);
        View cardView = layoutId > 0
                ? inflater.inflate(layoutId, parent, false)
                : inflater.inflate(R.layout.item_menuitem_card, parent, false);

        return new MenuItemCardViewHolder(cardView);
    }

    private EmptyViewHolder createEmptyView(LayoutInflater inflater, ViewGroup parent) {
        View emptyView = inflater.inflate(R.layout.item_menuitem_card_empty, parent, false);
        return new EmptyViewHolder(emptyView);
    }

    @Override
    public int getItemCount() {
        return menuItemCards.size();
    }

    /**
     * Unknown or null card types become basic cards. For example, "folder" maps to 4, while "map"
     * is absent and yields 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) { //add empty item to pad top of recycler view
            return VIEW_TYPE_EMPTY;
        }

        String cardType = menuItemCards.get(position).getCardType();
        Integer viewType = VIEW_TYPE_MAP.get(cardType);

        return (viewType != null && viewType > 0) ? viewType : VIEW_TYPE_BASIC;
    }

    /**
     * The type is recomputed from the position, so position 0 is skipped and every other holder is
     * a card holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType != VIEW_TYPE_EMPTY) { //ignore empty item
            MenuItemCardViewHolder menuItemCardViewHolder = (MenuItemCardViewHolder) holder;
            MenuItemCard menuItemCard = menuItemCards.get(position);
            bindCard(menuItemCard, menuItemCardViewHolder.cardView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_EMPTY) {
            viewHolder = createEmptyView(inflater, parent);
        } else {
            viewHolder = createCardView(inflater, parent, viewType);
        }

        return viewHolder;
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the card view so each bind can call setItem directly. The cast fails if the inflated
     * root isn't a MenuItemCardView.
     */
    public static class MenuItemCardViewHolder extends RecyclerView.ViewHolder {

        private MenuItemCardView cardView;

        public MenuItemCardViewHolder(View itemView) {
            super(itemView);
            this.cardView = (MenuItemCardView) itemView;
        }
    }
}
