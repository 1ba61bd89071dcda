/*
 * Tracks sessions by id on a dedicated background thread. startSession and endSession only post
 * messages; the handler then runs startingSession and endingSession one at a time, in posting
 * order, so the sessions list and curSession are touched only by that thread. Starting reuses a
 * live session with the same id or creates a new one, and reports it through the callback. Ending
 * stamps the session's end and reports it together with the message bundle. Ended sessions stay in
 * the list until the next start purges expired ones.
 */
package com.sydato.persistence;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackedSessionManager {

    private static final int MESSAGE_START_SESSION = 10;
    private static final int MESSAGE_END_SESSION = 20;
    private static final String ID_KEY = "id";
    private static TrackedSessionManager instance = null;

    private List<TrackedSession> sessions = new ArrayList<>();
    private TrackedSession curSession = null;
    private final SessionCallback sessionCallback;
    private SessionHandler sessionHandler = null;

    public TrackedSessionManager(SessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
        // Each manager starts its own HandlerThread, named after this class, and nothing here
        // quits its looper.
        HandlerThread sessionLoadingThread = new HandlerThread(getClass().getCanonicalName());
        sessionLoadingThread.start();
        sessionHandler = new SessionHandler(this, sessionLoadingThread.getLooper());
    }

    private void completeExpiredSessions() {
        // Drops every session whose end time has passed. Sessions not yet ended are kept.
        Iterator<TrackedSession> i = sessions.iterator();
        TrackedSession curSession = null;
        while (i.hasNext()) {
            curSession = i.next();
            if (curSession.isExpired()) {
                i.remove();
            }
        }
    }

    private void endingSession(Bundle messageData) {
        String sessionId = messageData.getString(ID_KEY);

        // Falls back to a search by id when no session is current or the current one has a
        // different id. An unknown id leaves curSession null, and no callback fires.
        if (curSession == null ||
                (curSession != null && !curSession.getUuid().equals(sessionId))) {
            curSession = getSession(sessionId);
        }

        if (curSession != null) {
            curSession.end();

            if (sessionCallback != null) {
                sessionCallback.onSessionComplete(curSession, messageData);
            }
        }

        // Cleared after every end, so the next start or end looks the session up again.
        curSession = null;
    }

    private TrackedSession getSession(String sessionId) {
        TrackedSession curSession = null;
        for (Iterator<TrackedSession> iterator = sessions.iterator(); iterator.hasNext(); ) {
            curSession = iterator.next();
            // Linear search by uuid. A null sessionId never matches, because equals(null) is
            // false.
            if (curSession.getUuid().equals(sessionId)) {
                return curSession;
            }
        }

        return null;
    }

    private void startingSession(Bundle messageData) {
        // Purging first means that restarting an id whose end time has passed creates a fresh
        // TrackedSession with a new start time, rather than reusing the ended one.
        completeExpiredSessions();
        String sessionId = messageData.getString(ID_KEY);
        if (curSession == null ||
                (curSession != null && !curSession.getUuid().equals(sessionId))) {
            curSession = getSession(sessionId);

            if (curSession == null) {
                // An unknown id creates a session. A null or empty id gets a random uuid, which
                // later end calls with that same id will not find.
                curSession = new TrackedSession(sessionId);
                sessions.add(curSession);
            }
        }

        if (sessionCallback != null) {
            sessionCallback.onSessionStarted(curSession);
        }

    }

    /**
     * Stop tracking a TrackedSession
     *
     * @param sessionId
     */
    public void endSession(String sessionId) {
        Message msg = new Message();
        msg.what = MESSAGE_END_SESSION;
        Bundle bundle = new Bundle();
        bundle.putString(ID_KEY, sessionId);
        msg.setData(bundle);
        sessionHandler.sendMessage(msg);
    }

    /**
     * Start tracking a TrackedSession
     *
     * @param sessionId
     */
    public void startSession(String sessionId) {
        Message msg = new Message();
        msg.what = MESSAGE_START_SESSION;
        Bundle bundle = new Bundle();
        bundle.putString(ID_KEY, sessionId);
        msg.setData(bundle);
        sessionHandler.sendMessage(msg);
    }

    /**
     * Stop tracking a TrackedSession, passing the given bundle to the callback
     *
     * @param sessionId
     * @param bundle
     */
    public void endSession(String sessionId, Bundle bundle) {
        Message msg = new Message();
        msg.what = MESSAGE_END_SESSION;
        // The id is written into the caller's bundle, which then becomes the message data and
        // reaches onSessionComplete.
        bundle.putString(ID_KEY, sessionId);
        msg.setData(bundle);
        sessionHandler.sendMessage(msg);
    }

    public interface SessionCallback {
        void onSessionStarted(TrackedSession session);

        void onSessionComplete(TrackedSession session, Bundle bundle);
    }

    private class SessionHandler extends Handler {

        private TrackedSessionManager sessionManager;

        public SessionHandler(TrackedSessionManager sessionManager, Looper looper) {
            super(looper);
            this.sessionManager = sessionManager;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Message codes other than the two defined here are ignored.
                case MESSAGE_START_SESSION:
                    sessionManager.startingSession(message.getData());
                    break;
                case MESSAGE_END_SESSION:
                    sessionManager.endingSession(message.getData());
                    break;
            }
        }
    }

}
