/*
 * Shows or hides a prompt about connecting with a profile's user, based on the connection status.
 * An active connection hides it, an inbound request shows an incoming-request message, and every
 * other case shows a connect-to-see-more message with the user's first name.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

public class NotConnectedTextView extends ChameleonGBLinearLayout {

    private TextView notConnectedTextView;

    public NotConnectedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        notConnectedTextView = (TextView) findViewById(R.id.notConnected);
    }

    public void setContent(User user) {
        // A null user leaves the view exactly as it was.
        if(user != null) {

            // A user who is not an attendee counts as having no connection, so they get the
            // connect-to-see-more text.
            Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;

            if (user instanceof Attendee) {
                connectionStatus = ((Attendee) user).getConnectionStatus();
            }

            if(connectionStatus.equals(Attendee.ConnectionStatus.ACTIVE)) {
                notConnectedTextView.setVisibility(View.GONE);
            } else {
                String text;
                if(connectionStatus.equals(Attendee.ConnectionStatus.INBOUND)) {
                    text = getResources().getString(R.string.CONNECT_REQUEST_INCOMING, user.getFirstName());
                }else {
                    text = getResources().getString(R.string.CONNECT_TO_SEE_MORE, user.getFirstName());
                }
                notConnectedTextView.setText(text);
                // Visibility is set explicitly because an earlier call for an actively connected
                // user may have hidden the view.
                notConnectedTextView.setVisibility(View.VISIBLE);
            }

        }
    }
}
