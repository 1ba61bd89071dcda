package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

/**
 * The registered session that a registration conflicts with, as register-for-session reports it.
 */
public class ConflictingSessionResponse {

    /**
     * Gson fills this from the JSON field "id"; it stays 0 when that field is absent.
     */
    @SerializedName("id")
    private long id;

    public long getId() {
        return id;
    }
}
