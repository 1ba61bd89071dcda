/*
 * Shows accept and decline buttons for an attendee whose connection status is INBOUND and hides
 * itself otherwise. refresh supplies the attendee. A click checks the status and a non-empty
 * session value, puts one button into its loading state while disabling the other, and enqueues a
 * Retrofit call; decline first asks for confirmation in a dialog. On success the callbacks update
 * the caches, change the attendee object in place and post ConnectionChangedEvent, and on every
 * outcome they restore both buttons. onFinishInflate must have run before any click or callback,
 * because the buttons are used without null checks.
 */
package com.sydato.attendees;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.cache.InvitationCache;
import com.sydato.attendees.util.AttendeeAnalyticsUtil;
import com.sydato.attendees.util.AttendeeConnectionCreatedEvent;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.SpinnerButtonLayout;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboundActionView extends LinearLayout {
    private SpinnerButtonLayout acceptAction;
    private SpinnerButtonLayout declineAction;
    /**
     * Both caches stay null when no current user exists at construction; the callbacks check for
     * null before using them.
     */
    private ConnectionCache connectionCache;
    private InvitationCache invitationCache;
    private User user;
    private NetworkingApi api;
    /**
     * Sent in the accept payload and in the reciprocation analytics event; null unless
     * setConnectionMethod was called.
     */
    private String connectionMethod;

    private OnClickListener acceptClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            acceptInvite();
        }
    };

    private OnClickListener declineClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            declineInvite();
        }
    };

    /**
     * Only a successful response with a body for an Attendee changes state: the connection is
     * cached, the invitation is removed from the invitation cache, and the attendee is marked
     * ACTIVE with the new connection id. A non-success status shows an error toast, and every path
     * ends by re-enabling the buttons.
     */
    private Callback<Connection> acceptInviteCallback = new Callback<Connection>() {
        @Override
        public void onResponse(Call<Connection> call, Response<Connection> response) {
            if (response.isSuccessful()) {
                if (user != null && user instanceof Attendee) {
                    if (response.body() != null) {
                        final Connection connection = response.body();
                        if (connectionCache != null) {
                            connectionCache.write(connection);
                        }
                        if (invitationCache!= null) {
                            invitationCache.removeInvitation(((Attendee) user).getInvitationId());
                        }
                        Attendee attendee = (Attendee) user;
                        // Build connection
                        attendee.setConnectionStatus(Attendee.ConnectionStatus.ACTIVE);
                        attendee.setConnectionId(connection.getId());
                        attendee.setConnectionGuideName(
                                connection.getConnectionGuide() != null ? connection.getConnectionGuide().getName() : "");

                        Boolean wasSuggested = response.body() != null && response.body().getWasSuggested() ;
                        AnalyticsTrackerUtil.trackEvent(AttendeeAnalyticsUtil.buildConnectionReciprocatedEvent(user.getLegacyUserId(),
                                connectionMethod, wasSuggested));

                        // AttendeesView passes this event on to its pager adapter; the attendee
                        // object itself has already been changed here.
                        EventBus.getDefault().post(new ConnectionChangedEvent(attendee));
                        new AttendeeConnectionCreatedEvent().post();
                    }
                }
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }

            onLoadingFinish();
        }

        @Override
        public void onFailure(Call<Connection> call, Throwable t) {
            onLoadingFinish();
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * A successful decline removes the invitation from the cache and sets the attendee to NONE,
     * which setView hides on the next refresh; no connection is written.
     */
    private Callback<ResponseBody> declineInviteCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                if (user != null && user instanceof Attendee) {
                    if (invitationCache!= null) {
                        invitationCache.removeInvitation(((Attendee) user).getInvitationId());
                    }

                    Attendee attendee = (Attendee) user;
                    attendee.setConnectionStatus(Attendee.ConnectionStatus.NONE);

                    EventBus.getDefault().post(new ConnectionChangedEvent(attendee));
                }
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }

            onLoadingFinish();
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            onLoadingFinish();
        }
    };

    public InboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GlobalsUtil.CURRENT_USER is read once here, so both caches are keyed to the user who is
        // current at construction.
        if (GlobalsUtil.CURRENT_USER != null) {
            connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId());
            invitationCache = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId());
        }

        api = (NetworkingApi) RetrofitProvider.newBuilderApi(NetworkingApi.class);
    }

    /**
     * Does nothing unless the user is an Attendee whose status, with null counted as NONE, is
     * INBOUND and the session value is non-empty.
     */
    private void acceptInvite() {
        if (user != null && user instanceof Attendee) {
            Attendee attendee = (Attendee) user;
            Attendee.ConnectionStatus connectionStatus =
                    attendee.getConnectionStatus() != null ?
                            attendee.getConnectionStatus() : Attendee.ConnectionStatus.NONE;
            long invitationId = attendee.getInvitationId();
            String ticketKey = BaseSessionState.getInstance().getData();

            if (!TextUtils.isEmpty(ticketKey) && connectionStatus.equals(Attendee.ConnectionStatus.INBOUND)) {
                setAcceptLoading();
                api.acceptInvitation(invitationId, new AcceptInvitationPayload(connectionMethod))
                        .enqueue(acceptInviteCallback);
            }
        }
    }

    /**
     * Applies the same checks as acceptInvite, but the request is sent only after the dialog is
     * confirmed; choosing close cancels the dialog with no state change.
     */
    private void declineInvite() {
        if (user != null && user instanceof Attendee) {
            Attendee attendee = (Attendee) user;
            Attendee.ConnectionStatus connectionStatus =
                    attendee.getConnectionStatus() != null ?
                            attendee.getConnectionStatus() : Attendee.ConnectionStatus.NONE;
            // Declared final so the dialog listener can capture it.
            final long invitationId = attendee.getInvitationId();
            String ticketKey = BaseSessionState.getInstance().getData();

            if (!TextUtils.isEmpty(ticketKey) && connectionStatus.equals(Attendee.ConnectionStatus.INBOUND)) {
                new AlertDialog.Builder(getContext())
                        .setMessage(
                                getContext().getResources().getString(
                                        R.string.CANCEL_CONNECT_REQUEST_MESSAGE)
                        )
                        .setPositiveButton(
                                getContext().getResources().getString(R.string.CANCEL_REQUEST),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setDeclineLoading();
                                        api.cancelInvitation(invitationId)
                                                .enqueue(declineInviteCallback);
                                        }
                                    }
                        ).setNegativeButton(
                                getContext().getResources().getString(R.string.CLOSE),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }
                        )
                        .show();
            }
        }
    }

    /**
     * Non-Attendee users and a null status both count as NONE, so the view is visible only for
     * INBOUND.
     */
    private void setView(User user) {
        Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;

        if (user instanceof Attendee) {
            Attendee attendee = (Attendee) user;

            if (attendee.getConnectionStatus() != null) {
                connectionStatus = attendee.getConnectionStatus();
            }
        }

        setVisibility(connectionStatus.equals(Attendee.ConnectionStatus.INBOUND) ?
                VISIBLE : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.acceptAction = (SpinnerButtonLayout) findViewById(R.id.actionAccept);
        this.acceptAction.setOnClickListener(acceptClickListener);
        this.declineAction = (SpinnerButtonLayout) findViewById(R.id.actionDecline);
        this.declineAction.setOnClickListener(declineClickListener);
    }

    /**
     * Clears loading and re-enables both buttons, whichever one was busy.
     */
    public void onLoadingFinish() {
        this.acceptAction.stopLoading();
        this.declineAction.stopLoading();
        this.acceptAction.enable();
        this.declineAction.enable();
    }

    /**
     * The callbacks read this field when a response arrives, so a refresh while a call is running
     * makes them apply the result to the new user.
     */
    public void refresh(User user) {
        this.user = user;
        setView(user);
    }

    /**
     * The other button stays disabled until onLoadingFinish, so accept and decline cannot run at
     * once.
     */
    public void setAcceptLoading() {
        this.acceptAction.startLoading();
        this.declineAction.disable();
    }

    public void setDeclineLoading() {
        this.declineAction.startLoading();
        this.acceptAction.disable();
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }
}
