/*
 * Builds the "my guides" feed for the current space once, at construction. The feed is an optional
 * last-opened card, then a header, then one row per guide in the space's guide set. Each item
 * class is mapped to its view and layout by a registered delegate. The row delegate also adjusts
 * spacing based on whether a row is the last item.
 */
package com.sydato.android.home.list;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.LastOpenedGuideItem;
import com.sydato.android.home.feed.model.MyGuidesItem;
import com.sydato.android.home.feed.model.MyGuidesRowItem;
import com.sydato.android.home.feed.view.LastOpenedGuideCard;
import com.sydato.android.home.feed.view.MyGuidesRowCard;
import com.sydato.android.home.feed.view.header.MyGuidesHeaderView;
import com.sydato.bindableadapter.BindableViewHolder;
import com.sydato.bindableadapter.Delegate;
import com.sydato.bindableadapter.DelegateAdapter;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;

import java.util.ArrayList;
import java.util.List;

public class MyGuidesFeedAdapter extends DelegateAdapter<MyGuidesItem> {

    @SuppressWarnings("unchecked")
    public MyGuidesFeedAdapter() {
        List<MyGuidesItem> items = new ArrayList<>();

        // The list is built only here, for the space current at construction; this class does not
        // rebuild it when the space changes.
        String spaceId = SpacesManager.get().getCurrentSpace().getUid();
        registerDelegate(new Delegate<>(
                LastOpenedGuideItem.class, LastOpenedGuideCard.class, R.layout.home_feed_last_opened_guide
        ));
        registerDelegate(new Delegate<>(
                MyGuidesItem.class, MyGuidesHeaderView.class, R.layout.my_guides_header
        ));
        registerDelegate(new MyGuidesRowDelegate());

        if (GuideUtil.getLastOpenedGuide(spaceId) != null) {
            items.add(new LastOpenedGuideItem());
        }

        List<HomeGuide> myGuides = GuideSet.guideSetToList(GuideSet.forSpace(spaceId));
        // The header appears only when at least one guide exists, so an empty space shows at most
        // the last-opened card.
        if (!myGuides.isEmpty()) {
            items.add(new MyGuidesItem());
        }
        for (HomeGuide myGuide : myGuides) {
            items.add(new MyGuidesRowItem(myGuide));
        }

        setItems(items);
    }

    /**
     * Row delegate that gives every row except the last a keyline margin.
     */
    private class MyGuidesRowDelegate
            extends Delegate<MyGuidesRowItem, MyGuidesRowCard> {

        private MyGuidesRowDelegate() {
            super(MyGuidesRowItem.class, MyGuidesRowCard.class, R.layout.my_guides_row_view);
        }

        @Override
        public void onBindViewHolder(
                BindableViewHolder<MyGuidesRowItem, MyGuidesRowCard> viewHolder,
                MyGuidesRowItem item,
                int position,
                int itemCount
        ) {
            super.onBindViewHolder(viewHolder, item, position, itemCount);
            MyGuidesRowCard myGuidesRowCard = viewHolder.getItemView();
            // Example: with itemCount 5, positions 0 to 3 get the margin and position 4 does not.
            myGuidesRowCard.setKeylineMargin(position < itemCount - 1);
        }

    }

}
