/*
 * Builds the home app bar's collapsing header in code. It has an avatar pinned at the top end, a
 * space-drawer toggle pinned at the top start, and a small centred logo that moves with parallax.
 * The constructor creates all three children, but adds the toggle only when isNormal() is true.
 * Once attached directly inside an AppBarLayout, an offset listener fades the small logo in during
 * the second half of the collapse. It also fades, and sometimes shifts, the inherited hero view,
 * choosing the behaviour from the guidebook flag that setSpace stores. onFinishInflate seeds that
 * flag from the current space in SpacesManager.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.android.R;
import com.sydato.android.home.event.SpaceDrawerOpenEvent;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.component.CurrentUserView;
import com.sydato.ui.themeable.ChameleonGBCompatImageView;

public class HomeCollapsingToolbar extends BaseHomeCollapsingToolbar {

    protected CurrentUserView currentUserView;
    private AppCompatImageView smallLogoView;
    private ChameleonGBCompatImageView spaceDrawerToggle;
    /**
     * Written only by setSpace and read by the offset listener on each scroll, so a space change
     * switches the hero animation from the next offset onward.
     */
    private boolean isGuidebookSpace = false;

    public HomeCollapsingToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        currentUserView = createAvatar(context, attrs);
        smallLogoView = createSmallLogoImageView();
        spaceDrawerToggle = createSpaceDrawerToggle(context);

        addView(currentUserView);
        // The toggle is always created, so the field is never null, but it joins the hierarchy
        // only when isNormal() is true.
        if (isNormal()) {
            addView(spaceDrawerToggle);
        }
        addView(smallLogoView);
        // This is only the initial state; setSpace later sets visibility from the guidebook flag
        // instead of isNormal().
        smallLogoView.setVisibility(isNormal() ? VISIBLE : GONE);
    }

    private CurrentUserView createAvatar(Context context, AttributeSet attrs) {
        CurrentUserView avatar = new CurrentUserView(context, attrs);
        int paddingDp = 8;
        // 8 dp converted to pixels and truncated; at density 2.0 this gives 16 px of padding on
        // every side.
        int paddingPx = (int) (paddingDp * getResources().getDisplayMetrics().density);
        avatar.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        // This id lets HomeExploreView find the avatar and anchor its notification alert to it.
        avatar.setId(R.id.homeHeaderAvatar);
        avatar.setLayoutParams(createAvatarParams());
        avatar.setContentDescription(getResources().getString(R.string.USER_AVATAR));
        avatar.setBackgroundResource(R.drawable.ripple_round_no_insets);
        // With login disabled the avatar stays in the layout but GONE, so it takes no space and
        // cannot be tapped.
        if (!Build.isLoginEnabled(context)) {
            avatar.setVisibility(View.GONE);
        }
        return avatar;
    }

    private CollapsingToolbarLayout.LayoutParams createAvatarParams() {
        int sizeDp = 40;
        // The avatar is a 40 dp square; at density 3.0 that is 120 px each way.
        int sizePx = (int)(sizeDp * getResources().getDisplayMetrics().density);
        CollapsingToolbarLayout.LayoutParams avatarParams = new CollapsingToolbarLayout.LayoutParams(sizePx, sizePx);
        avatarParams.gravity = Gravity.END | Gravity.TOP;

        // Center vertically within the toolbar height
        int marginTop = ( getResources().getDimensionPixelSize(R.dimen.toolbar_height) - sizePx ) / 2;
        int marginHorizontal = getResources().getDimensionPixelSize(R.dimen.toolbar_item_horizontal_margin);
        // Top and bottom margins are equal, so the avatar sits centred in the toolbar height. For
        // example, a 168 px toolbar with a 120 px avatar gives 24 px above and below.
        avatarParams.setMargins(marginHorizontal, marginTop, marginHorizontal, marginTop);
        // Pinned children stay fixed at the top while the layout collapses, instead of scrolling
        // away.
        avatarParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        return avatarParams;
    }

    private AppCompatImageView createSmallLogoImageView() {
        AppCompatImageView smallLogoView = new AppCompatImageView(getContext());
        smallLogoView.setImageResource(R.drawable.ic_g);
        smallLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        smallLogoView.setLayoutParams(createSmallLogoParams());
        return smallLogoView;
    }

    private CollapsingToolbarLayout.LayoutParams createSmallLogoParams() {
        int sizePx = getResources().getDimensionPixelSize(R.dimen.app_home_small_logo_size);
        CollapsingToolbarLayout.LayoutParams smallLogoParams = new CollapsingToolbarLayout.LayoutParams(sizePx, sizePx);
        smallLogoParams.gravity = Gravity.CENTER;
        // Parallax mode moves the logo at a different rate from the scroll, while the offset
        // listener controls its alpha.
        smallLogoParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
        return smallLogoParams;
    }

    private ChameleonGBCompatImageView createSpaceDrawerToggle(Context context) {
        // Wrapping the context in Icon_Navbar_Primary makes the view read its default attributes
        // from that style, before StyleUtil applies the same style to the instance.
        ChameleonGBCompatImageView spaceDrawerToggle = new ChameleonGBCompatImageView(
                new ContextThemeWrapper(context, R.style.Icon_Navbar_Primary), null);
        StyleUtil.setStyle(spaceDrawerToggle, R.style.Icon_Navbar_Primary);
        spaceDrawerToggle.setImageResource(R.drawable.ic_spaces_filled);
        spaceDrawerToggle.setContentDescription(context.getString(R.string.SPACES));
        spaceDrawerToggle.setBackgroundResource(getSelectableItemBackgroundResource(context));
        float iconSize = getResources().getDimension(R.dimen.toolbar_height);
        float iconScale = 20f/56f;
        // Padding shrinks the drawn icon to 20/56 of the toggle's side. With a 168 px toolbar the
        // icon is 60 px, and each side gets (168 - 60) / 2 = 54 px.
        int spaceDrawerTogglePadding = (int) ( (iconSize - (iconScale*iconSize) )/2 );
        spaceDrawerToggle.setPadding(spaceDrawerTogglePadding, spaceDrawerTogglePadding, spaceDrawerTogglePadding, spaceDrawerTogglePadding);

        // A tap only posts a SpaceDrawerOpenEvent; this view holds no reference to the drawer
        // itself.
        spaceDrawerToggle.setOnClickListener(view -> new SpaceDrawerOpenEvent().post());

        spaceDrawerToggle.setLayoutParams(createSpaceDrawerToggleParams());

        return spaceDrawerToggle;
    }

    private CollapsingToolbarLayout.LayoutParams createSpaceDrawerToggleParams() {
        // The toggle is a square as tall as the toolbar, the same size the padding calculation
        // above assumes.
        int size = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        CollapsingToolbarLayout.LayoutParams spaceDrawerParams = new CollapsingToolbarLayout.LayoutParams(size, size);
        spaceDrawerParams.gravity = Gravity.START | Gravity.TOP;
        spaceDrawerParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        return spaceDrawerParams;
    }

    private int getSelectableItemBackgroundResource(Context context) {
        int[] attrs = new int[] { R.attr.selectableItemBackground };
        // Resolves selectableItemBackground from the context's theme, giving 0 when the attribute
        // is unset. The TypedArray is recycled before returning.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int result = ta.getResourceId(0, 0);
        ta.recycle();
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is added only when the direct parent is an AppBarLayout; under any other
        // parent no fading happens.
        if (getParent() instanceof  AppBarLayout) {
            ((AppBarLayout)getParent()).addOnOffsetChangedListener((appBarLayout, offset) -> {
                // The offset is 0 when expanded and grows negative while collapsing. With
                // maxOffset 400, offsets down to -200 give 0 (clamped), -300 gives 0.5 and -400
                // gives 1.
                smallLogoView.setAlpha(Math.max((-offset - maxOffset / 2.0f) / (maxOffset / 2.0f), 0));

                if (isGuidebookSpace) {
                    // For the guidebook space, the hero moves down by half the scroll and is fully
                    // faded by half the range. With maxOffset 400 and offset -200, alpha is 2 *
                    // -200 / 400 + 1 = 0.
                    hero.setTranslationY( (-offset) / 2.0f);
                    hero.setAlpha(Math.max(2.0f * offset / (float) maxOffset + 1, 0));
                } else {
                    // Otherwise the hero fades linearly over the whole range, so offset -200 with
                    // maxOffset 400 gives 0.5. Translation is reset so a shift left from a
                    // guidebook space does not persist.
                    hero.setAlpha(Math.max((float) offset/ maxOffset + 1, 0));
                    hero.setTranslationY(0);
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the children are inflated, so the header starts out matching the space
        // already current in SpacesManager.
        setSpace(SpacesManager.get().getCurrentSpace());
    }

    @Override
    public void setSpace(Space currentSpace) {
        // The base class updates first. Then the flag used by the offset listener is refreshed,
        // and the small logo is shown only for the guidebook space.
        super.setSpace(currentSpace);
        isGuidebookSpace = isGuidebookSpace(currentSpace);
        if (isGuidebookSpace) {
            smallLogoView.setVisibility(VISIBLE);
        } else {
            smallLogoView.setVisibility(GONE);
        }
    }
}
