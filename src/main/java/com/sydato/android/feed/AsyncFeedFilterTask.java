/*
 * Filters and updates a list of feed cards in the background, in place. It removes session cards
 * whose events are gone from the guide database. It trims the personal-schedule card to scheduled
 * events that start soon and stores those IDs in FeedUtil. It drops photo-invite cards when no
 * guide album accepts uploads, and sets like state and like counts on postings. The guide DAO and
 * the upload flag are worked out once before the loop, and every card branch reads them.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.JoinTheFun;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AsyncFeedFilterTask extends AsyncTask<Void, Void, List<? super FeedCard>> {
    /**
     * The caller's list is changed in place and returned. It must support Iterator.remove, because
     * cards are dropped through the iterator.
     */
    private List<? super FeedCard> feedCards;
    private final Context context;

    public AsyncFeedFilterTask(List<? super FeedCard> feedCards, Context context) {
        this.feedCards = feedCards;
        this.context = context;
    }

    @Override
    protected List<? super FeedCard> doInBackground(Void... params) {
        // A null or empty list skips all work, and the task then yields null rather than the list.
        if (feedCards != null && feedCards.isEmpty() == false) {
            GuideEventDao guideEventDao = null;
            DaoSession session = null;
            // With no guide or no database the DAO stays null, and every session-backed card below
            // is then removed.
            if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getDatabase(context) != null) {
                session = GlobalsUtil.GUIDE.getDatabase(context).getSession();
            }
            if (session != null) {
                guideEventDao = session.getGuideEventDao();
            }

            boolean photoPostingAllowed = false;
            // Uploads count as allowed if any guide album URL carries upload=true.
            // Boolean.parseBoolean gives false for a missing parameter or any other text, e.g.
            // upload=yes.
            for (GuideMenuItem menuItem : PhotoAlbumUtil.getGuideAlbums(context)) {
                Uri uri = Uri.parse(menuItem.getUrl());
                photoPostingAllowed |= Boolean.parseBoolean(uri.getQueryParameter("upload"));
            }

            Iterator<? super FeedCard> iterator = feedCards.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // Null entries are skipped but left in the list.
                if (item == null) continue;

                // Filter out ID sessions where there is no longer a session
                if (item instanceof SessionCard && (((SessionCard) item).getCardType().equals("most_popular_session")
                        || ((SessionCard) item).getCardType().equals("upcoming_session")
                        || ((SessionCard) item).getCardType().equals("limited_space_session"))) {
                    // Only IDs that still resolve to an event are kept. For example, IDs [4, null,
                    // 9] where only 9 exists become [9]; if none resolve, the card is removed.
                    List<Integer> sessionIds = new ArrayList<>();
                    SessionCard feedSession = (SessionCard) item;

                    if (guideEventDao == null || guideEventDao.queryBuilder() == null) {
                        iterator.remove();
                        continue;
                    }

                    for (Integer id : feedSession.getSessionIds()) {
                        if (id == null) continue;

                        // A new builder is made for each ID, since where() adds to a builder's
                        // conditions and reusing one would AND the IDs together.
                        QueryBuilder<GuideEvent> queryBuilder = guideEventDao.queryBuilder();

                        queryBuilder.where(GuideEventDao.Properties.Id.eq(id));
                        // unique() yields null when no row has this ID, so that ID is dropped.
                        GuideEvent event = queryBuilder.unique();

                        if (event != null) {
                            sessionIds.add(id);
                        }

                    }

                    if (!sessionIds.isEmpty()) {
                        feedSession.setSessionIds(sessionIds);
                    } else {
                        iterator.remove();
                    }
                    // Continue here so a session card never reaches the invite and posting checks
                    // below.
                    continue;
                }

                // Keep only my schedule sessions that still exist and start within the next hour
                if (item instanceof SessionCard && ((SessionCard) item).getCardType().equals("my_schedule")) {
                    List<Integer> sessionIds = new ArrayList<>();
                    SessionCard feedSessionView = (SessionCard) item;

                    // The card is removed for signed-out users, and also when the schedule is
                    // empty or the DAO is missing.
                    if (!BaseSessionState.getInstance().isUserLoggedIn()) {
                        iterator.remove();
                        continue;
                    }

                    List<MyScheduleItem> schedule = ScheduleUtil.loadMyScheduleItems(context);
                    if (schedule == null || schedule.isEmpty()) {
                        iterator.remove();
                        continue;
                    }

                    if (guideEventDao == null || guideEventDao.queryBuilder() == null) {
                        iterator.remove();
                        continue;
                    }

                    // A fresh builder per schedule item, as above. An ID is kept only if its event
                    // exists and DateUtil.isInNextHour accepts its start time, localized for this
                    // context.
                    for (MyScheduleItem sessionItem : schedule) {
                        if (sessionItem == null) continue;
                        QueryBuilder<GuideEvent> queryBuilder = guideEventDao.queryBuilder();
                        queryBuilder.where(GuideEventDao.Properties.Id.eq(sessionItem.getId()));
                        GuideEvent event = queryBuilder.unique();

                        if (event != null && DateUtil.isInNextHour(DateUtil.getLocalizedDate(context, event.getGuideZonedStartTimeString()))) {
                            sessionIds.add(sessionItem.getId().intValue());
                        }
                    }

                    if (!sessionIds.isEmpty()) {
                        feedSessionView.setSessionIds(sessionIds);
                        // The stored IDs are cleared before being replaced so they match this card
                        // exactly. When nothing qualifies, they are cleared and the card is
                        // dropped.
                        FeedUtil.removeAllMyScheduleSessionIds();
                        FeedUtil.setMyScheduleSessionIds(sessionIds);
                    } else {
                        iterator.remove();
                        FeedUtil.removeAllMyScheduleSessionIds();
                    }
                    continue;
                }

                // Filter out JoinTheFun when no guide album allows uploads
                if (item instanceof JoinTheFun) {
                    // Invite cards stay only when the upload flag computed before the loop is
                    // true.
                    if (!photoPostingAllowed) {
                        iterator.remove();
                        continue;
                    }
                }

                if (item instanceof Posting) {
                    // Likes are looked up on the photo inside a photo post when there is one,
                    // otherwise on the posting itself. Both the liked state and the count use that
                    // same target.
                    Object itemToCheck = FeedUtil.getPhotoFromPhotoPost(item) != null ? FeedUtil.getPhotoFromPhotoPost(item) : item;
                    ((Posting) item).setLiked(LikeUtil.isLiked(context, itemToCheck));
                    ((Posting) item).setLikeCount(LikeUtil.getLikeCount(context, itemToCheck));
                }
            }
            // The same list instance is returned, now filtered.
            return feedCards;
        }
        return null;
    }
}
