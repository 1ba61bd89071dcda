/*
 * Binds one feed session card to its data. It builds a session query from the card's ids, or from
 * the user's schedule for card type 11, loads the matching rows, and shows them through a
 * ScheduleRecyclerAdapter inside a SessionView. The constructor wires everything up: it picks the
 * recycler view by view holder type, displaces any helper that an earlier binding tagged on the
 * same item view, registers on the EventBus and starts the first load. Refresh events and messages
 * trigger later loads, while attaching and detaching the item view switches the EventBus
 * registration on and off. Clicking a row records an analytics interaction and opens that
 * session's details.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.feed.LoadSessionItems;
import com.sydato.android.feed.SessionQuery;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.util.eventbus.Event;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.LocalDate;

public class SessionCardViewHelper implements ScheduleRecyclerAdapter.onRowSelectionListener, MessageListener, View.OnAttachStateChangeListener {

    private LoadSessionItems loadItems;
    private ScheduleRecyclerAdapter scheduleCursorAdapter;
    private Context context;
    private Guide guide;
    private SessionQuery query;
    private LocalDate date;
    private int sessionCardType;
    private RecyclerView.ViewHolder viewHolder;
    private SessionView view;
    private boolean showHeaders;

    /**
     * The first result creates the adapter and hands it to the view together with the card's date.
     * Later results refresh the existing adapter in the guide's time zone. UI work is skipped when
     * the context or view is null.
     */
    private LoadSessionItems.Listener loadSessionListener = new LoadSessionItems.Listener() {
        @Override
        public void onItemsLoaded(List<ScheduleRowData> rows) {
            if (context != null && view != null) {
                if (scheduleCursorAdapter == null) {
                    scheduleCursorAdapter = new ScheduleRecyclerAdapter(
                            context,
                            guide.getSummary().dateTimeZone,
                            rows,
                            showHeaders,
                            true);

                    view.setAdapter(scheduleCursorAdapter, date);
                } else {
                    scheduleCursorAdapter.refresh(guide.getSummary().dateTimeZone, rows);
                }
            }

            // This runs even when the UI work was skipped. It reopens the guard in loadEvents;
            // without it, Refresh and onMessage could never start another load.
            loadItems = null;
        }
    };

    public SessionCardViewHelper(Context context,
                                 Guide guide,
                                 RecyclerView.ViewHolder viewHolder,
                                 SessionCard sessionCardListener,
                                 int cardType) {
        this.context = context;
        this.guide = guide;
        this.viewHolder = viewHolder;
        this.date = LocalDate.now();
        this.sessionCardType = cardType;
        query = initQuery(sessionCardListener, cardType);

        boolean isPopularSessionCard = viewHolder instanceof ViewHolderPopularSession;
        FeedSessionRecyclerView sessionRecyclerView;

        if (isPopularSessionCard) {
            sessionRecyclerView = (FeedSessionRecyclerView) viewHolder.itemView.findViewById(R.id.popularSessionsView);
        } else {
            sessionRecyclerView = (FeedSessionRecyclerView) viewHolder.itemView.findViewById(R.id.sessionRecyclerView);
        }

        // On first construction getAdapter() is still null, because the adapter is only created
        // once rows arrive and is then passed to the view through setAdapter.
        view = new SessionView(
                context,
                guide,
                sessionRecyclerView,
                viewHolder.itemView,
                getAdapter(),
                getDate(),
                cardType);

        // This is set before loadEvents so that the adapter built from the loaded rows shows
        // headers only on popular-session cards.
        showHeaders = isPopularSessionCard;

        // one helper per card view: the one of its last binding goes
        Object previous = viewHolder.itemView.getTag();
        // The helper from the item view's earlier binding stops listening for attach changes and
        // bus events, so it no longer reloads into the reused view.
        if (previous instanceof SessionCardViewHelper) {
            viewHolder.itemView.removeOnAttachStateChangeListener((SessionCardViewHelper) previous);
            EventBus.getDefault().unregister(previous);
        }
        viewHolder.itemView.setTag(this);
        viewHolder.itemView.addOnAttachStateChangeListener(this);
        EventBus.getDefault().register(this);

        loadEvents();
    }

    private LoadSessionItems getLoadItems() {
        return LoadSessionItems.getLoadAll(query, guide, context);
    }

    /**
     * Fills an array of exactly nElementsToLoad slots with the leading ids in order. Null entries
     * and a null list leave zeros, and extra ids are ignored. For example, ids [5, null, 9] with 2
     * slots give [5, 0].
     */
    private long[] getSessionIds(List<Integer> contentIds, int nElementsToLoad) {
        long[] selectedSessions = new long[nElementsToLoad];
        if (contentIds == null) {
            return selectedSessions;
        }
        int index = 0;
        for(Integer cellDataIndex : contentIds) {
            if (index < nElementsToLoad && cellDataIndex != null) {
                selectedSessions[index] = cellDataIndex;
            }
            index++;
        }
        return selectedSessions;
    }

    private SessionQuery initQuery(SessionCard sessionCardListener, int cardType) {
        final long[] selectedSessions;
        // Card type 11 shows the user's own schedule
        if (cardType == 11) {
            // Only the first id of the user's schedule is kept.
            selectedSessions = getSessionIds(FeedUtil.getMyScheduleSessionIds(), 1);
        } else {
            // The count is capped at two: one id gives 1, three or more give 2, and an empty list
            // gives 0, which yields an empty array. A null list gives 2, so the query gets two
            // zero ids.
            int numberElementsToLoad = sessionCardListener.getSessionIds() != null
                    && sessionCardListener.getSessionIds().size() <= 2
                    ? sessionCardListener.getSessionIds().size()
                    : 2;

            selectedSessions = getSessionIds(sessionCardListener.getSessionIds(), numberElementsToLoad);
        }
        return new SessionQuery(guide.getGuideId(), false, selectedSessions);
    }

    /**
     * The guard allows at most one queued load per helper until the listener clears loadItems.
     */
    private void loadEvents() {
        if (loadItems == null) {
            loadItems = getLoadItems();
            loadItems.setListener(loadSessionListener);
            loadItems.queueSerial();
        }
    }

    /**
     * Delivered on the main thread, so the listener's adapter work stays on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Refresh event) {
        loadEvents();
    }

    @Override
    public void onItemClicked(Context context, int position) {
        // The value -1 is tracked when no adapter exists yet.
        FeedUtil.trackCardInteraction(
                FeedUtil.getSessionCardType(sessionCardType),
                AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_SESSION_DETAIL,
                Long.valueOf(getAdapter() != null ? getAdapter().getItemId(position) : -1L));

        context.startActivity(EventDetailsActivity.getIntent(context,
                guide.getGuideId(),
                scheduleCursorAdapter.getItemId(position)));
    }

    public static class NotifyDataSetChanged extends Event {

    }

    public static class DestroyActionMode extends Event {

    }

    public static class Refresh extends Event {

    }

    /**
     * Carries the sender's arguments in a Bundle.
     */
    public static class RefreshTracks extends Event {

        public Bundle arguments;

        public RefreshTracks(Bundle args) {
            arguments = args;
        }
    }

    public ScheduleRecyclerAdapter getAdapter() {
        return scheduleCursorAdapter;
    }

    public LocalDate getDate() {
        return date;
    }

    @Override
    public void onMessage() {
        loadEvents();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The constructor has already registered this helper, and EventBus throws on a second
        // registration, so the check is needed on the first attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // While detached, the helper receives no Refresh events, but messages can still trigger
        // loads.
        EventBus.getDefault().unregister(this);
    }
}
