/*
 * Shows a guide's header: cover banner, icon, title, location and date lines, and a toolbar with
 * exit, search, share, overflow-menu and update buttons. The guide is resolved from the hosting
 * ContainerActivity's guideId during construction. Child views are looked up in
 * onAttachedToWindow, which then wires the toolbar, fills the content from GuideHeaderPresenter
 * and registers with UpdateManager. onDetachedFromWindow undoes that registration. Theme changes
 * arrive through applyTheme, which replaces the cover text colors and retints the small icons.
 */
package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.container.GuideHeaderMenuPopup;
import com.sydato.android.app.activity.guide.GuideUpdateActivity;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.messaging.event.MenuEvent;
import com.sydato.android.model.GuideShareable;
import com.sydato.models.ImageSet;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.VenuePersistence;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guide.GuideDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.updatemanager.PendingUpdate;
import com.sydato.persistence.updatemanager.UpdateManager;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.squareup.picasso.Picasso;

public class GuideHeaderView extends RelativeLayout implements AppThemeThemeable {

    private TextView titleView;
    private TextView subtitle1View;
    private TextView subtitle2View;
    private ImageView locationIcon;
    private ImageView dateIcon;
    private ImageView bannerView;
    private GuideIconView iconView;
    private GuideHeaderPresenter presenter;
    private Picasso picasso;
    private Guide guide;
    private ImageView guideHeaderMenuPopupButton;
    private GuideHeaderMenuPopup popup;
    private View toolbarKeyline;
    private ImageButton shareButton;
    private ImageButton searchButton;
    private LinearLayout toolbar;
    private Button updatesAvailableButton;
    private ContainerActivity activity;

    /**
     * coverTextMain starts from a resource color in init. coverTextSub stays 0 until applyTheme
     * sets both colors from the theme.
     */
    private @ColorInt int coverTextMain;
    private @ColorInt int coverTextSub;

    public GuideHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast requires the context to be a ContainerActivity; any other host throws
        // ClassCastException here.
        activity = ((ContainerActivity)context);
        long guideId = activity.guideId;
        // The long guideId is narrowed to int for the lookup. The guide must already be
        // downloaded, because a null result fails on the next line.
        guide = GuideSet.get().getDownloadedWithId((int) guideId);
        GuideBundle bundle = GuideBundleFactory.get(guide.getProductIdentifier(), getContext());
        VenuePersistence venuePersistence =
                new VenuePersistence(guide.getDatabase(activity).getSession());
        presenter = new GuideHeaderPresenter(guide, bundle, venuePersistence);
        picasso = Picasso.with(context);
        coverTextMain = ContextCompat.getColor(context, R.color.cover_text_main);
    }

    private void refresh() {
        Context context = getContext();
        String title = presenter.getTitle();
        // Both subtitle calls rebuild the presenter's stack, so calling them one after the other
        // gives consistent results.
        String sub1 = presenter.getSubtitle1(context);
        String sub2 = presenter.getSubtitle2(context);

        ImageSet iconRaw = presenter.getIconRawSet();
        ImageSet iconSet;

        // A raw icon, when present, is shown without a frame. Otherwise the standard icon set is
        // shown with a frame.
        if (!iconRaw.isEmpty()) {
            iconSet = iconRaw;
            iconView.setImageHasFrame(false);
        } else {
            iconSet = presenter.getIconSet();
            iconView.setImageHasFrame(true);
        }

        iconView.setImageSet(iconSet);
        setText(titleView, title);
        setText(subtitle1View, sub1);
        setText(subtitle2View, sub2);
        setCover();

        // The date icon follows subtitle 2, which holds the date only when both a date and a
        // location exist.
        dateIcon.setVisibility(TextUtils.isEmpty(sub2) ? View.GONE : View.VISIBLE);

        // updateIcons returns early until the icon views have been found.
        updateIcons();
    }

    /**
     * Set the cover image, or if that doesn't exist, set a color
     */
    private void setCover() {
        // A non-null cover path is loaded by Picasso into the banner, and an empty non-null path
        // loads nothing. Only a null path falls back to the navbar background color.
        if (guide != null && guide.getSummary().getCoverPath() != null) {
            String coverPath = guide.getSummary().getCoverPath();
            if (!TextUtils.isEmpty(coverPath)) {
                Picasso.with(getContext()).load(guide.getBundle().getFile(coverPath)).into(bannerView);
            }
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.navbar_bgd));
        }
    }

    /**
     * A null text hides the view completely, while an empty string still leaves it visible.
     */
    private static void setText(TextView textView, String text) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void setupMenu() {
        // Adds the status bar height to the toolbar's top margin. That height is non-zero only
        // when the window has a translucent status bar.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        params.setMargins(params.leftMargin, getStatusBarHeight(), params.rightMargin, params.bottomMargin);
        toolbar.setLayoutParams(params);

        // If sharing isn't allowed, hide the share button.
        if (!guide.getSummary().sharing) {
            shareButton.setVisibility(View.GONE);
        }

        Drawable shareDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_share_24);
        // mutate gives this drawable its own state, so tinting it does not affect other drawables
        // loaded from the same resource.
        shareDrawable.mutate();
        shareDrawable.setTint(coverTextMain);
        shareButton.setImageDrawable(shareDrawable);

        Drawable searchDrawable = DrawableUtil.tint(getContext(), R.drawable.ic_search_24, R.color.cover_text_main);
        searchDrawable.mutate();
        searchButton.setImageDrawable(searchDrawable);

        Drawable updateDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_refresh_24);
        updateDrawable.mutate();
        updateDrawable.setTint(coverTextMain);

        AppCompatButton exitButton = findViewById(R.id.exitGuide);
        Drawable exitDrawable = getResources().getDrawable(R.drawable.ic_arrowback_24);
        exitDrawable.mutate();
        DrawableUtil.tint(exitDrawable, coverTextMain);
        exitButton.setCompoundDrawablesRelativeWithIntrinsicBounds(exitDrawable, null, null, null);
        exitButton.setTextColor(coverTextSub);

        // Standalone builds hide the exit button. In other builds the button finishes the host
        // activity.
        if (Build.isStandalone(getContext())) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(VISIBLE);

            // Re-apply the start compound drawable
            Drawable[] exitDrawables = exitButton.getCompoundDrawables();
            exitButton.setCompoundDrawablesWithIntrinsicBounds(exitDrawables[0], null, null, null);

            exitButton.setOnClickListener(v -> activity.finish());
        }

        searchButton.setOnClickListener(v -> SearchableActivity.start(activity, guide.getGuideId()));

        shareButton.setOnClickListener(v -> {

            // The guide's DAO is fetched from its persisted session at click time, so the lookup
            // runs only when the user shares.
            GuideDao guideDao = Persistence.GUIDE_SESSION.get(Long.valueOf(guide.getGuideId())).getGuideDao();
            Sharer sharer = new Sharer((android.app.Activity) activity);
            sharer.share(getShareable(guide, guideDao));
        });
    }

    private void updateIcons() {
        // The icon views are found on attach, so calls made before that return early; refresh
        // later applies the current colors.
        if (locationIcon == null || dateIcon == null || guideHeaderMenuPopupButton == null) return;

        Drawable locationDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_pin_filled_12);
        locationDrawable.mutate();
        locationDrawable.setTint(coverTextSub);
        locationIcon.setImageDrawable(locationDrawable);

        Drawable dateDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_calendar_12);
        dateDrawable.mutate();
        dateDrawable.setTint(coverTextSub);
        dateIcon.setImageDrawable(dateDrawable);

        Drawable overflowDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_overflow_24);
        overflowDrawable.mutate();
        overflowDrawable.setTint(coverTextSub);
        guideHeaderMenuPopupButton.setImageDrawable(overflowDrawable);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The colors are stored before updateIcons runs so that the icons pick up the new theme.
        setCoverTextColors(theme);
        updateIcons();
    }

    private void setCoverTextColors(AppTheme theme) {
        coverTextMain = theme.get(ThemeColor.COVER_TEXT_MAIN);
        coverTextSub = theme.get(ThemeColor.COVER_TEXT_SUB);
    }

    protected Sharer.Shareable getShareable(com.sydato.persistence.guideset.guide.Guide guide, GuideDao guideDao) {
        // Loads the persistence-layer Guide entity by the guide-set Guide's id and wraps it for
        // sharing.
        com.sydato.persistence.guide.Guide daoGuide = guideDao.load(((long) guide.getGuideId()));
        return new GuideShareable(activity.getResources(), daoGuide);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (this.isInEditMode()) return;

        this.iconView = findViewById(R.id.icon);
        this.titleView = findViewById(R.id.title);
        this.subtitle1View = findViewById(R.id.guideLocation);
        this.subtitle2View = findViewById(R.id.guideDate);
        this.locationIcon = findViewById(R.id.locationIcon);
        this.dateIcon = findViewById(R.id.dateIcon);
        this.guideHeaderMenuPopupButton = findViewById(R.id.headerMenuButton);
        // The popup is built around the menu button found on the line above and is bound to the
        // guide and activity below.
        this.popup = new GuideHeaderMenuPopup(guideHeaderMenuPopupButton);
        this.toolbarKeyline = findViewById(R.id.toolbarKeyline);
        this.shareButton = findViewById(R.id.shareButton);
        this.searchButton = findViewById(R.id.searchButton);
        this.updatesAvailableButton = findViewById(R.id.updateNow);

        this.popup.bind(guide, activity);
        this.toolbar = findViewById(com.sydato.chat.R.id.toolbar);
        this.bannerView = findViewById(R.id.banner);
        // setupMenu and refresh both use the views found above, so they must run after those
        // lookups.
        setupMenu();

        refresh();

        // Pairs with the unregister call in onDetachedFromWindow. The listener shows or hides the
        // update button.
        UpdateManager.getInstance().registerListener(guide.getGuideId(), pendingUpdateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UpdateManager.getInstance().unregisterListener(guide.getGuideId(), pendingUpdateListener);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Masks the window flags to test for FLAG_TRANSLUCENT_STATUS. Only in that case is the
        // platform's status_bar_height dimen read. A missing resource (id 0) leaves the result at
        // 0.
        boolean translucentStatusBar = (((Activity) getContext()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (translucentStatusBar) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * The listener is created with the view, so it already exists when onAttachedToWindow
     * registers it. Its callbacks use updatesAvailableButton, which is assigned on attach.
     */
    private UpdateManager.UpdateManagerListener pendingUpdateListener = new UpdateManager.UpdateManagerListener() {
        @Override
        public void onNoAvailableUpdate() {
            updatesAvailableButton.setVisibility(GONE);
        }

        @Override
        public void onUpdateAvailable(PendingUpdate update) {
            updatesAvailableButton.setVisibility(VISIBLE);
            // Tapping starts GuideUpdateActivity for a result from the container activity and then
            // posts a MenuEvent.
            updatesAvailableButton.setOnClickListener(view -> {
                GuideParams guideParams = new GuideParams(guide.getGuideId());
                GuideUpdateActivity.startForResult(activity, guideParams);
                new MenuEvent().post();
            });
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
