/*
 * Connect button on a profile. It extends OutboundActionView and inherits the user field and the
 * connect and cancel actions. setView hides the button for inbound or active connections, shows a
 * dimmed awaiting-response label for a pending outbound request, and otherwise shows a
 * connect-with label with a plus icon. A click while an outbound request is pending cancels the
 * request instead of connecting. A separate loading view, supplied through setLoadingView, is
 * shown by startLoading and hidden on success or failure, so it must be set before any of those
 * run.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.attendees.OutboundActionView;
import com.sydato.attendees.R;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

public class PublicProfileOutboundActionView extends OutboundActionView {
    ImageView plusButtonView;
    View loadingView;
    TextView actionButton;

    public PublicProfileOutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onActionConnectClick() {
        // A null or missing status counts as NONE, so only a pending outbound request is sent to
        // cancel.
        Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;
        if(user != null && user instanceof Attendee) {
            Attendee attendee = (Attendee) user;
            if (attendee.getConnectionStatus() != null) {
                connectionStatus = attendee.getConnectionStatus();
            }
        }
        if(connectionStatus.equals(Attendee.ConnectionStatus.OUTBOUND)) {
            onActionCancelClick();
        } else {
            super.onActionConnectClick();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.actionButton = (TextView)findViewById(R.id.outboundActionButton);
        this.plusButtonView = (ImageView)findViewById(R.id.plusButton);
        // The plus icon is tinted once at inflation with the button footer text color.
        this.plusButtonView.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.button_footer_text));
    }


    @Override
    public void onLoadingFailure() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingSuccess() {
        loadingView.setVisibility(View.GONE);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void setView(User user) {
        if (user != null) {

            Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;

            if (user instanceof Attendee) {
                connectionStatus = ((Attendee) user).getConnectionStatus();
            }

            // The null check lets an attendee with no status fall through to the visible branch,
            // where it gets the connect-with text.
            if (connectionStatus != null && (connectionStatus.equals(Attendee.ConnectionStatus.INBOUND) || connectionStatus.equals(Attendee.ConnectionStatus.ACTIVE))) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // The plus icon is hidden first and shown again only in the connect branch, so it
                // never appears beside the awaiting text.
                plusButtonView.setVisibility(GONE);
                if (Attendee.ConnectionStatus.OUTBOUND.equals(connectionStatus)) {
                    actionButton.setText(getContext().getString(R.string.AWAITING_RESPONSE));
                    actionButton.setTextColor(ColorUtil.applyAlpha(
                            AppThemeUtil.getColor(getContext(), R.color.button_footer_text),
                            ColorUtil.percentTo255Scale(60)));
                } else {
                    String actionText = getContext().getString(R.string.CONNECT_WITH, UserUtil.getFirstNameForDisplay(user));
                    actionButton.setText(actionText);
                    plusButtonView.setVisibility(VISIBLE);
                    actionButton.setTextColor(AppThemeUtil.getColor(getContext(), R.color.button_footer_text));
                }
            }
        }
    }

    @Override
    public void startLoading(Attendee.ConnectionStatus connectionStatus) {
        // The status argument is not used; every call simply shows the loading view.
        loadingView.setVisibility(View.VISIBLE);
    }
}
