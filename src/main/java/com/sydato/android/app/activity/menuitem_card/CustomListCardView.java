/*
 * Renders a guide menu-item card whose body lists points of interest from one category. setItem
 * passes the card to the inherited setItem. setListItems then queries the POIs and adds one row
 * per POI through addItem, while setViewMoreText and setSelectorBackground adjust the footer and
 * background. The card's display type drives each branch: low shows no list, high shows up to two
 * rows with image and description, and other types show up to three rows with the name only.
 * onFinishInflate must bind the child views before setItem runs, because the card-level setters
 * use them without null checks.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.chat.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.util.DisplayUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CustomListCardView extends MenuItemCardView {

    /**
     * Rows are added to this container on each bind, and it is emptied first so rows don't pile up
     * when a view is bound again.
     */
    private ViewGroup listContainer;
    private View selectorBackground;
    private TextView viewMore;
    private LayoutInflater inflater;
    /**
     * Wired to the view-more footer in onFinishInflate. It calls the inherited cardClick directly.
     */
    private View.OnClickListener viewMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cardClick();
        }
    };

    public CustomListCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    private void addItem(final GuidePoi poi, MenuItemCard card) {
        final View view = createItemView(card);
        final String url = getUrl(poi.getId());

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                navigateToUrl(url, poi.getName());
            }
        });

        // Ids come from several R classes, and any view may be absent from the chosen layout, so
        // each setter checks for null.
        TextView titleTextView = (TextView) view.findViewById(R.id.name);
        TextView descriptionTextView = (TextView) view.findViewById(com.sydato.apps.kafka.android.R.id.description);
        ImageView imageView = (ImageView) view.findViewById(com.sydato.android.R.id.imageIcon);
        TextView subText = (TextView) view.findViewById(com.sydato.android.R.id.subtext);
        View divider = view.findViewById(com.sydato.android.R.id.rowDivider);

        if (card.isDisplayTypeHigh()) {
            setName(titleTextView, null);
            setImageIcon(imageView, poi.getImageString());
            setDescriptionText(descriptionTextView, poi.getDescription());
            setSubText(subText, poi.getName());
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        } else {
            setName(titleTextView, poi.getName());
            setImageIcon(imageView, null);
            setDescriptionText(descriptionTextView, null);
            setSubText(subText, "");
        }

        listContainer.addView(view);
    }

    /**
     * Reads the menu item's "category" parameter and returns the matching POIs. The list is empty
     * when none match.
     */
    private List<GuidePoi> createCardContent(GuideMenuItem menuItem, MenuItemCard card) {
        String category = getMenuItemParameter(menuItem, "category");

        GuidePoiDao guidePoiDao = Persistence.GUIDE_SESSION.get(guideId).getGuidePoiDao();
        QueryBuilder<GuidePoi> queryBuilder = guidePoiDao.queryBuilder();
        // POIs of the category, ordered by rank, two for high detail and three otherwise
        queryBuilder.where(GuidePoiDao.Properties.Categories.eq(category), new WhereCondition[0]);
        queryBuilder.orderAsc(new Property[]{GuidePoiDao.Properties.Rank});
        queryBuilder.limit(card.isDisplayTypeHigh() ? 2 : 3);

        return queryBuilder.list();
    }

    /**
     * Builds a keyline between rows. It spans the full width, takes its height from
     * row_divider_height, and has a 75dp left inset, 10dp above and below, and no right inset.
     */
    private View createDivider() {
        ImageView divider = new ImageView(getContext());
        int height = DisplayUtil.dpToPx(getContext(), 10);
        int horizontalMargin = DisplayUtil.dpToPx(getContext(), 75);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(com.sydato.android.R.dimen.row_divider_height));
        params.setMargins(horizontalMargin, height, 0, height);
        divider.setLayoutParams(params);
        divider.setBackgroundResource(com.sydato.android.R.color.row_keyline);
        return divider;
    }

    /**
     * Medium cards use the basic list-item layout. High, low and unset display types use the
     * custom one.
     */
    private View createItemView(MenuItemCard card) {
        if (card.isDisplayTypeMedium()) {
            return inflater.inflate(com.sydato.android.R.layout.item_menuitem_card_basic_list_item, null);
        } else {
            return inflater.inflate(com.sydato.android.R.layout.item_menuitem_card_custom_list_item, null);
        }
    }

    private String getUrl(long id) {
        return "gb://guide/" + guideId + "/poi/" + "?id=" + id;
    }

    /**
     * Sets the description with HTML tags removed and whitespace trimmed, so "<p>Open daily</p> "
     * becomes "Open daily". Visibility follows the raw argument: null or empty hides the view.
     */
    private void setDescriptionText(TextView descriptionTextView, String description) {
        if (!TextUtils.isEmpty(description) && descriptionTextView != null) {
            try {
                descriptionTextView.setText(description.replaceAll("<[^>]+>", "").trim());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (descriptionTextView != null) {
            descriptionTextView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
        }
    }

    /**
     * Loads the icon file from the productIdentifier's guide bundle with Picasso, fitted and
     * center-cropped, with a transparent placeholder. Visibility depends on icon alone: empty
     * hides the view. Loading also needs a non-empty productIdentifier.
     */
    private void setImageIcon(ImageView imageView, String icon) {
        if (!TextUtils.isEmpty(productIdentifier) && !TextUtils.isEmpty(icon) && imageView != null) {
            Uri fileUri = GuideBundleFactory.get(productIdentifier, getContext()).getFileUri(icon);
            RequestCreator r = Picasso.with(getContext().getApplicationContext()).load(fileUri);
            r.fit();
            r.placeholder(com.sydato.android.R.drawable.trans);
            r.centerCrop();
            r.into(imageView);
        }
        if (imageView != null) {
            imageView.setVisibility(TextUtils.isEmpty(icon) ? GONE : VISIBLE);
        }
    }

    /**
     * Low cards hide the list and stop here. Otherwise the menu item for the card id is loaded and
     * its POIs become rows. If no menu item is found, the method returns before clearing, so the
     * existing rows stay.
     */
    private void setListItems(MenuItemCard card) {
        listContainer.setVisibility(card.isDisplayTypeLow() ? GONE : VISIBLE);

        if (card.isDisplayTypeLow()) {
            return;
        }

        GuideMenuItem menuItem = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId).getItem(card.getId());

        if (menuItem == null) {
            return;
        }

        List<GuidePoi> cardContent = createCardContent(menuItem, card);
        listContainer.removeAllViews();

        for (int i = 0; i < cardContent.size(); i++) {
            GuidePoi poi = cardContent.get(i);

            // On high cards with at least two POIs, a divider goes in before the last row, which
            // with the high limit of two puts it between the rows. Trace: size 2, i 0 adds the
            // first row, then i 1 adds the divider and the second row.
            if (cardContent.size() > 1 && i == cardContent.size() - 1 && card.isDisplayTypeHigh()) {
                View divider = createDivider();
                listContainer.addView(divider);
            }

            addItem(poi, card);
        }
    }

    /**
     * Null or empty names hide the title, which is how high cards drop it.
     */
    private void setName(TextView nameTextView, String name) {
        if (nameTextView != null) {
            nameTextView.setText(name);
        }
        if (nameTextView != null) {
            nameTextView.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
        }
    }

    /**
     * The selector background shows only on low cards, which have no list.
     */
    private void setSelectorBackground(MenuItemCard card) {
        selectorBackground.setVisibility(card.isDisplayTypeLow() ? VISIBLE : GONE);
    }

    /**
     * Null or empty text hides the subtext and leaves its old text in place.
     */
    private void setSubText(TextView subText, String name) {
        if (subText != null && !TextUtils.isEmpty(name)) {
            subText.setText(name);
        }
        if (subText != null) {
            subText.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
        }
    }

    /**
     * High cards use VIEW_ALL_CARD_CONTENT formatted with the card title. Other types use
     * VIEW_MORE. Low cards hide the footer.
     */
    private void setViewMoreText(MenuItemCard card) {
        String title = card.getTitle();
        String viewmore = card.isDisplayTypeHigh()
                ? getResources().getString(com.sydato.android.R.string.VIEW_ALL_CARD_CONTENT, title)
                : getResources().getString(com.sydato.android.R.string.VIEW_MORE);

        viewMore.setVisibility(card.isDisplayTypeLow() ? View.GONE : View.VISIBLE);
        viewMore.setText(viewmore);
    }

    /**
     * Body clicks reach the inherited handler only on low cards. Other cards act through their row
     * clicks and the view-more footer.
     */
    @Override
    protected void onCardClick() {
        if (card.isDisplayTypeLow()) {
            super.onCardClick();
        }
    }

    /**
     * Caches the child views and attaches the footer listener. setItem relies on these fields
     * being set.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewMore = (TextView) findViewById(com.sydato.apps.kafka.android.R.id.viewMore);
        listContainer = (ViewGroup) findViewById(com.sydato.android.R.id.listContainerView);
        selectorBackground = findViewById(com.sydato.android.R.id.selectorBackground);
        viewMore.setOnClickListener(viewMoreClickListener);
    }

    /**
     * Only low cards get the inherited icon handling.
     */
    @Override
    protected void setIcon(MenuItemCard card) {
        if (card.isDisplayTypeLow()) {
            super.setIcon(card);
        }
    }

    /**
     * A null card is ignored. Otherwise the inherited setItem runs first, then the list, footer
     * and selector are refreshed from the same card.
     */
    @Override
    public void setItem(MenuItemCard card) {
        if (card == null)
            return;

        super.setItem(card);

        setListItems(card);
        setViewMoreText(card);
        setSelectorBackground(card);
    }
}
