/*
 * A frame holding a recycler list whose adapter comes from createAdapter, so a subclass picks the
 * adapter and what show puts in it. After inflation the list gets a linear layout, the adapter's
 * header decoration and an alphabet fast scroller. refresh keeps the last non-null fetch result,
 * which is shown again when the alert banner is tapped. A tapped row calls the item listener and
 * opens that user's profile. The event bus subscription lasts while the view is attached to a
 * window.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.event.AttendeeAlertBannerClicked;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.Attendee;
import com.sydato.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The attendees page of the attendees module: the guide's attendees from A to Z with their connect buttons, under
 * the profile banner where it shows. A tap opens the attendee's profile.
 */
public class AttendeesListContainerView extends FrameLayout {

    /**
     * Protected so a subclass's show can fill it; null until onFinishInflate runs.
     */
    protected AttendeesAdapter adapter;
    private RecyclerView list;
    private View keyline;
    private AttendeesPagerAdapter.ItemSelectedListener itemSelectedListener;
    /**
     * Kept so a banner tap can redraw the same data without a new fetch.
     */
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult lastResult;

    private final View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped row's adapter position picks the user; a row with no user does nothing,
            // not even the listener call.
            User user = adapter.getItem(list.getChildAdapterPosition(v));
            if (user == null) {
                return;
            }
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected();
            }
            PublicProfileActivity.start(getContext(), user);
        }
    };

    public AttendeesListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The attendees page shows actions and the banner and tags its connections as attendee_list;
     * subclasses return their own adapter.
     */
    protected AttendeesAdapter createAdapter(View.OnClickListener onClickListener) {
        return new AttendeesAdapter(getContext(), onClickListener, true, true, true, "attendee_list");
    }

    /**
     * Shows the fetched data this page lists.
     */
    protected void show(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        adapter.setAttendees(result.getAttendees());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        list = findViewById(R.id.attendeesList);
        keyline = findViewById(R.id.tab_group_keyline);
        // Made only after the list is found, since the list, header decoration and fast scroller
        // all need both.
        adapter = createAdapter(onClickListener);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        list.addItemDecoration(adapter.getHeaderDecor());
        ((AlphabetScroller) findViewById(R.id.fastScroller)).setRecyclerView(list);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeAlertBannerClicked event) {
        // Before any refresh the stored result is null and this does nothing.
        refresh(lastResult);
    }

    public UserRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    public View getKeyline() {
        return keyline;
    }

    public void refresh(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        // A null result is ignored, so the data already shown stays.
        if (result != null) {
            lastResult = result;
            show(result);
        }
    }

    public void search(String query) {
        adapter.search(query);
    }

    public void setItemSelectedListener(AttendeesPagerAdapter.ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void updateAttendee(Attendee attendee) {
        adapter.updateUser(attendee);
    }
}
