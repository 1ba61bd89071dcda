/*
 * Keeps one shared session manager for survey metrics: the first call to getInstance builds it
 * with that callback, and later calls return the same object.
 */
package com.sydato.survey.metrics;

import com.sydato.persistence.TrackedSessionManager;

public class SurveySessionManager extends TrackedSessionManager {

    private static SurveySessionManager instance;

    public static SurveySessionManager getInstance(SessionCallback callback) {
        // A callback passed after the first call is ignored.
        if (instance == null) {
            instance = new SurveySessionManager(callback);
        }
        return instance;
    }

    private SurveySessionManager(SessionCallback callback) {
        super(callback);
    }
}
