/*
 * Static helpers for app bars and image views: they tint and set navigation, overflow and logo
 * icons on an ActionBar or Toolbar, load avatars and blurred covers through Picasso, and report
 * collapse and expand steps of an AppBarLayout. URL loads pass through addHttpToUrl, so relative,
 * protocol-relative and localhost addresses get a full scheme and host before Picasso sees them.
 * The avatar helpers share getPicassoCreator, which applies a circle transform, while covers go
 * through getCoverRequestCreator with a blur. The base setters return silently on a null activity,
 * action bar or toolbar.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.persistence.BaseSessionState;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.R;
import com.sydato.ui.component.CurrentUserView;
import com.sydato.util.DeviceUtil;
import com.sydato.util.Util1;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class ActionBarUtil {

    public static String addHttpToUrl(String url, Context context) {
        if (!url.startsWith("http") || url.contains("//localhost")) {
            if (url.startsWith("//" + DeviceUtil.getLocalhostIp(context))) {
                url = "http:" + url;
            }
            else if (url.startsWith("/media/upload/users/")) {
                url = "http://" + DeviceUtil.getLocalhostIp(context) + ":8000" + url;
            }
            else if (url.startsWith("//localhost")) {
                url = url.replace("//localhost", "http://" + DeviceUtil.getLocalhostIp(context));
            }
            else if (url.startsWith("http://localhost")) {
                url = url.replace("localhost", DeviceUtil.getLocalhostIp(context));
            }
            else {
                url = "https:" + url;
            }
        }

        return url;
    }


    /**
     * Callbacks fired by the listener built in addAppBarLayoutListener. Each one receives that
     * listener, so it can unregister itself through removeAppBarLayoutListener.
     */
    public interface AppBarLayoutListener {
        public void onCollapseStarted(AppBarLayout.OnOffsetChangedListener listener);
        public void onExpandStarted(AppBarLayout.OnOffsetChangedListener listener);
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset, AppBarLayout.OnOffsetChangedListener listener);
        public void onExpanded(AppBarLayout.OnOffsetChangedListener listener);
        public void onCollapsed(AppBarLayout.OnOffsetChangedListener listener);
    }

    /**
     * Set the back button icon for the Activity's ActionBar to a custom icon
     */
    public static void setBackButtonIcon(AppCompatActivity activity, Drawable resId) {
        // Home-as-up display has to be enabled, or the custom up indicator is not shown at all.
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(resId);
        }
    }
    /**
     * Every other activity overload funnels into the Drawable one. getDrawable falls back to
     * VectorDrawableCompat when the plain lookup fails.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int resId) {
        setBackButtonIcon(activity, getDrawable(activity, resId));
    }
    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int resId, boolean overDark) {
        // overDark true picks R.color.lightOverDark for an icon on a dark bar; false picks
        // R.color.darkOverLight.
        final int colorResId = (overDark) ? R.color.lightOverDark : R.color.darkOverLight;
        setBackButtonIcon(activity, DrawableUtil.tint(getDrawable(activity, resId),
                activity.getResources().getColor(colorResId)));
    }

    /**
     * Takes a color resource id, which is resolved through AppThemeUtil.getColor, rather than a
     * ready color value.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int resourceId, @ColorRes int colorId) {
        setBackButtonIcon(activity, DrawableUtil.tint(getDrawable(activity, resourceId), AppThemeUtil.getColor(activity, colorId)));
    }

    public static void setBackButtonIcon(AppCompatActivity activity, Drawable drawable, @ColorRes int colorId) {
        setBackButtonIcon(activity, DrawableUtil.tint(drawable, AppThemeUtil.getColor(activity, colorId)));
    }

    public static void setBackButtonIcon(AppCompatActivity activity, Drawable drawable, boolean overDark) {
        final int colorResId = (overDark) ? R.color.lightOverDark : R.color.darkOverLight;
        setBackButtonIcon(activity, DrawableUtil.tint(drawable, activity.getResources().getColor(colorResId)));
    }

    /**
     * Both display flags are switched on along with the logo, and removeLogo switches them off
     * again and clears the logo.
     */
    public static void setLogo(final AppCompatActivity activity, final Drawable drawable) {
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
            activity.getSupportActionBar().setLogo(drawable);
        }
    }

    public static void removeLogo(final AppCompatActivity activity) {
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
            activity.getSupportActionBar().setLogo(null);
        }
    }

    /**
     * Set the navigation icon of the Toolbar to a custom icon
     */
    public static void setBackButtonIcon(Toolbar toolbar, Drawable resId) {
        // A null drawable leaves the current navigation icon in place.
        if (toolbar != null && resId != null) {
            toolbar.setNavigationIcon(resId);
        }
    }
    /**
     * The toolbar must not be null here, because its resources are read before the null check in
     * the Drawable overload. This path also skips the vector fallback of getDrawable.
     */
    public static void setBackButtonIcon(Toolbar toolbar, int resId) {
        setBackButtonIcon(toolbar, toolbar.getResources().getDrawable(resId));
    }

    public static void setBackButtonIcon(Toolbar toolbar, Drawable resId, boolean overDark) {
        final int colorResId = (overDark) ? R.color.lightOverDark : R.color.darkOverLight;
        setBackButtonIcon(toolbar, DrawableUtil.tint(resId, toolbar.getResources().getColor(colorResId)));
    }

    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int resId, boolean overDark) {
        final int colorResId = (overDark) ? R.color.lightOverDark : R.color.darkOverLight;
        setBackButtonIcon(toolbar, DrawableUtil.tint(toolbar.getResources().getDrawable(resId),
                toolbar.getResources().getColor(colorResId)));
    }

    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int resourceId, @ColorRes int colorId) {
        if (toolbar != null) {
            setBackButtonIcon(toolbar, DrawableUtil.tint(toolbar.getContext().getResources().getDrawable(resourceId), AppThemeUtil.getColor(toolbar.getContext(), colorId)));
        }
    }

    public static void setBackButtonIcon(Toolbar toolbar, Drawable drawable, @ColorRes int colorId) {
        setBackButtonIcon(toolbar, DrawableUtil.tint(drawable, AppThemeUtil.getColor(toolbar.getContext(), colorId)));
    }

    /**
     * Tints the icon of menu item id in place; an id that is absent from the toolbar's menu is
     * ignored.
     */
    public static void tintIcon(@NonNull Toolbar toolbar, @IdRes int id, @ColorRes int colorId) {
        MenuItem item = toolbar.getMenu().findItem(id);
        if (item != null) {
            item.setIcon(DrawableUtil.tint(item.getIcon(), AppThemeUtil.getColor(toolbar.getContext(), colorId)));
        }
    }

    public static void setHomeButton(Context context, ActionBar actionBar) {
        if (actionBar != null && context != null) {
            // The home button is disabled in large tablet landscape mode and enabled in every
            // other mode.
            actionBar.setHomeButtonEnabled(!Util1.isLargeTabletLandscapeMode(context));
        }
    }

    public static void setToolbarHeight(Toolbar toolbar, int height) {
        if (toolbar != null && toolbar.getLayoutParams().height != height) { // a layout at the same height would call for the next
            // The same params object is changed and then set back, so the toolbar picks up the new
            // height.
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height = height;
            toolbar.setLayoutParams(params);
            toolbar.requestLayout();
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, @DrawableRes int resId) {
        if (toolbar != null) {
            toolbar.setOverflowIcon(toolbar.getContext().getResources().getDrawable(resId));
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, Drawable resId) {
        if (toolbar != null && resId != null) {
            toolbar.setOverflowIcon(resId);
        }
    }

    /**
     * This tint overload takes the context together with both resource ids.
     */
    public static void setOverflowIcon(Toolbar toolbar, @DrawableRes int resId, @ColorRes int colorRes) {
        if (toolbar != null) {
            setOverflowIcon(toolbar, DrawableUtil.tint(toolbar.getContext(), resId, colorRes));
        }
    }

    /**
     * Without a URL, the cover placeholder is set directly. With one, it serves as Picasso's
     * placeholder while the fitted, center-cropped image loads.
     */
    @Deprecated
    public static void setCover(final Context context, ImageView imageView, String coverUrl) {

        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(context).load(addHttpToUrl(coverUrl, context))
            .placeholder(R.drawable.cover_placeholder)
            .fit()
            .centerCrop()
            .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.cover_placeholder);
        }
    }

    public static void setCover(final Context context, ImageView imageView, String coverUrl, String htmlCode) {

        // The color derived from htmlCode shows behind the image: it fills the view while the
        // blurred cover loads, and it is all that changes when coverUrl is empty.
        imageView.setBackgroundColor(AvatarPlaceholderDrawer.getBackgroundColor(htmlCode));
        if (!TextUtils.isEmpty(coverUrl)) {
            RequestCreator requestHolder = getCoverRequestCreator(context, coverUrl);
            // fit gives Picasso the view's size, which the centerCrop preset in
            // getCoverRequestCreator needs before into is called.
            requestHolder.fit();
            requestHolder.into(imageView);
        }
    }

    /**
     * If ContextCompat.getDrawable throws Resources.NotFoundException, the same id is loaded
     * through VectorDrawableCompat with no theme.
     */
    private static Drawable getDrawable(Context context, @DrawableRes int resourceId) {
        try {
            return ContextCompat.getDrawable(context, resourceId);
        } catch (Resources.NotFoundException nfe) {
            // Try another route to loading a vector.
            return VectorDrawableCompat.create(context.getResources(), resourceId, null);
        }
    }

    /**
     * Cancelling first matters when the URL is empty: a request from earlier that is still pending
     * for this view could otherwise replace the placeholder set below.
     */
    public static void setAvatar(Context context, ImageView imageView, String coverUrl, String htmlCode) {

        // Cancel any pending request just in case
        Picasso.with(context).cancelRequest(imageView);

        // Built from htmlCode and used both while the image loads and as the final image when
        // there is no URL.
        Drawable placeholder = AvatarPlaceholderDrawer.createAvatar(context, htmlCode);

        if (!TextUtils.isEmpty(coverUrl)) {
            // Resource id 0 means getPicassoCreator adds no resource placeholder, so the drawable
            // set on the next line is the one shown.
            RequestCreator requestHolder = getPicassoCreator(context, 0, coverUrl);
            requestHolder.placeholder(placeholder);
            requestHolder.fit();
            requestHolder.centerCrop();
            requestHolder.into(imageView);
        } else {
            imageView.setImageDrawable(placeholder);
        }
    }

    public static void setAvatarFromFile(final Context context, ImageView imageView, File avatarFile, String htmlCode) {

        Drawable placeholder = AvatarPlaceholderDrawer.createAvatar(context, htmlCode);

        // A missing file falls back to the htmlCode placeholder. avatarFile must not be null,
        // since exists is called on it.
        if (avatarFile.exists()) {

            RequestCreator requestCreator = getPicassoCreator(context, 0, avatarFile);
            requestCreator.placeholder(placeholder);
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.into(imageView);

        } else {
            imageView.setImageDrawable(placeholder);
        }
    }

    /**
     * With useThumbnail and a non-empty URL, -60 is inserted before the last period, so
     * "a/photo.jpg" becomes "a/photo-60.jpg". A URL without a period is passed on unchanged.
     */
    public static void setAvatarThumbnail(final Context context, ImageView imageView, String coverUrl, String htmlCode, boolean useThumbnail) {
        if(!TextUtils.isEmpty(coverUrl) && useThumbnail){
            int lastIndexOfPeriod = coverUrl.lastIndexOf(".");
            if(lastIndexOfPeriod != -1){
                coverUrl = coverUrl.substring(0, lastIndexOfPeriod) + "-60"
                        + coverUrl.substring(lastIndexOfPeriod, coverUrl.length());
            }
        }

        ActionBarUtil.setAvatar(context, imageView, coverUrl, htmlCode);
    }

    /**
     * Returns the registered listener so the caller can later pass it to
     * removeAppBarLayoutListener, or null when either argument is null.
     */
    public static AppBarLayout.OnOffsetChangedListener addAppBarLayoutListener(final AppBarLayout appBarLayout, final AppBarLayoutListener appBarLayoutListener) {
        if (appBarLayout == null || appBarLayoutListener == null) {
            return null;
        }

        AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            // Stays -1 until the first offset change, when the bar's total scroll range is read
            // once and cached.
            int mScrollRange = -1;
            boolean mIsCollapsed = false;
            // Starts at 0, so the first offset change away from 0 is reported as a collapse start.
            int mPreviousVerticalOffset = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mPreviousVerticalOffset != verticalOffset) {
                    if (mScrollRange == -1) {
                        mScrollRange = appBarLayout.getTotalScrollRange();
                    }

                    // Offsets run from 0 when fully expanded to minus the scroll range when fully
                    // collapsed. With a range of 200, leaving -200 fires onExpandStarted and
                    // leaving 0 fires onCollapseStarted.
                    if (mScrollRange + mPreviousVerticalOffset == 0) {
                        appBarLayoutListener.onExpandStarted(this);
                    } else if (mPreviousVerticalOffset == 0) {
                        appBarLayoutListener.onCollapseStarted(this);
                    }

                    // Landing exactly on an end reports that end: -200 with a range of 200 counts
                    // as collapsed and 0 as expanded, while offsets in between report neither.
                    if (mScrollRange + verticalOffset == 0) {
                        mIsCollapsed = true;
                        appBarLayoutListener.onCollapsed(this); //Collapsed
                    } else if (verticalOffset == 0) {
                        mIsCollapsed = false;
                        appBarLayoutListener.onExpanded(this); //Expanded
                    }
                }

                // Updated and forwarded on every call, including calls with an unchanged offset
                // that skip the edge checks above.
                mPreviousVerticalOffset = verticalOffset;
                appBarLayoutListener.onOffsetChanged(appBarLayout, verticalOffset, this);
            }
        };

        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        return offsetChangedListener;
    }

    public static void removeAppBarLayoutListener(AppBarLayout appBarLayout, AppBarLayout.OnOffsetChangedListener offsetChangedListener) {
        if (appBarLayout == null || offsetChangedListener == null) {
            return;
        }

        appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * An empty url loads resourceId itself; otherwise the url is first completed by addHttpToUrl.
     * Each result is cropped to a circle, and a positive resourceId also becomes the placeholder,
     * while 0 adds none.
     */
    public static RequestCreator getPicassoCreator(Context context, int resourceId, String url){
        Picasso picasso = Picasso.with(context);
        RequestCreator requestHolder;
        if (TextUtils.isEmpty(url)) {
            requestHolder = picasso.load(resourceId);
        } else {
            requestHolder = picasso.load(addHttpToUrl(url, context));
        }

        requestHolder.transform(new CircleTransformation());
        if (resourceId > 0) {
            requestHolder.placeholder(resourceId);
        }

        return requestHolder;
    }

    /**
     * Works like the String overload, except that a null file, rather than an empty URL, selects
     * resourceId.
     */
    public static RequestCreator getPicassoCreator(Context context, int resourceId, File imageFile){
        Picasso picasso = Picasso.with(context);
        RequestCreator requestHolder;
        if (imageFile == null) {
            requestHolder = picasso.load(resourceId);
        } else {
            requestHolder = picasso.load(imageFile);
        }

        requestHolder.transform(new CircleTransformation());
        if (resourceId > 0) {
            requestHolder.placeholder(resourceId);
        }

        return requestHolder;
    }

    /**
     * Blur and centerCrop are preset here, so the caller still has to size the request, as
     * setCover does with fit.
     */
    public static RequestCreator getCoverRequestCreator(Context context, String coverImageUrl) {
        RequestCreator requestHolder = Picasso.with(context).load(addHttpToUrl(coverImageUrl, context));
        requestHolder.transform(new BlurTransformation(context));
        requestHolder.centerCrop();

        return requestHolder;
    }

    public static void setMenuItemAvatarIconColor(MenuItem menuItem, @ColorInt Integer color, Context context) {
        // Acts only when no user is logged in, so that the generic profile icon shows in the
        // action view. The action view must contain a CurrentUserView with id
        // currentUserAvatarView, or the cast fails.
        if (menuItem != null && !BaseSessionState.getInstance().isUserLoggedIn()) {
            AppCompatImageView avatarView = (CurrentUserView) menuItem.getActionView().findViewById(R.id.currentUserAvatarView);
            // A null color leaves the vector icon untinted. setTint takes a packed ARGB color, not
            // a resource id.
            if (color != null) {
                VectorDrawableCompat drawableCompat = DrawableUtil.createVectorDrawable(context, R.drawable.ic_profile_24);
                drawableCompat.setTint(color);
                avatarView.setImageDrawable(drawableCompat);
            }
            else {
                avatarView.setImageDrawable(DrawableUtil.createVectorDrawable(context, R.drawable.ic_profile_24));
            }
        }
    }
}
