/*
 * Fetches tweets in the background, either by search or from a user's timeline, and posts them as
 * a StatusesReceived event that carries a Paging object for the next page. The getRequest
 * factories choose the subclass. doInBackground calls retrieveStatuses and turns failures into
 * failure events and a null result. onPostExecute posts the statuses if the task was not
 * cancelled. getTwitter uses the user's Twitter client when signed in, and otherwise the app-level
 * client.
 */
package com.sydato.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.android.controller.AppTwitterClient;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.messaging.event.StatusesReceived;
import com.sydato.android.messaging.event.TwitterLoginFailed;
import com.sydato.android.messaging.event.TwitterRequestFailed;

import java.lang.ref.WeakReference;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public abstract class StatusRequest extends AsyncTask<Void, Void, StatusesReceived> {

    /**
     * Page size for timeline requests; a page shorter than this is taken as the last one.
     */
    private static final int COUNT = 20;

    /**
     * Held weakly so a pending task does not keep its context alive; get() can return null once
     * the context has been collected.
     */
    protected final WeakReference<Context> contextRef;

    protected StatusRequest(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public static StatusRequest getRequest(Context context, String filter, Query next) {
        return new TwitterSearchTask(context, filter, next);
    }

    public static StatusRequest getRequest(Context context, String filter, int next) {
        return new TwitterTimelineTask(context, filter, next);
    }

    public static StatusRequest getRequest(Context context, String filter) {
        // A filter starting with @ is read as a screen name and loads that user's timeline from
        // page 1, and anything else is used as a search term. For example, "@news" gives a
        // timeline and "news" a search. The filter must not be null.
        if (filter.startsWith("@")) {
            return new TwitterTimelineTask(context, filter, 1);
        } else {
            return new TwitterSearchTask(context, filter);
        }
    }

    @Override
    protected StatusesReceived doInBackground(Void... nothing) {
        try {
            return retrieveStatuses();
        } catch (TwitterException e) {
            new TwitterRequestFailed().post();
            e.printStackTrace();
        } catch (Exception e) {
            new TwitterLoginFailed().post();
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(StatusesReceived statuses) {
        if (!isCancelled() && statuses != null) {
            statuses.post();
        }
    }

    protected final Twitter getTwitter() throws TwitterException {
        if (TwitterClient.isSignedIn(contextRef.get())) {
            return TwitterClient.getTwitter();
        }
        // With no signed-in user, app-only authentication runs again on every request.
        AppTwitterClient.authenticate();
        return AppTwitterClient.getTwitter();
    }

    protected abstract StatusesReceived retrieveStatuses() throws TwitterException;

    private static class TwitterSearchTask extends StatusRequest {

        private final String filter;
        private final Query query;

        public TwitterSearchTask(Context context, String filter, Query next) {
            super(context);

            this.filter = filter;
            this.query = next;
        }

        public TwitterSearchTask(Context context, String filter) {
            super(context);

            this.filter = filter;
            this.query = new Query(filter);
        }

        @Override
        protected StatusesReceived retrieveStatuses() throws TwitterException {
            QueryResult result = getTwitter().search(query);
            List<twitter4j.Status> statuses = result.getTweets();

            // The result's nextQuery becomes the paging state; twitter4j returns null there when
            // no further page exists, which makes SearchPaging.hasNext false.
            return new StatusesReceived(filter, statuses, new SearchPaging(contextRef.get(), filter, result.nextQuery()));
        }
    }

    private static class TwitterTimelineTask extends StatusRequest {

        private final String filter;
        private final int page;

        public TwitterTimelineTask(Context context, String filter, int page) {
            super(context);

            this.filter = filter;
            this.page = page;
        }

        @Override
        protected StatusesReceived retrieveStatuses() throws TwitterException {
            List<twitter4j.Status> statuses = getTwitter().getUserTimeline(filter, new twitter4j.Paging(page, COUNT));

            // With COUNT at 20, a page of 20 statuses yields paging to page+1, while 19 or fewer
            // yields noMore. A full final page therefore leads to one extra request.
            Paging paging = statuses.size() < COUNT ? TimelinePaging.noMore() : TimelinePaging.hasMore(contextRef.get(), filter, page);

            return new StatusesReceived(filter, statuses, paging);
        }
    }
}
