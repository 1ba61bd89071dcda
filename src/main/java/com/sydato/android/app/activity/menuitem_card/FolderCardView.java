/*
 * Renders a guide menu-item card whose body lists up to three child menu items of the card's own
 * menu item. setItem passes the card to the inherited setItem. setListItems then queries the
 * children and adds one basic row each through addItem, while setViewMoreText and
 * setSelectorBackground set the footer and background by display type. Each row opens either a
 * folder or a url, depending on the child. Child views are cached in onFinishInflate and must
 * exist before setItem runs.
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
import android.widget.TextView;

import com.sydato.chat.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class FolderCardView extends MenuItemCardView {

    private ViewGroup listContainer;
    private View selectorBackground;
    private TextView viewMore;
    private LayoutInflater inflater;
    private View.OnClickListener viewMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cardClick();
        }
    };

    public FolderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The row's click checks isFolder on the child id when it is clicked: folders open through
     * navigateToFolder, and anything else opens the child's url with its name. Images show only on
     * high cards, because passing null hides the image view.
     */
    private void addItem(final GuideMenuItem item, MenuItemCard card) {
        View view = createItemView();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFolder(item.getId())) {
                    navigateToFolder(item.getId());
                } else {
                    navigateToUrl(item.getUrl(), item.getName());
                }
            }
        });

        TextView titleTextView = (TextView) view.findViewById(R.id.name);
        ImageView imageView = (ImageView) view.findViewById(com.sydato.android.R.id.imageIcon);

        boolean shouldShowIcon = card.isDisplayTypeHigh();
        setName(titleTextView, item.getName());
        setImageIcon(imageView, shouldShowIcon ? item.getImage() : null);

        listContainer.addView(view);
    }

    /**
     * Both the guide id and the parent id must match. The result is empty when the item has no
     * children.
     */
    private List<GuideMenuItem> createCardContent(GuideMenuItem menuItem, MenuItemCard card) {
        long id = menuItem.getId();

        GuideMenuItemDao menuItemDao = Persistence.GUIDE_SESSION.get(guideId).getGuideMenuItemDao();
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();
        // first three children of this menu item in the guide, ordered by rank
        queryBuilder.where(GuideMenuItemDao.Properties.GuideId.eq(Long.valueOf(guideId)),
                new WhereCondition[]{GuideMenuItemDao.Properties.ParentId.eq(Long.valueOf(id))});
        queryBuilder.orderAsc(new Property[]{GuideMenuItemDao.Properties.Rank});
        queryBuilder.limit(3);

        return queryBuilder.list();
    }

    /**
     * Every display type uses the same basic row layout.
     */
    private View createItemView() {
        return inflater.inflate(
                com.sydato.android.R.layout.item_menuitem_card_basic_list_item,
                null
        );
    }

    /**
     * Fits and center-crops the bundle file with Picasso, using a transparent placeholder. An
     * empty icon hides the view, and loading also needs a non-empty productIdentifier.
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
     * Low cards return at once, leaving listContainer and its rows as they were. A missing menu
     * item also returns before the container is cleared. Otherwise the old rows are removed and
     * each child gets a row, in rank order.
     */
    private void setListItems(MenuItemCard card) {
        if (card.isDisplayTypeLow()) {
            return;
        }

        GuideMenuItem menuItem = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId).getItem(card.getId());

        if (menuItem == null) {
            return;
        }

        List<GuideMenuItem> cardContent = createCardContent(menuItem, card);
        listContainer.removeAllViews();

        for (int i = 0; i < cardContent.size(); i++) {
            GuideMenuItem item = cardContent.get(i);
            addItem(item, card);
        }
    }

    /**
     * Null or empty names hide the title.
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
     * Visible only on low cards.
     */
    private void setSelectorBackground(MenuItemCard card) {
        selectorBackground.setVisibility(card.isDisplayTypeLow() ? VISIBLE : GONE);
    }

    /**
     * High cards get VIEW_ALL_CARD_CONTENT with the title filled in, and others get VIEW_MORE. Low
     * cards hide the footer.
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
     * Only low cards pass body clicks to the inherited handler. Listed cards act through their
     * rows and the footer.
     */
    @Override
    protected void onCardClick() {
        if (card.isDisplayTypeLow()) {
            super.onCardClick();
        }
    }

    /**
     * Binds the cached child views. setItem's setters use them without null checks.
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
     * The inherited icon is set only for low cards.
     */
    @Override
    protected void setIcon(MenuItemCard card) {
        if (card.isDisplayTypeLow()) {
            super.setIcon(card);
        }
    }

    /**
     * A null card is ignored. Otherwise the inherited setItem runs before the list and footer are
     * rebuilt.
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
