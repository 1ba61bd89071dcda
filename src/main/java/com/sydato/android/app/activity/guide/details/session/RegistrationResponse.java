package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.parsing.MyScheduleItemTypeAdapter;
import com.sydato.persistence.MyScheduleItem;

/**
 * Gson model for the register-for-session reply. A missing status_code leaves the status 0, which
 * is STATUS_UNKNOWN.
 */
public class RegistrationResponse {

    // Unknown status
    public static final int STATUS_UNKNOWN = 0;

    // No more room exists for session
    public static final int STATUS_FULL = 1;

    // Time conflict exists between session & registered session(s)
    public static final int STATUS_CONFLICT = 2;

    // User successfully registered
    public static final int STATUS_REGISTERED = 3;

    // User successfully added to waitlist
    public static final int STATUS_WAITLISTED = 4;

    // User is already registered for session
    public static final int STATUS_ALREADY_REGISTERED = 5;

    // User is already added to waitlist
    public static final int STATUS_ALREADY_WAITLISTED = 6;

    // Registration has not opened yet
    public static final int STATUS_REG_NOT_STARTED = 7;

    // Registration has already ended
    public static final int STATUS_REG_ENDED = 8;

    public static final int STATUS_PRESET_CONFLICT = 9;

    public int getStatus() {
        return statusCode;
    }

    @SerializedName("status_code")
    private int statusCode;

    /**
     * Parsed by MyScheduleItemTypeAdapter rather than by Gson's default field mapping.
     */
    @SerializedName("gears_schedule_item")
    @JsonAdapter(MyScheduleItemTypeAdapter.class)
    private MyScheduleItem myScheduleItem;

    /**
     * Null when the key is absent from the reply.
     */
    @SerializedName("conflicting_session")
    private ConflictingSessionResponse conflictingSession;

    public ConflictingSessionResponse getConflictingSession() {
        return conflictingSession;
    }

    public MyScheduleItem getMyScheduleItem() {
        return myScheduleItem;
    }

    public void setConflictingSession(ConflictingSessionResponse conflictingSession) {
        this.conflictingSession = conflictingSession;
    }

    public void setMyScheduleItem(MyScheduleItem myScheduleItem) {
        this.myScheduleItem = myScheduleItem;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
