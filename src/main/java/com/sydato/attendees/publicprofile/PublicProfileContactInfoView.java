/*
 * Contact section of a profile, with rows for email, website, phone, Facebook, Twitter and
 * LinkedIn, each with a tinted icon and a text. Colors are read in the constructor and can be
 * replaced through applyTheme. onFinishInflate binds every row, tints the icons and hides social
 * rows whose provider the build has turned off. setContent shows the section only for the current
 * user or an actively connected attendee. It fills each row with a value or a not-provided hint
 * and makes rows that have a value tappable, opening an external intent. It also shows the
 * remove-connection view for an actively connected attendee who is not the viewer.
 */
package com.sydato.attendees.publicprofile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.AppProfile;
import com.sydato.models.Attendee;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.ContactUtil;

public class PublicProfileContactInfoView extends LinearLayout implements AppThemeThemeable {
    private TextView mTwitter;
    private TextView mLinkedin;
    private TextView mFacebook;
    private TextView mWebsite;
    private TextView mContactEmail;
    private TextView mPhone;
    private View mContactEmailContainer;
    private View mPhoneContainer;
    private View mTwitterContainer;
    private View mLinkedinContainer;
    private View mWebsiteContainer;
    private View mFacebookContainer;
    private View mRemoveConnectionView;

    private ImageView mTwitterIcon;
    private ImageView mLinkedInIcon;
    private ImageView mContactEmailIcon;
    private ImageView mPhoneIcon;
    private ImageView mWebsiteIcon;
    private ImageView mFacebookIcon;
    /**
     * Main row text color. The sub color below is derived from it with a 0.5 alpha factor and is
     * used for not-provided hints.
     */
    private int mRowTextMainColor;
    private int mRowTextSubColor;
    private int mRowIconPrimary;
    /**
     * Drawable id of the theme's selectableItemBackground. It is applied only to rows that get a
     * click listener, so the press feedback appears only on tappable rows.
     */
    private int mRowSelectableItemBackgroundResourceId;

    /**
     * These dividers keep their layout visibility unless onFinishInflate finds the matching
     * providers enabled.
     */
    private View facebookTwitterDivider;
    private View twitterLinkedinDivider;

    public PublicProfileContactInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mRowTextMainColor = AppThemeUtil.getColor(context, R.color.row_text_main);
        this.mRowTextSubColor = ColorUtil.adjustAlpha(mRowTextMainColor, 0.5f);
        this.mRowIconPrimary = AppThemeUtil.getColor(context, R.color.row_icon_primary);

        // Resolves the attribute against the context's theme; 0 is the fallback id when the
        // attribute is not defined.
        TypedArray ta = context.obtainStyledAttributes(new int[]{
                R.attr.selectableItemBackground,});
        mRowSelectableItemBackgroundResourceId = ta.getResourceId(0, 0);
        ta.recycle();
    }

    /**
     * Wraps an intent in a listener. If no app can handle it, the ActivityNotFoundException is
     * caught and printed, so the tap has no visible effect instead of crashing.
     */
    private OnClickListener getOnCLickListener(final Intent intent) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Each row gets a listener and background only when its value is non-empty. Email opens a mail
     * client, and the other four open their URLs as websites. The social rows use the URL values,
     * while their text shows the handles.
     */
    private void setAppProfileOnClickListeners(String website, String email, String twitterUrl, String facebookUrl, String linkedInUrl) {
        if (!TextUtils.isEmpty(website)) {
            mWebsiteContainer.setOnClickListener(getOnCLickListener(ContactUtil.getOpenWebsiteIntent(getContext(), website)));
            mWebsiteContainer.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }

        if (!TextUtils.isEmpty(email)) {
            mContactEmailContainer.setOnClickListener(getOnCLickListener(ContactUtil.getOpenEmailClientIntent(getContext(), email)));
            mContactEmailContainer.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }

        if (!TextUtils.isEmpty(twitterUrl)) {
            mTwitterContainer.setOnClickListener(getOnCLickListener(ContactUtil.getOpenWebsiteIntent(getContext(), twitterUrl)));
            mTwitterContainer.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }

        if (!TextUtils.isEmpty(facebookUrl)) {
            mFacebookContainer.setOnClickListener(getOnCLickListener(ContactUtil.getOpenWebsiteIntent(getContext(), facebookUrl)));
            mFacebookContainer.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }

        if (!TextUtils.isEmpty(linkedInUrl)) {
            mLinkedinContainer.setOnClickListener(getOnCLickListener(ContactUtil.getOpenWebsiteIntent(getContext(), linkedInUrl)));
            mLinkedinContainer.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }
    }

    private void setPhoneNumberOnClickListeners(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneContainer.setOnClickListener(getOnCLickListener(ContactUtil.getOpenPhoneIntent(getContext(), phoneNumber)));
            mPhoneContainer.setBackgroundResource(mRowSelectableItemBackgroundResourceId);
        }
    }

    /**
     * Sets the text to empty when nothing is provided, so the hint (defaultText in
     * defaultTextColor) shows instead. Example: an empty email row displays the not-provided
     * string in the half-alpha sub color, while a provided address shows in the main color.
     */
    private void setViewText(TextView textView, String providedText, String defaultText, int providedTextColor, int defaultTextColor) {
        // This guard lets callers pass rows that the layout does not contain.
        if (textView == null) {
            return;
        }

        final boolean isProvided = !TextUtils.isEmpty(providedText);
        String finalText = isProvided ? providedText : "";
        int textColor = providedTextColor;
        String hintText = defaultText;
        int hintColor = defaultTextColor;

        textView.setText(finalText);
        textView.setTextColor(textColor);
        textView.setHint(hintText);
        textView.setHintTextColor(hintColor);
    }

    /**
     * Only updates the stored colors. Icons are tinted only in onFinishInflate, so this must run
     * before inflation finishes for the icons to use these values. Text colors are read again on
     * every setContent.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        this.mRowTextMainColor = theme.get(ThemeColor.ROW_TEXT_MAIN);
        this.mRowTextSubColor = ColorUtil.adjustAlpha(mRowTextMainColor, 0.5f);
        this.mRowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRemoveConnectionView = findViewById(R.id.removeConnection);
        mFacebookContainer = findViewById(R.id.facebookContainer);
        mFacebook = (TextView)findViewById(R.id.facebook);
        mFacebookIcon = (ImageView)findViewById(R.id.facebookIcon);
        mTwitterContainer = findViewById(R.id.twitterContainer);
        mTwitter = (TextView)findViewById(R.id.twitter);
        mTwitterIcon = (ImageView)findViewById(R.id.twitterIcon);
        mLinkedinContainer = findViewById(R.id.linkedinContainer);
        mLinkedin = (TextView)findViewById(R.id.linkedin);
        mLinkedInIcon = (ImageView)findViewById(R.id.linkedinIcon);
        mWebsiteContainer = findViewById(R.id.websiteContainer);
        mWebsite = (TextView)findViewById(R.id.website);
        mWebsiteIcon = (ImageView)findViewById(R.id.cloudIcon);
        mContactEmailContainer = findViewById(R.id.emailContainer);
        mContactEmail = (TextView)findViewById(R.id.email);
        mContactEmailIcon = (ImageView)findViewById(R.id.emailIcon);
        mPhoneContainer = findViewById(R.id.phoneContainer);
        mPhone = (TextView)findViewById(R.id.phoneNumber);
        mPhoneIcon = (ImageView)findViewById(R.id.phoneIcon);
        facebookTwitterDivider = findViewById(R.id.facebookTwitterDivider);
        twitterLinkedinDivider = findViewById(R.id.twitterLinkedinDivider);

        // The icons take whatever mRowIconPrimary holds at this point: the constructor's value, or
        // a theme value applied earlier.
        mFacebookIcon.setColorFilter(mRowIconPrimary);
        mTwitterIcon.setColorFilter(mRowIconPrimary);
        mLinkedInIcon.setColorFilter(mRowIconPrimary);
        mWebsiteIcon.setColorFilter(mRowIconPrimary);
        mContactEmailIcon.setColorFilter(mRowIconPrimary);
        mPhoneIcon.setColorFilter(mRowIconPrimary);

        // These build-configuration flags decide which social rows exist at all.
        boolean isFacebookProviderEnabled = Build.isFacebookProviderEnabled(getContext());
        boolean isTwitterProviderEnabled = Build.isTwitterProviderEnabled(getContext());
        boolean isLinkedInProviderEnabled = Build.isLinkedInProviderEnabled(getContext());

        if (!isFacebookProviderEnabled) {
            mFacebookContainer.setVisibility(GONE);
        }

        if (!isTwitterProviderEnabled) {
            mTwitterContainer.setVisibility(GONE);
        }

        if (!isLinkedInProviderEnabled) {
            mLinkedinContainer.setVisibility(GONE);
        }

        // Dividers are only ever made visible here, never hidden. Example: with Facebook and
        // Twitter enabled, the first divider shows.
        if ((isFacebookProviderEnabled && isTwitterProviderEnabled)) {
            facebookTwitterDivider.setVisibility(View.VISIBLE);
        }

        // The second divider shows whenever LinkedIn and either of the other providers are
        // enabled. Example: with only Facebook and LinkedIn enabled, only this divider appears.
        if ((isTwitterProviderEnabled && isLinkedInProviderEnabled) ||
                (isFacebookProviderEnabled && isLinkedInProviderEnabled)) {
            twitterLinkedinDivider.setVisibility(View.VISIBLE);
        }
    }

    public void setContent(User user, boolean isCurrentUser) {
        if (user == null) {
            return;
        }

        // A user who is not an attendee gets a null attendee and NONE status, so they reach the
        // details branch only as the current user.
        final Attendee attendee;
        if (user instanceof Attendee) {
            attendee = (Attendee) user;
        } else {
            attendee = null;
        }

        final Attendee.ConnectionStatus connectionStatus;
        if (attendee != null && attendee.getConnectionStatus() != null) {
            connectionStatus = attendee.getConnectionStatus();
        } else {
            connectionStatus = Attendee.ConnectionStatus.NONE;
        }

        // This visibility check controls all contact data: another person's details are filled
        // only when the connection is active.
        if (isCurrentUser || (attendee != null && connectionStatus == Attendee.ConnectionStatus.ACTIVE)) {
            setVisibility(View.VISIBLE);

            String notProvided = getResources().getString(R.string.NOT_PROVIDED);
            AppProfile appProfile = user.getAppProfile();

            // Without an app profile, the email, website and social rows keep their previous
            // content. The phone row is filled either way because its value comes from the user
            // itself.
            if (appProfile != null) {
            setViewText(mContactEmail, appProfile.getContactEmail(), notProvided, mRowTextMainColor, mRowTextSubColor);
            setViewText(mWebsite, appProfile.getWebsite(), notProvided, mRowTextMainColor, mRowTextSubColor);
            setViewText(mTwitter, appProfile.getTwitterSocialHandle(), notProvided, mRowTextMainColor, mRowTextSubColor);
            setViewText(mFacebook, appProfile.getFacebookSocialHandle(), notProvided, mRowTextMainColor, mRowTextSubColor);
            setViewText(mLinkedin, appProfile.getLinkedinSocialHandle(), notProvided, mRowTextMainColor, mRowTextSubColor);
            setAppProfileOnClickListeners(appProfile.getWebsite(), appProfile.getContactEmail(), appProfile.getTwitterSocialUrl(), appProfile.getFacebookSocialUrl(), appProfile.getLinkedinSocialUrl());
            }

            setViewText(mPhone, user.getPhoneNumber(), notProvided, mRowTextMainColor, mRowTextSubColor);
            setPhoneNumberOnClickListeners(user.getPhoneNumber());
        } else {
            // user not connected
            setVisibility(GONE);
        }

        // This is separate from the branch above. Removal is offered only for another person with
        // an active connection, never on one's own profile.
        if(!isCurrentUser && attendee != null && connectionStatus == Attendee.ConnectionStatus.ACTIVE) {
            mRemoveConnectionView.setVisibility(VISIBLE);
        } else {
            mRemoveConnectionView.setVisibility(GONE);
        }
    }
}
