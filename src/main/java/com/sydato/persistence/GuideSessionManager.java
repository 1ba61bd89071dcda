/*
 * Keeps one process-wide TrackedSessionManager; the callback passed on the first getInstance call
 * is the one kept, and callbacks passed later are ignored.
 */
package com.sydato.persistence;

public class GuideSessionManager extends TrackedSessionManager {
    private static GuideSessionManager instance;

    private GuideSessionManager(SessionCallback callback) {
        super(callback);
    }

    public static GuideSessionManager getInstance(SessionCallback callback) {
        if (instance == null) {
            instance = new GuideSessionManager(callback);
        }
        return instance;
    }
}
