/*
 * Shows one line of text about how the viewer relates to a profile's user: a fixed string when the
 * profile is the viewer's own, otherwise a sentence built around a guide name. The text view is
 * looked up once inflation finishes, and setContent writes into it, so it must run after that. The
 * guide name comes from an active connection when there is one, then from the global current
 * guide, then from a generic unknown string. Which sentence is used depends on whether a session
 * is logged in.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

public class CalloutView extends LinearLayout {

    private TextView mCalloutTextView;

    public CalloutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before setContent, because setContent writes to mCalloutTextView without a null
        // check.
        mCalloutTextView = (TextView) findViewById(R.id.callout);
    }

    public void setContent(User user, boolean isSelf) {
        // Stays empty when isSelf is false and user is null, so the view is cleared instead of
        // keeping an earlier callout.
        String calloutContent = "";

        if(isSelf) {
            calloutContent = getResources().getString(R.string.YOU);
        } else if (user != null) {

            String guideName = null;
            // NONE is the default for users who are not attendees or have no status, so the
            // comparisons below never see null.
            Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;

            if (user instanceof Attendee) {
                Attendee attendee = (Attendee) user;
                if (attendee.getConnectionStatus() != null) {
                    connectionStatus = attendee.getConnectionStatus();
                }
                // Only an active connection supplies a guide name; for any other status guideName
                // stays null and the fallback below fills it.
                if (attendee.getConnectionStatus() == Attendee.ConnectionStatus.ACTIVE) {
                    guideName = attendee.getConnectionGuideName();
                }
            }
            // Example: an active attendee whose connection guide name is empty still reaches this
            // point and gets the global guide's name, or the unknown string if there is no guide
            // or it has no name.
            if (TextUtils.isEmpty(guideName)) {
                Guide guide = GlobalsUtil.GUIDE;
                if (guide != null && !TextUtils.isEmpty(guide.getName())) {
                    guideName = GlobalsUtil.GUIDE.getName();
                } else {
                    guideName = getResources().getString(R.string.UNKNOWN);
                }
            }
            if (BaseSessionState.getInstance().isUserLoggedIn()) {
                // viewer possibly has an attendee object because they're logged in

                calloutContent = getResources().getString(R.string.YOURE_BOTH_ATTENDING, guideName);
                // An active connection replaces the both-attending text, and both strings are
                // given the same guideName.
                if (connectionStatus == Attendee.ConnectionStatus.ACTIVE) {
                    // passing in guide name will show the guide name where they first met
                    calloutContent = getResources().getString(R.string.FIRST_MET_AT, guideName);
                }
            } else {
                // viewer is not logged in
                calloutContent = getResources().getString(R.string.USER_IS_ATTENDING,
                        user.getName(getContext()), guideName);
            }
        }

        mCalloutTextView.setText(calloutContent);
    }
}
