/*
 * Implements a connect/cancel button view whose state and network calls depend on an abstract
 * subclass that draws the loading, success and failure states. A tap on the connect or cancel
 * child first makes sure the user is logged in and, when a guide is set, publicly visible; it then
 * calls onAction, which sends an invitation when the shown user has no connection and cancels one
 * when the request is outbound. Login goes through a result-returning activity whose answer comes
 * back through an observer. That observer is registered on attach and unregistered on detach. Both
 * Retrofit callbacks update the invitation cache and the Attendee's status, then post a
 * ConnectionChangedEvent on the default EventBus.
 */
package com.sydato.attendees;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.cache.InvitationCache;
import com.sydato.attendees.checkin.UpdatePublicVisibilityRequest;
import com.sydato.attendees.popup.ActionResponseCallback;
import com.sydato.attendees.popup.action.UpdatePublicVisibilityAction;
import com.sydato.attendees.util.AttendeeAnalyticsUtil;
import com.sydato.models.Attendee;
import com.sydato.models.ErrorResponse;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.UriLauncher;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class OutboundActionView extends FrameLayout {
    /**
     * Request code for the login activity; activityObserver only handles a result that carries
     * this code.
     */
    protected static final int LOGIN_REQUEST_CODE = 10;
    /**
     * Static, so it is shared by every instance in the process; it lets only the view whose user
     * was last tapped act on the login result.
     */
    private static User CLICKED_USER;

    protected final ObservableActivity activity;

    protected ConnectionCache connectionCache;
    protected InvitationCache invitationCache;
    protected User user;

    private View connectActionView;
    private View cancelActionView;
    private NetworkingApi api;
    private String connectionMethod;

    /**
     * On success it caches the invitation, logs analytics, and marks the attendee OUTBOUND with
     * the new invitation id and guide name. On failure or a non-2xx response it shows a toast and
     * calls onLoadingFailure.
     */
    private Callback<Invitation> sendInvitationCallback = new Callback<Invitation>() {

        @Override
        public void onFailure(Call<Invitation> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            onLoadingFailure();
        }

        @Override
        public void onResponse(Call<Invitation> call, Response<Invitation> response) {
            if (!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
                onLoadingFailure();
                return;
            }

            // When the user has been cleared or the body is empty, neither onLoadingSuccess nor
            // the event is issued.
            if (user == null || response.body() == null) {
                return;
            }

            Invitation invitation = response.body();

            if (invitationCache != null) {
                invitationCache.write(invitation);
            }

            AnalyticsTrackerUtil.trackEvent(
                    AttendeeAnalyticsUtil.buildConnectionInitiatedEvent(
                            invitation.getInvitee() != null ? invitation.getInvitee().getLegacyUserId() : null, connectionMethod));
            // A plain User is wrapped in a new Attendee so that the posted event can carry a
            // connection status; the user field keeps its original object.
            Attendee attendee = user instanceof Attendee? (Attendee) user: new Attendee(user);

            if (attendee != null) {
                attendee.setConnectionStatus(Attendee.ConnectionStatus.OUTBOUND);
                attendee.setInvitationId(invitation.getId());

                attendee.setConnectionGuideName(invitation.getConnectionGuide() != null? invitation.getConnectionGuide().getName(): "");
            }

            onLoadingSuccess();
            EventBus.getDefault().post(new ConnectionChangedEvent(attendee));
        }
    };

    /**
     * Mirrors sendInvitationCallback for cancelling: it drops the invitation from the cache and
     * resets the status to NONE.
     */
    private Callback<ResponseBody> cancelInvitationCallback = new Callback<ResponseBody>() {

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            onLoadingFailure();
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
                onLoadingFailure();
                return;
            }

            // Runs before the Attendee check, so the subclass leaves its loading state even when
            // there is no attendee to update.
            onLoadingSuccess();

            if (user == null || !(user instanceof Attendee)) {
                return;
            }

            Attendee attendee = (Attendee) user;

            if (invitationCache != null) {
                // Uses the id still stored on the attendee, which is the one that cancelInvitation
                // sent.
                invitationCache.removeInvitation(attendee.getInvitationId());
            }

            attendee.setConnectionStatus(Attendee.ConnectionStatus.NONE);
            EventBus.getDefault().post(new ConnectionChangedEvent(attendee));
        }
    };

    private View.OnClickListener actionConnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionConnectClick();
        }
    };

    private View.OnClickListener actionCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionConnectClick();
        }
    };

    /**
     * Handles only a successful login that began from this view's tapped user. It fetches the
     * current public visibility for the guide and then runs the visibility update, which ends in
     * onAction. It returns true to mark the result as consumed; other results go to the default
     * handler.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(
                final int requestCode,
                final int resultCode,
                final Intent data
        ) {
            if (user == CLICKED_USER &&
                    resultCode == Activity.RESULT_OK &&
                    requestCode == LOGIN_REQUEST_CODE) {

                RequestQueue.getInstance().queue(new UpdatePublicVisibilityRequest.GetPublicVisibility(getContext(), (int) GlobalsUtil.GUIDE_ID) {
                    @Override
                    public void onSuccess(Attendee attendee) {
                        super.onSuccess(attendee);
                        performUpdatePublicVisibilityAction();
                    }
                });

                return true;
            }

            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * In the layout editor the context is not an ObservableActivity, so activity stays null. Every
     * later use of activity is guarded by isInEditMode. The caches exist only when a current user
     * is known, and both callbacks null-check invitationCache.
     */
    public OutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            this.activity = (ObservableActivity) context;
        } else {
            this.activity = null;
        }

        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);

        if (GlobalsUtil.CURRENT_USER != null) {
            connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId());
            invitationCache = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId());
        }
    }

    /**
     * Proceeds only for an Attendee with an OUTBOUND status and non-empty session data. The
     * invitation id is captured before the dialog, so the id shown at prompt time is the one that
     * gets cancelled.
     */
    private void cancelInvitation() {
        if (user == null || !(user instanceof Attendee)) {
            return;
        }

        final Attendee attendee = (Attendee) user;
        Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;
        connectionStatus = attendee.getConnectionStatus() != null ? attendee.getConnectionStatus() : Attendee.ConnectionStatus.NONE;

        if (TextUtils.isEmpty(BaseSessionState.getInstance().getData()) || !connectionStatus.equals(Attendee.ConnectionStatus.OUTBOUND)) {
            return;
        }

        final long invitationId = attendee.getInvitationId();

        new AlertDialog.Builder(activity)
                .setMessage(getContext().getResources().getString(R.string.CANCEL_CONNECT_REQUEST_MESSAGE))
                .setPositiveButton(getContext().getResources().getString(R.string.CANCEL_REQUEST),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the status as it was before the request, so the subclass
                                // can show loading in the outbound style.
                                startLoading(Attendee.ConnectionStatus.OUTBOUND);
                                api.cancelInvitation(invitationId).enqueue(cancelInvitationCallback);
                            }
                        })
                .setNegativeButton(getContext().getResources().getString(R.string.CLOSE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Makes the current user publicly visible for the guide and, on success, continues with
     * onAction. Both error callbacks do nothing, so the pending action is simply dropped.
     */
    private void performUpdatePublicVisibilityAction() {
        final UpdatePublicVisibilityAction updatePublicVisibilityAction = new UpdatePublicVisibilityAction(getContext(), GlobalsUtil.GUIDE_ID);

        updatePublicVisibilityAction.run(new ActionResponseCallback() {
            @Override
            public void onSuccess() {
                // Now publicly visible, so continue with the pending connection action
                onAction();
            }

            @Override
            public void onError(ErrorResponse error) {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Needs a user and non-empty session data. The payload carries the target's legacy id, the
     * guide id and the connectionMethod set by setConnectionMethod, which may be null.
     */
    private void sendInvitation() {
        if (user == null || TextUtils.isEmpty(BaseSessionState.getInstance().getData())) {
            return;
        }

        startLoading(Attendee.ConnectionStatus.NONE);
        api.sendInvitation(new InvitationPayload(user.getLegacyUserId(), GlobalsUtil.GUIDE_ID, connectionMethod))
                .enqueue(sendInvitationCallback);
    }

    public User getUser() {
        return user;
    }

    /**
     * A non-Attendee user, or one with a null status, counts as NONE and gets an invitation. Any
     * status other than NONE or OUTBOUND does nothing.
     */
    public void onAction() {
        if (user == null) {
            return;
        }

        Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;

        if (user instanceof Attendee) {
            Attendee attendee = (Attendee) user;
            connectionStatus = attendee.getConnectionStatus() != null ? attendee.getConnectionStatus() : Attendee.ConnectionStatus.NONE;
        }

        switch (connectionStatus) {
            case NONE:
                sendInvitation();
                break;
            case OUTBOUND:
                cancelInvitation();
                break;
        }
    }
    
    protected void onActionCancelClick(){
        onAction();
    }

    /**
     * The order matters: CLICKED_USER is recorded before the login check so that activityObserver
     * can match the result to this view. For example, with GUIDE_ID 5 and the user not publicly
     * visible for guide 5, a dialog asks to go public. When GUIDE_ID is 0 or the user is already
     * visible, onAction runs at once.
     */
    protected void onActionConnectClick() {
        // First check if the user is logged in
        CLICKED_USER = user;
        boolean isUserLoggedIn = BaseSessionState.getInstance().isUserLoggedIn();
        if(!isUserLoggedIn) {
            Intent loginIntent = UriLauncher.getIntent("gb://profile", getContext());
            // Casts the context to Activity; the result comes back through activityObserver with
            // LOGIN_REQUEST_CODE.
            ActivityCompat.startActivityForResult((Activity) getContext(), loginIntent, LOGIN_REQUEST_CODE, null);
            return;
        }

        boolean needsToBePublicToNetwork =
          GlobalsUtil.GUIDE_ID > 0L &&
          !CurrentUserPublicVisibilityEvents.getInstance().isPubliclyVisible(
            GlobalsUtil.GUIDE_ID
          );

        if(needsToBePublicToNetwork){
            new AlertDialog.Builder(activity)
              .setMessage(
                getContext().getResources().getString(
                  R.string.NETWORK_WITH_OTHERS_MUST_BE_PUBLIC))
              .setPositiveButton(getContext().getResources().getString(R.string.NETWORK_APPEAR_PUBLICLY),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    performUpdatePublicVisibilityAction();
                  }
                })
              .setNegativeButton(getContext().getResources().getString(R.string.CLOSE), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }
              })
              .show();
        } else {
            onAction();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // Paired with the unregister in onDetachedFromWindow, so a detached view no longer gets
        // activity results.
        activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (isInEditMode()) {
            return;
        }

        activity.activityObservable.unregister(activityObserver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain connectAction, because it is used without a null check;
        // cancelAction is optional.
        connectActionView = findViewById(R.id.connectAction);
        connectActionView.setOnClickListener(actionConnectClickListener);

        cancelActionView = findViewById(R.id.cancelAction);

        if (cancelActionView != null) {
            cancelActionView.setOnClickListener(actionCancelClickListener);
        }
    }

    /**
     * Stores the user first, so that callbacks and onAction work on the new user even in edit
     * mode, where only the rendering is skipped.
     */
    public void refresh(User user) {
        this.user = user;

        if (!isInEditMode()) {
            setView(this.user);
        }
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    /**
     * Subclasses render state: startLoading gets the status from before the request, and exactly
     * one of onLoadingSuccess or onLoadingFailure follows each handled response.
     */
    public abstract void onLoadingFailure();
    public abstract void onLoadingSuccess();
    public abstract void setView(User user);
    public abstract void startLoading(Attendee.ConnectionStatus connectionStatus);
}
