/*
 * Hosts the attendees view and keeps a search action and a checkable visibility item in step with
 * whether the user appears in this guide's attendee list. The first options-menu creation after a
 * view is made starts the first load. A visibility change seen by the observer reloads the list
 * only after that load, and only when the value really flipped. A visibility request disables the
 * item until it succeeds or fails, and bus events can toggle the item, re-enable it, turn
 * visibility on or reload after a new connection. Observer and bus registration last from onStart
 * to onStop.
 */
package com.sydato.attendees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.sydato.attendees.checkin.UpdatePublicVisibilityRequest;
import com.sydato.attendees.event.PublicVisibilityEvent;
import com.sydato.attendees.util.AttendeeConnectionCreatedEvent;
import com.sydato.models.Attendee;
import com.sydato.models.ErrorResponse;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.RequestQueue;
import com.sydato.util.SmartObserver;
import com.sydato.util.router.UriLauncher;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The attendees module: the guide's attendees and the user's connections (AttendeesView), a search over both and
 * a switch to appear in the guide's attendee list or leave it.
 */
public class AttendeesFragment extends ModuleFragment {

    private AttendeesView attendeesView;
    private MenuItem visibilityItem;
    /**
     * Set when the first refresh starts in onCreateOptionsMenu, and reset for each new view so a
     * recreated view loads again.
     */
    private boolean loaded = false;
    /**
     * Last known visibility, compared in the observer to tell a real change from a repeated
     * notification.
     */
    private boolean publiclyVisible;

    /* the user appearing in the list or leaving it changes the list */
    private final SmartObserver<HashSet> visibilityObserver = new SmartObserver<HashSet>() {
        @Override
        public void update(HashSet guides) {
            updateVisibilityItem();
            boolean visible = CurrentUserPublicVisibilityEvents.getInstance().isPubliclyVisible(guideId);
            // Example: visibility goes from false to true after the first load, so the list
            // reloads; the same value again, or any change before loading, only updates the stored
            // value.
            if (loaded && visible != publiclyVisible) {
                attendeesView.refresh(true);
            }
            publiclyVisible = visible;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendees, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        attendeesView = view.findViewById(R.id.attendeesView);
        loaded = false;
        super.onViewCreated(view, savedInstanceState);

        // The current visibility is asked for only for a signed-in user in a guide with a positive
        // id; the id is narrowed to int for the request.
        if (BaseSessionState.getInstance().isUserLoggedIn() && guideId > 0) {
            RequestQueue.getInstance().queue(new UpdatePublicVisibilityRequest.GetPublicVisibility(getContext(), (int) guideId));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Seeded before the observer is added so the first notification compares against the
        // present value, not one left from before onStop.
        publiclyVisible = CurrentUserPublicVisibilityEvents.getInstance().isPubliclyVisible(guideId);
        CurrentUserPublicVisibilityEvents.getInstance().addObserver(visibilityObserver);
    }

    @Override
    public void onStop() {
        CurrentUserPublicVisibilityEvents.getInstance().deleteObserver(visibilityObserver);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        SearchView searchView = new SearchView(requireContext());
        searchView.setQueryHint(getString(R.string.SEARCH_HINT));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView itself; filtering already
                // happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                attendeesView.search(query);
                return true;
            }
        });

        MenuItem searchItem = menu.add(Menu.NONE, R.id.search, Menu.NONE, R.string.SEARCH_HINT)
                .setIcon(R.drawable.ic_search_24)
                .setActionView(searchView)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                attendeesView.onAttendeeSearchStarted();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // The query is cleared before search mode ends so the full list is back when the
                // item collapses.
                attendeesView.search("");
                attendeesView.onAttendeeSearchFinished();
                return true;
            }
        });
        attendeesView.setSearchMenuItem(searchItem);

        visibilityItem = menu.add(Menu.NONE, R.id.publicVisibility, Menu.NONE, R.string.APPEAR_IN_ATTENDEE_LIST)
                .setCheckable(true);
        // Visibility may already be known when the menu is built, so the checked state is set
        // right away.
        updateVisibilityItem();

        // The menu can be created more than once per view; the flag keeps the first load to one.
        if (!loaded) {
            loaded = true;
            attendeesView.refresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.publicVisibility) {
            // The request asks for the opposite of what the item now shows.
            setPubliclyVisible(!item.isChecked());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateVisibilityItem() {
        if (visibilityItem != null) {
            visibilityItem.setChecked(CurrentUserPublicVisibilityEvents.getInstance().isPubliclyVisible(guideId));
        }
    }

    /**
     * Checks the user in to (or out of) the guide's attendee list; a guest signs in first.
     */
    private void setPubliclyVisible(boolean visible) {
        // A guest is sent to the profile screen to sign in and no request is made.
        if (!BaseSessionState.getInstance().isUserLoggedIn()) {
            UriLauncher.launch("gb://profile", requireContext());
            return;
        }
        // Disabled while the request runs; both callbacks below enable it again.
        visibilityItem.setEnabled(false);
        RequestQueue.getInstance().queue(new UpdatePublicVisibilityRequest.SetPublicVisibility(getContext(), (int) guideId, visible) {
            @Override
            public void onError(ErrorResponse error) {
                super.onError(error);
                visibilityItem.setEnabled(true);
            }

            @Override
            public void onSuccess(Attendee currentUser) {
                super.onSuccess(currentUser);
                visibilityItem.setEnabled(true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TogglePublicVisibilityEvent event) {
        // The item is null until the options menu exists, so earlier events change nothing.
        if (visibilityItem != null) {
            visibilityItem.setEnabled(event.isEnabled());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeesLoadedEvent event) {
        if (visibilityItem != null) {
            visibilityItem.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublicVisibilityEvent event) {
        // This event only ever asks to appear in the list, and still goes through the sign-in
        // check.
        setPubliclyVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeConnectionCreatedEvent event) {
        // A new connection reloads the list the same way a visibility change does.
        attendeesView.refresh(true);
    }
}
