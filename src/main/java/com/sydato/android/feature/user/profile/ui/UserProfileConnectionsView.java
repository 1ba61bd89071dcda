/*
 * Lists the user's connections with an alphabet fast scroller. The data comes from
 * AsyncTaskNetworkingDataFetch, which calls back onAllNetworkingDataFetched with attendees,
 * connections and invitations. onFinishInflate builds the list and starts the first fetch, and
 * refreshConnections shows the overlay and starts another. While attached, the view listens on
 * EventBus for ConnectionChangedEvent to update one user's row, and for header collapse and expand
 * events to attach or detach the scroller.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.ProfileAvatarContainerView;
import com.sydato.attendees.UserProfileConnectionsAdapter;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileConnectionsView extends FrameLayout
        implements AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {

    /**
     * The last non-null fetch result, reused when a later fetch returns null.
     */
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult lastNetworkingDataFetchResult;
    private UserProfileConnectionsAdapter connectionsAdapter;
    private RecyclerView connectionsList;
    private LinearLayoutManagerWithCustomScrollers layoutManager;
    private View loadingOverlayConnections;
    private AlphabetScroller scroller;

    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Maps the clicked row view back to its adapter position to find the user to open.
            int position = connectionsList.getChildAdapterPosition(v);
            User user = connectionsAdapter.getItem(position);
            PublicProfileActivity.start(v.getContext(), user);
        }
    };

    private boolean shouldShowScroller = false;

    public UserProfileConnectionsView(Context context) {
        super(context);
    }

    public UserProfileConnectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void snapToTopOfConnections() {
        layoutManager.snapToPosition(0);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Null until onFinishInflate has created the adapter.
     */
    public List<AttendeeAdapterItem> getAllConnections() {
        return connectionsAdapter != null ? connectionsAdapter.getAllItems() : null;
    }

    public boolean isEmpty() {
        // Assumes onFinishInflate has already run, because the adapter is used here without a null
        // check.
        return connectionsAdapter.isEmpty();
    }

    @Override public void onAllNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        // Keep the previous result when the new fetch yields nothing
        if (result != null) {
            lastNetworkingDataFetchResult = result;
        }

        // The stored result is used only when the new result is null. Example: a fetch returns R1,
        // which is shown and kept; a later fetch returns null, so R1 is shown again. With no
        // result ever, the list is cleared.
        if (connectionsAdapter != null) {
            if (result != null) {
                connectionsAdapter.setAllItems(result.getAttendees(), result.getConnections(), result.getInvitations());
            } else if (lastNetworkingDataFetchResult != null) {
                connectionsAdapter.setAllItems(lastNetworkingDataFetchResult.getAttendees(), lastNetworkingDataFetchResult.getConnections(), lastNetworkingDataFetchResult.getInvitations());

            } else {
                connectionsAdapter.setAllItems(null);
            }
        }

        // The overlay is hidden on every path, including a null result.
        if (loadingOverlayConnections != null) {
            loadingOverlayConnections.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach; because the subscriptions are sticky, the latest event
        // of each type posted earlier is delivered right here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the adapter can be changed directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        if (event != null) {
            if (event.getUser() != null) {
                if (connectionsAdapter != null) {
                    if (connectionsAdapter != null) {
                        // Updates only the matching user rather than reloading the whole list.
                        connectionsAdapter.updateUser(event.getUser());
                    }
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingOverlayConnections = findViewById(R.id.loadingOverlayUserProfileConnectionsView);
        connectionsList = (RecyclerView) findViewById(R.id.userProfileConnectionsList);
        scroller = (AlphabetScroller) findViewById(R.id.fastScroller);
        connectionsAdapter = new UserProfileConnectionsAdapter(
                getContext(),
                connectionClickListener);
        connectionsList.setHasFixedSize(false);
        connectionsList.setAdapter(connectionsAdapter);
        layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        connectionsList.setLayoutManager(layoutManager);
        // The section header decoration comes from the adapter, so it follows the adapter's items.
        connectionsList.addItemDecoration(connectionsAdapter.getHeaderDecor());
        // The first fetch starts at inflation, before the view is attached.
        refreshConnections();


    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileAvatarContainerView.HeaderCollapsedEvent e) {
        // The scroller is bound to the list only while the header is collapsed, and detached again
        // when the header expands.
        scroller.setRecyclerView(connectionsList);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileAvatarContainerView.HeaderExpandedEvent e) {
        scroller.detach();
    }

    public void refreshConnections() {
        if (loadingOverlayConnections != null) {
            loadingOverlayConnections.setVisibility(View.VISIBLE);
        }
        // This view is the listener, so the result arrives in onAllNetworkingDataFetched.
        new AsyncTaskNetworkingDataFetch(getContext(), false, null, this).execute();
    }


}
