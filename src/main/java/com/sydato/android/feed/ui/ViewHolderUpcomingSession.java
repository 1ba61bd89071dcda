/*
 * Binds a feed card that shows either upcoming sessions (type 9) or the user's own schedule (type
 * 11). The constructor inflates the layout and looks up the three views once, and the holder
 * reuses them on each bind. configure rejects a null card or an empty id list, then sets the
 * title, button text and click target through one of the populate methods. It then loads
 * GuideEvent rows by id through the guide's DaoSession and shows the first event's localized start
 * time. Last, it hands the holder to SessionCardViewHelper.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.component.DateTimeTextView;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class ViewHolderUpcomingSession extends RecyclerView.ViewHolder {
    private TextView sessionTitle;
    private DateTimeTextView sessionStartTime;
    private TextView viewButtonText;

    public ViewHolderUpcomingSession(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_upcoming_session, parent, false));
        sessionTitle = itemView.findViewById(R.id.sessionTitle);
        sessionStartTime = itemView.findViewById(R.id.sessionTime);
        viewButtonText = itemView.findViewById(R.id.viewButtonText);
    }

    /**
     * Runs one greenDAO query per non-null id, in list order, and appends each unique() result,
     * which is null when no row matches. It fills and returns the caller's list rather than a new
     * one. A null dao returns the list unchanged.
     */
    private static List<GuideEvent> getEvents(List<Integer> idArray, List<GuideEvent> events, DaoSession session) {
        AbstractDao<GuideEvent, Long> dao = session.getGuideEventDao();
        if (dao != null) {
            for (Integer currItemId : idArray) {
                if (currItemId != null) {
                    GuideEvent currEvent = null;
                    QueryBuilder<GuideEvent> query = dao.queryBuilder();

                    query.where(GuideEventDao.Properties.Id.eq(currItemId));
                    currEvent = query.unique();

                    events.add(currEvent);
                }
            }
        }
        return events;
    }

    private void populateMySessionCard(final Context context, final SessionCard sessionCard) {
        sessionTitle.setText(context.getString(R.string.MY_SCHEDULE_HEADER));
        viewButtonText.setText(context.getString(R.string.VIEW_MY_SCHEDULE));
        viewButtonText.setOnClickListener(view -> {
            FeedUtil.trackCardInteraction(sessionCard.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_MY_SCHEDULE);
            ScheduleActivity.start(context, true);
        });
    }

    private void populateUpcomingSessionCard(final Context context, final SessionCard sessionCard) {
        // The count in the title is the number of ids on the card, so three ids format the string
        // with 3.
        sessionTitle.setText(context.getString(R.string.UPCOMING_SESSION, sessionCard.getSessionIds().size()));
        viewButtonText.setText(context.getString(R.string.VIEW_ALL_SESSIONS));
        viewButtonText.setOnClickListener(view -> {
            FeedUtil.trackCardInteraction(sessionCard.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_SCHEDULE);
            ScheduleActivity.start(context, false);
        });
    }

    // type 9 is the upcoming sessions card, type 11 the my schedule card
    public void configure(SessionCard sessionCard, final int type, Guide guide) {
        if (sessionCard == null) {
            return;
        }

        // Cards other than type 11 need ids on the card itself. Type 11 reads the global
        // my-schedule list instead, checked just below.
        if ((type != 11) && (sessionCard.getSessionIds() == null || sessionCard.getSessionIds().isEmpty())) {
            return;
        }

        if ((type == 11) && (FeedUtil.getMyScheduleSessionIds() == null || FeedUtil.getMyScheduleSessionIds().isEmpty())) {
            return;
        }

        Context context = itemView.getContext();

        // guide is used without a null check, so callers must pass one.
        DaoSession daoSession = guide.getDatabase(itemView.getContext()).getSession();
        List<GuideEvent> events = new ArrayList<>();

        // Any type other than 9 or 11 skips both branches. events stays empty, so the start time
        // is cleared to null.
        if (type == 9) {
            populateUpcomingSessionCard(context, sessionCard);
            events = getEvents(sessionCard.getSessionIds(), events, daoSession);

        } else if (type == 11) {
            populateMySessionCard(context, sessionCard);
            events = getEvents(FeedUtil.getMyScheduleSessionIds(), events, daoSession);
        }

        // Only the first id's event matters. The date is null when the list is empty or that first
        // lookup found no row.
        Date sessionDate = !events.isEmpty() && events.get(0) != null ? DateUtil.getLocalizedDate(context, events.get(0).getGuideZonedStartTimeString()) : null;
        sessionStartTime.setDate(sessionDate);

        // The helper is created for what its constructor does with this holder; the instance is
        // not kept.
        new SessionCardViewHelper(context, guide, this, sessionCard, type);
    }
}
