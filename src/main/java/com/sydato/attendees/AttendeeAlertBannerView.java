/*
 * Shows a dismissable banner asking the logged-in user to complete their profile while they are
 * publicly visible in the current guide. After inflation it finds its child views, applies theme
 * colours, wires two buttons and fills the text and avatar through refresh. While attached it
 * observes the public-visibility store and refreshes on each change. Both buttons store a
 * preference flag that suppresses the banner from then on and post an AttendeeAlertBannerClicked
 * event. The static shouldShowAlertBanner lets callers decide whether to show the banner at all.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.attendees.event.AttendeeAlertBannerClicked;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.SmartObserver;
import com.sydato.util.router.UriLauncher;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class AttendeeAlertBannerView extends RelativeLayout {

    private TextView bannerText;
    private Context context;
    private View buttonLater;
    private View buttonUpdateNow;
    private ImageView avatarImage;
    private View avatarEmpty;
    private View avatar;
    /**
     * Registered only while the view is attached; any change to the visibility set re-runs
     * refresh.
     */
    private SmartObserver<HashSet> currentUserAttendingEventsSmartObserver = new SmartObserver<HashSet>() {
        @Override
        public void update(HashSet object) {
            refresh();
        }
    };

    public AttendeeAlertBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Complete means first name, last name, avatar, company and position are all non-empty; a null
     * user or a null app profile counts as incomplete.
     */
    private static boolean isUserProfileComplete(User currentUser) {
        return currentUser != null
                && !TextUtils.isEmpty(currentUser.getFirstName())
                && !TextUtils.isEmpty(currentUser.getLastName())
                && !TextUtils.isEmpty(currentUser.getAvatar())
                && currentUser.getAppProfile() != null
                && !TextUtils.isEmpty(currentUser.getAppProfile().getCompany())
                && !TextUtils.isEmpty(currentUser.getAppProfile().getPosition());
    }

    /**
     * Does nothing when the banner should not show, which leaves earlier text in place. It uses
     * the views found in onFinishInflate, so it must not run before they are set.
     */
    private void refresh() {
        if (shouldShowAlertBanner(context) && GlobalsUtil.CURRENT_USER != null) {

            // Without an avatar the text asks for an image and contact details and the empty
            // placeholder shows. With an avatar only contact details are requested, and the avatar
            // image is loaded.
            if (TextUtils.isEmpty(GlobalsUtil.CURRENT_USER.getAvatar())) {
                bannerText.setText(getContext().getString(R.string.ATTENDEES_UPDATE_PROFILE_BANNER_IMAGE_AND_CONTACT));
            } else {
                bannerText.setText(getContext().getString(R.string.ATTENDEES_UPDATE_PROFILE_BANNER_CONTACT));
                ActionBarUtil.setAvatar(getContext(), avatarImage, GlobalsUtil.CURRENT_USER.getAvatar(), GlobalsUtil.CURRENT_USER.getFirstName());
            }

            avatar.setVisibility(TextUtils.isEmpty(GlobalsUtil.CURRENT_USER.getAvatar()) ? View.GONE : View.VISIBLE);
            avatarEmpty.setVisibility(TextUtils.isEmpty(GlobalsUtil.CURRENT_USER.getAvatar()) ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean shouldShowAlertBanner(Context context) {
        // Every condition must hold: the stored flag is not set, a user exists and is logged in,
        // the guide id is above zero, the user is publicly visible in that guide, and the profile
        // is incomplete.
        return !SharedPreferencesUtil.getBooleanPreference(context, "attendee_alert_banner_shown")
                && (GlobalsUtil.CURRENT_USER != null && BaseSessionState.getInstance().isUserLoggedIn() && GlobalsUtil.GUIDE_ID > 0 && CurrentUserPublicVisibilityEvents.getInstance().isPubliclyVisible(GlobalsUtil.GUIDE_ID) && !isUserProfileComplete(GlobalsUtil.CURRENT_USER));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor no observer is registered.
        if (isInEditMode()) {
            return;
        }
        CurrentUserPublicVisibilityEvents.getInstance().addObserver(currentUserAttendingEventsSmartObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the singleton store from holding this view after it leaves
        // the window.
        CurrentUserPublicVisibilityEvents.getInstance().deleteObserver(currentUserAttendingEventsSmartObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In edit mode the lookups, listeners and refresh are skipped, so the view fields stay
        // null.
        if (isInEditMode()) {
            return;
        }
        avatar = findViewById(R.id.avatar);
        avatarImage = findViewById(R.id.avatarImage);
        avatarEmpty = findViewById(R.id.avatarEmpty);

        buttonLater = findViewById(R.id.buttonLater);
        buttonUpdateNow = findViewById(R.id.buttonUpdateNow);
        bannerText = findViewById(R.id.bannerText);

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.badge_bgd));
        bannerText.setTextColor(AppThemeUtil.getColor(context, R.color.badge_text));

        buttonLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once this flag is set, shouldShowAlertBanner returns false from now on; the
                // event lets subscribers react to the dismissal.
                SharedPreferencesUtil.setPreference(context, "attendee_alert_banner_shown", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
                EventBus.getDefault().post(new AttendeeAlertBannerClicked());
            }
        });

        buttonUpdateNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens profile settings first, then records the dismissal the same way the Later
                // button does.
                UriLauncher.launch("gb://profile/settings", getContext());
                SharedPreferencesUtil.setPreference(context, "attendee_alert_banner_shown", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
                EventBus.getDefault().post(new AttendeeAlertBannerClicked());
            }
        });

        // Initial fill; later updates come from the observer.
        refresh();
    }
}
