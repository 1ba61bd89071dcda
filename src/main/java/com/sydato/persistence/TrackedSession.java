/*
 * Records one timed session. The constructor keeps the given id, or a random UUID when it is null
 * or empty, and stamps the start in wall-clock milliseconds; end() stamps the finish.
 */
package com.sydato.persistence;

import android.text.TextUtils;

import java.util.UUID;

public class TrackedSession {
    private String uuid = null;
    private Long startTime = null;
    private Long endTime = null;

    public TrackedSession(String uuid) {
        this.uuid = (TextUtils.isEmpty(uuid)) ? UUID.randomUUID().toString() : uuid;
        this.startTime = System.currentTimeMillis();
    }

    public void end() {
        endTime = System.currentTimeMillis();
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getSessionLength() {
        // Before end() the length runs up to now. For example, a start at 1000 and an end at 4500
        // give 3500.
        return (endTime != null) ? (endTime - startTime) : (System.currentTimeMillis() - startTime);
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isExpired() {
        // True only after end() has been called and the clock has moved past the end stamp.
        return (endTime != null && System.currentTimeMillis() > endTime) ? true : false;
    }
}
