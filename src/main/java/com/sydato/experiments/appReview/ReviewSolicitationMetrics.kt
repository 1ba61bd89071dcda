/*
 * Sends analytics events for a review prompt. Each method builds one event with
 * TrackerEventBuilder and passes it to AnalyticsTrackerUtil.trackEvent. Every event carries
 * attempt_number. The feedback-link, review-link and dismissed events also carry star_rating,
 * while the displayed event does not, because it fires before any rating is given.
 */
package com.sydato.experiments.appReview

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder

class ReviewSolicitationMetrics {
    fun feedbackLinkTapped(attemptNumber: Int, starRating: Int) {
        // For example, attempt 2 with 4 stars sends ReviewPromptFeedbackLinkTapped with
        // attempt_number=2 and star_rating=4.
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder()
                .setEvent("ReviewPromptFeedbackLinkTapped")
                .addProperty("attempt_number", attemptNumber)
                .addProperty("star_rating", starRating)
                .build())
    }

    fun reviewLinkTapped(attemptNumber: Int, starRating: Int) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder()
                .setEvent("ReviewPromptReviewLinkTapped")
                .addProperty("attempt_number", attemptNumber)
                .addProperty("star_rating", starRating)
                .build())
    }

    fun reviewPromptDismissed(attemptNumber: Int, starRating: Int) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder()
                .setEvent("ReviewPromptDismissed")
                .addProperty("attempt_number", attemptNumber)
                .addProperty("star_rating", starRating)
                .build())
    }

    /**
     * No star_rating property is added here.
     */
    fun reviewPromptDisplayed(attemptNumber: Int) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder()
                .setEvent("ReviewPromptDisplayed")
                .addProperty("attempt_number", attemptNumber)
                .build())
    }
}
