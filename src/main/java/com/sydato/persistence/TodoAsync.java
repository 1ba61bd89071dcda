package com.sydato.persistence;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.TodoUtil;

public class TodoAsync {

    public static class Add extends AsyncTask<Void, Void, Void> {
        Context context;
        long poiId;
        String poiTitle;
        DaoSession daoSession;
        Guide guide;
        BaseSessionState sessionState;

        public Add(Context context, long poiId, String poiTitle, DaoSession session, Guide guide, BaseSessionState sessionState) {
            this.context = context;
            this.poiId = poiId;
            this.poiTitle = poiTitle;
            this.daoSession = session;
            this.guide = guide;
            this.sessionState = sessionState;
        }

        private void trackTodoCreated(TodoItem item) {
            // The event carries the guide id, the new item's id and the fixed content type "POI",
            // and it is sent with the guide's owner id.
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("TodoCreated")
                    .addProperty("guide_id", Integer.valueOf(guide.getGuideId()))
                    .addProperty("content_id", item.getId())
                    .addProperty("content_type", "POI").build(), guide.getOwnerId());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The to-do list comes from the given session, while the POI is loaded by poiId from
            // the guide's separate database session.
            TodoList todoList = new TodoListGetter(context, daoSession, guide.getGuideId()).get();
            GuidePoi guidePoi = guide.getDatabase(context).getSession().getGuidePoiDao().load(poiId);
            // An unknown poiId yields null, so no item is built or tracked, but the sync below
            // still runs.
            if (guidePoi != null) {
                TodoItem item = new TodoItemBuilder()
                        .setTodoList(todoList)
                        .setTitle(poiTitle)
                        .setAttachmentName(guidePoi.getName())
                        .setAttachmentUrl(TodoUtil.getPoiUrl(guide.getGuideId(), poiId))
                        .build(context, daoSession);
                trackTodoCreated(item);
            }
            TodoUtil.syncUp(context, sessionState);
            return null;
        }
    }

    public static class Remove extends AsyncTask<Void, Void, Void> {
        Context context;
        long poiId;
        DaoSession daoSession;
        BaseSessionState sessionState;
        int guideId;

        public Remove(Context context, long poiId, DaoSession session, int guideId, BaseSessionState sessionState) {
            this.context = context;
            this.poiId = poiId;
            this.daoSession = session;
            this.guideId = guideId;
            this.sessionState = sessionState;
        }

        @Override
        protected Void doInBackground(Void... params) {
            TodoList todoList = new TodoListGetter(context, daoSession, guideId).get();
            // The item is looked up by the POI id converted to a string. A null result means no
            // matching item exists, and then only the sync runs.
            TodoItemWrapper wrapper = TodoItemWrapper.getTodoItemWrapper(context, sessionState, todoList, String.valueOf(poiId));
            if (wrapper != null) {
                wrapper.setHiddenNoSync(true);
            }

            TodoUtil.syncUp(context, sessionState);
            return null;
        }
    }
}
