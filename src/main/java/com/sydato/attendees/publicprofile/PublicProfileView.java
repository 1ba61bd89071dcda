/*
 * Shows a user's profile, either another attendee or the signed-in user, together with its
 * connection actions inside the hosting activity. A caller passes a user to refresh, which starts
 * a networking data fetch with this view as its listener. When the fetch reports back, the user
 * may be replaced by the copy found among invitations or connections, and the profile is marked
 * private when no matching attendee exists. refreshContent then fills every child view. Child
 * views are bound in onFinishInflate, so content can only be shown after inflation. Removing a
 * connection goes through a confirmation dialog, a remote call and a callback that updates the
 * cache and posts a change event.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.InboundActionView;
import com.sydato.attendees.NetworkingApi;
import com.sydato.attendees.R;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.util.NetworkingUtil;
import com.sydato.models.AppProfile;
import com.sydato.models.Attendee;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.BlurTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the networking fetch result and theme changes; outside edit mode the hosting context
 * must be an ObservableActivity.
 */
public class PublicProfileView extends RelativeLayout implements AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {

    /**
     * Built only when a user is signed in at construction and stays null otherwise, so every use
     * checks it first.
     */
    private ConnectionCache connectionCache;
    private NetworkingApi api;

    private final ObservableActivity activity;

    /**
     * Set by each fetch result: true when the fetched attendee list has no match for the shown
     * user. It hides the connection actions and can show the unavailable-info message.
     */
    private boolean isProfilePrivate = false;

    private ImageView avatar;
    private ImageView coverImage;

    private TextView name;
    private CalloutView calloutView;
    private NotConnectedTextView notConnectedView;

    private SendMessageButtonView sendMessageButton;
    private CreateMeetingButtonView createMeetingButton;
    private PublicProfileContactInfoView contactInfoView;

    private View userInfoUnavailable;
    private View removeConnectionButton;

    private PublicProfileOutboundActionView publicProfileOutboundActionView;
    private InboundActionView publicProfileInboundActionView;

    private View loadingOverlay, loadingOverlayOpaque;

    private View socialContainer;
    /**
     * The profile being shown. refresh replaces it, the fetch result may replace it again, and the
     * remove-connection callback reads it when the response arrives.
     */
    private User user;
    /**
     * refreshContent recomputes this as true only for an ACTIVE connection; the constructor starts
     * it at false outside edit mode.
     */
    private boolean isMessagingAllowed = true;

    private View jobContainer;
    private View titleContanier;
    private TextView title;

    private View companyContainer;
    private TextView company;

    public PublicProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            activity = null;
        } else {
            // The cast fails for any context that is not an ObservableActivity. The observer
            // registered here is unregistered in onDetachedFromWindow.
            this.activity = (ObservableActivity) context;
            activity.activityObservable.register(activityObserver);

            isMessagingAllowed = false;

            api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
            User currentUser = GlobalsUtil.CURRENT_USER;
            if (currentUser != null) {
                connectionCache = new ConnectionCache(context, currentUser.getLegacyUserId());
            }
        }
    }

    // Return true if this user is the same as the current logged in user else false
    private boolean isCurrentUser(User user) {
        // Compares ids only; a null on either side, such as when nobody is signed in, yields
        // false.
        User currentUser = GlobalsUtil.CURRENT_USER;
        if (currentUser != null && user != null) {
            return currentUser.getId() == user.getId();
        }
        return false;
    }

    private void setAvatar(User currentUser) {
        ActionBarUtil.setAvatar(getContext(), avatar, currentUser.getAvatar(), currentUser.getFirstName());
    }

    private void setCoverImage(User currentUser) {
        String avatarUrl = currentUser.getAvatar();

        String user = currentUser.getFirstName();

        // The placeholder colour derived from the first name is set first, so the cover is never
        // blank when the avatar URL is empty or the image has not loaded yet. A non-empty URL is
        // then loaded blurred on top of it.
        int fallbackColor = AvatarPlaceholderDrawer.getBackgroundColor(user);
        coverImage.setBackgroundColor(fallbackColor);

        if (!TextUtils.isEmpty(avatarUrl)) {

            RequestCreator requestCreator = Picasso.with(getContext())
                    .load(ActionBarUtil.addHttpToUrl(avatarUrl, getContext()));

            requestCreator.transform(new BlurTransformation(getContext()));
            requestCreator.into(coverImage);
        }

    }

    private void setJobInfo(User currentUser) {

        // Both fields stay null without an app profile, which hides the whole job block. Example:
        // company "X" with an empty title shows the company row and hides the title row. The job
        // container stays visible because one row is shown.
        AppProfile appProfile = currentUser.getAppProfile();
        String company = null;
        String title = null;

        if (appProfile != null) {
            company = currentUser.getAppProfile().getCompany();
            title = currentUser.getAppProfile().getPosition();
        }

        this.title.setText(title);
        this.company.setText(company);

        boolean shouldShowCompany = company != null && !company.isEmpty();
        boolean shouldShowTitle = title != null && !title.isEmpty();

        int companyVisibility = shouldShowCompany ? VISIBLE : GONE;
        int titleVisibility = shouldShowTitle ? VISIBLE : GONE;
        companyContainer.setVisibility(companyVisibility);
        titleContanier.setVisibility(titleVisibility);

        int jobContainerVisibility = shouldShowCompany || shouldShowTitle ? VISIBLE : GONE;
        jobContainer.setVisibility(jobContainerVisibility);

    }

    private void setLoading(boolean loading) {
        // Only the translucent overlay is toggled here. The opaque one is only ever hidden, by
        // refreshContent.
        int visibility = loading ? VISIBLE : GONE;
        loadingOverlay.setVisibility(visibility);
    }

    private void setMessagingAction(boolean shouldSetMessagingAction) {
        // The button stays hidden on the signed-in user's own profile even when messaging is
        // allowed.
        boolean shouldShowMessagingAction = !isCurrentUser(user) && shouldSetMessagingAction;
        int visibility = shouldShowMessagingAction ? VISIBLE : GONE;
        sendMessageButton.setVisibility(visibility);
    }

    /**
     * Fills the name, avatar, cover and job fields without null checks, so the caller must pass a
     * non-null user.
     */
    private void setView(User currentUser) {
        name.setText(UserUtil.getName(getContext(), currentUser.getFirstName(), currentUser.getLastName()));

        setAvatar(currentUser);
        setCoverImage(currentUser);
        setJobInfo(currentUser);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in the constructor, so the activity no longer holds this
        // view's observer after detach.
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Handles the remove-connection call. Every outcome hides the loading overlay that the
     * dialog's confirm button showed.
     */
    private Callback<ResponseBody> removeConnectionCallback = new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                // Reads the user field at response time, not when the dialog opened; only an
                // Attendee carries connection data to clear.
                if (PublicProfileView.this.user != null && PublicProfileView.this.user instanceof Attendee) {
                    Attendee attendee = (Attendee) PublicProfileView.this.user;
                    if (connectionCache != null) {
                        // The cache entry is dropped only when a cache was built at construction.
                        connectionCache.removeConnection(attendee.getConnectionId());
                    }
                    attendee.setConnectionStatus(Attendee.ConnectionStatus.NONE);
                    // The status is reset before posting, so ConnectionChangedEvent subscribers
                    // see NONE. This view does not call refreshContent here.
                    EventBus.getDefault().post(new ConnectionChangedEvent(attendee));
                }
            } else {
                // A non-success HTTP status gets the same generic error toast as a transport
                // failure.
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }
            setLoading(false);
        }
    };

    @Override
    protected void onFinishInflate() {
        // Every lookup below must finish before refreshContent or setLoading run, because those
        // methods use these fields without null checks.
        super.onFinishInflate();

        this.avatar = findViewById(R.id.avatar);
        this.coverImage = findViewById(R.id.coverImage);
        this.name = findViewById(R.id.name);

        this.loadingOverlay = findViewById(R.id.loadingOverlayPublicProfileView);
        this.loadingOverlayOpaque = findViewById(R.id.loadingOverlayPublicProfileViewOpaque);

        calloutView = findViewById(R.id.calloutView);
        notConnectedView = findViewById(R.id.notConnectedView);
        sendMessageButton = findViewById(R.id.sendMessageButtonView);
        createMeetingButton = findViewById(R.id.createMeetingButtonView);
        socialContainer = findViewById(R.id.socialContainer);
        contactInfoView = findViewById(R.id.contactInfo);

        userInfoUnavailable = findViewById(R.id.emptyUserInfo);

        publicProfileOutboundActionView = findViewById(R.id.publicProfileOutboundActionView);
        // The outbound action view shares this translucent overlay, so its requests show the same
        // loading state as removal.
        publicProfileOutboundActionView.setLoadingView(loadingOverlay);
        publicProfileInboundActionView = findViewById(R.id.publicProfileInboundActionView);

        removeConnectionButton = findViewById(R.id.removeConnectionAction);
        removeConnectionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                removeConnection();
            }
        });

        jobContainer = findViewById(R.id.jobContainer);
        titleContanier = findViewById(R.id.titleContainer);
        title = findViewById(R.id.jobTitle);

        companyContainer = findViewById(R.id.companyContainer);
        company = findViewById(R.id.jobCompany);

        // Both action views are given the same connection method tag.
        publicProfileInboundActionView.setConnectionMethod("profile_view");
        publicProfileOutboundActionView.setConnectionMethod("profile_view");

        // When the build has social linking disabled, the social links are hidden here and nothing
        // in this class shows them again.
        if (!Build.isSocialLinkingEnabled(getContext())) {
            socialContainer.setVisibility(GONE);
        }
    }

    private void refreshContent() {
        // A null user leaves every view untouched, including the opaque loading overlay.
        if (user != null) {
            setView(user);

            boolean isCurrentUser = isCurrentUser(user);

            // Non-attendee users count as NONE. They never get messaging, and on a private profile
            // they see the unavailable message.
            Attendee.ConnectionStatus connectionStatus = Attendee.ConnectionStatus.NONE;
            if (user instanceof Attendee) {
                connectionStatus = ((Attendee) user).getConnectionStatus();
            }

            isMessagingAllowed = connectionStatus == Attendee.ConnectionStatus.ACTIVE;

            // if the networking associated with the current guide is private
            // there should not be able to send messages or view connection status
            if (isCurrentUser || isProfilePrivate) {
                publicProfileOutboundActionView.setVisibility(GONE);
                publicProfileInboundActionView.setVisibility(GONE);
                notConnectedView.setVisibility(GONE);
            } else {
                // for a public networking guide
                publicProfileOutboundActionView.refresh(user);
                publicProfileInboundActionView.refresh(user);
                notConnectedView.setContent(user);
            }

            // Example: a private profile of another user with status NONE shows the message. The
            // same profile with any other status hides it.
            boolean showUserInfoUnavailableMessage = isProfilePrivate && !isCurrentUser && connectionStatus == Attendee.ConnectionStatus.NONE;

            userInfoUnavailable.setVisibility(showUserInfoUnavailableMessage ? VISIBLE : GONE);

            // The button's user and guide id are set on every pass, while its visibility is
            // decided afterwards by setMessagingAction.
            sendMessageButton.refresh(user);
            sendMessageButton.setGuideId(GlobalsUtil.GUIDE_ID);

            createMeetingButton.setGuide(GlobalsUtil.GUIDE);
            createMeetingButton.refresh(user);

            setMessagingAction(isMessagingAllowed);

            contactInfoView.setContent(user, isCurrentUser);
            calloutView.setContent(user, isCurrentUser);
            // Asks the activity to rebuild its options menu once the profile content has changed.
            activity.invalidateOptionsMenu();

            // Hiding the opaque overlay only here means the profile is revealed after the first
            // content pass.
            loadingOverlayOpaque.setVisibility(GONE);
        }
    }

    @Override
    public void onAllNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult networkingDataFetchResult) {
        // Runs on fetch completion with the user stored by refresh. Connections and invitations
        // are matched by legacy user id, and attendees by the user object.
        User userFromConnections = NetworkingUtil.getConnectionUser(networkingDataFetchResult.getConnections(), user.getLegacyUserId());
        User userFromInvitations = NetworkingUtil.getInvitationUser(networkingDataFetchResult.getInvitations(), user.getLegacyUserId());

        Attendee matchingAttendee = (Attendee) NetworkingUtil.getMatchingAttendee(networkingDataFetchResult.getAttendees(), user);

        // A missing attendee match marks the profile private, even when a connection or invitation
        // was found.
        isProfilePrivate = matchingAttendee == null;

        // An invitation copy wins over a connection copy; if neither matches, the user passed to
        // refresh is kept.
        if (userFromInvitations != null) {
            user = userFromInvitations;
        } else if (userFromConnections != null) {
            user = userFromConnections;
        }

        refreshContent();
    }

    public void refresh(User user) {
        // A null user is ignored and the previous user stays. Otherwise the fetch runs for the
        // current guide and reports back to onAllNetworkingDataFetched.
        if (user != null) {
            this.user = user;
            new AsyncTaskNetworkingDataFetch(getContext(), false, GlobalsUtil.GUIDE, this).execute();
        }
    }

    public void removeConnection() {
        if (user != null && user instanceof Attendee) {
            final Attendee attendee = (Attendee) user;
            // A missing status counts as NONE, so no dialog appears.
            final Attendee.ConnectionStatus connectionStatus = attendee.getConnectionStatus() != null ? attendee.getConnectionStatus() : Attendee.ConnectionStatus.NONE;

            // Removal is offered only with non-empty session data and an ACTIVE connection;
            // otherwise the click does nothing.
            if (!TextUtils.isEmpty(BaseSessionState.getInstance().getData()) && connectionStatus.equals(Attendee.ConnectionStatus.ACTIVE)) {

                // Captured when the dialog opens, so the request targets the connection shown at
                // that moment.
                final long connectionId = attendee.getConnectionId();

                new AlertDialog.Builder(getContext())
                        .setMessage(getContext().getResources().getString(R.string.REMOVE_CONNECTION_QUESTION))
                        .setPositiveButton(getContext().getResources().getString(R.string.REMOVE), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The overlay stays up until removeConnectionCallback hides it on
                                // success or failure.
                                setLoading(true);
                                api.removeConnection(connectionId).enqueue(removeConnectionCallback);
                            }
                        }).setNegativeButton(getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling sends no request, so the overlay is cleared here instead of
                        // by the callback.
                        setLoading(false);
                        dialog.cancel();
                    }
                }).show();
            }
        }
    }

    /**
     * Forwards both callbacks to the base observer without extra handling; it is the object
     * registered with the activity's observable.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }
    };
}
