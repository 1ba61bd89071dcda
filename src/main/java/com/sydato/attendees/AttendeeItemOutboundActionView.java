/*
 * Outbound connection controls for an attendee row. Based on the attendee's connection status it
 * shows Connect, Cancel for a pending request, or a Connected button that opens messaging. Connect
 * first checks that the current user can connect; if not, it posts an event to turn on public
 * visibility and defers to the base class, otherwise it calls onAction. Loading callbacks drive
 * the spinner buttons: startLoading spins the relevant one, failure resets both and success hides
 * both.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sydato.attendees.util.SendMessageUtil;
import com.sydato.models.Attendee;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.SpinnerButtonLayout;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import org.greenrobot.eventbus.EventBus;

public class AttendeeItemOutboundActionView extends OutboundActionView implements AppThemeThemeable {

    private SpinnerButtonLayout cancel;
    private SpinnerButtonLayout connect;
    private NetworkingApi api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
    private ComponentButton connected;

    /**
     * Starts with the resource colour and is replaced by the theme value when applyTheme runs.
     */
    private int rowIconPrimary;

    public AttendeeItemOutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);
    }

    /**
     * Compares ids, so a different object for the same user still counts as the current user.
     */
    private boolean isCurrentUser(User user) {
        return GlobalsUtil.CURRENT_USER != null && user != null && GlobalsUtil.CURRENT_USER.getId() == user.getId();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
    }

    @Override
    protected void onActionConnectClick() {

        // Is the current user ready to connect?
        if (!BaseSessionState.getInstance().isUserLoggedIn() || GlobalsUtil.GUIDE_ID == 0 || !CurrentUserPublicVisibilityEvents.getInstance().isPubliclyVisible((int) GlobalsUtil.GUIDE_ID)) {
            // The event asks for public visibility to be switched on. Connecting needs a logged-in
            // user, a non-zero guide id and visibility in that guide.
            EventBus.getDefault().post(new TogglePublicVisibilityEvent(true));
            super.onActionConnectClick();
            return;
        }

        // Otherwise, initiate the connection.
        onAction();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        connect = (SpinnerButtonLayout) findViewById(R.id.connectAction);
        connected = (ComponentButton) findViewById(R.id.connected);

        cancel = (SpinnerButtonLayout) findViewById(R.id.cancelAction);

        // Tapping Connected opens messaging with this row's user in the current guide.
        connected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage(view);
            }
        });
    }

    @Override
    public void onLoadingFailure() {
        cancel.reset();
        connect.reset();
    }

    @Override
    public void onLoadingSuccess() {
        cancel.hide();
        connect.hide();
    }

    public void sendMessage(View v) {
        // Reads the user last passed to setView.
        SendMessageUtil.Companion.sendMessage(user.getId(), GlobalsUtil.GUIDE_ID, v.getContext());
    }

    @Override
    public void setView(User user) {
        // All three controls are hidden first so a reused view shows nothing stale. Rows with no
        // user, no legacy id, the literal "unknown" id, or the current user end with no control at
        // all.
        this.user = user;
        connect.hide();
        connected.setVisibility(View.GONE);
        cancel.hide();
        if (user == null || TextUtils.isEmpty(user.getLegacyUserId()) || user.getLegacyUserId().equals("unknown") || isCurrentUser(user)) {
            return;
        }

        // Plain User objects and attendees with a null status are treated as NONE, so they get
        // Connect.
        Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;
        if (user instanceof Attendee) {
            Attendee attendee = (Attendee) user;
            if (attendee.getConnectionStatus() != null) {
                connectionStatus = attendee.getConnectionStatus();
            }
        }

        switch (connectionStatus) {
            case ACTIVE:
                connected.setVisibility(View.VISIBLE);
                break;
            case OUTBOUND:
                cancel.show();
                break;
            // Incoming requests show no outbound control.
            case INBOUND:
                break;
            // BLOCKED also gets the Connect button.
            case BLOCKED:
            case NONE:
            default:
                connect.show();
                break;
        }
    }

    @Override
    public void startLoading(Attendee.ConnectionStatus connectionStatus) {
        // Only OUTBOUND and NONE have spinners: cancelling spins Cancel and connecting spins
        // Connect. NONE then falls into the empty default.
        switch (connectionStatus) {
            case OUTBOUND:

                cancel.startLoading();
                break;
            case ACTIVE:
            case INBOUND:
                break;
            case NONE:
                connect.startLoading();
            default:
                break;
        }
    }
}
