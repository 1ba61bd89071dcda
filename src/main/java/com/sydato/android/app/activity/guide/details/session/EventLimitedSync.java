/*
 * Gson model for a limited-event payload, binding snake_case JSON keys to fields through
 * SerializedName. The id and waitlist fields use their own names as keys. The boxed Integer and
 * Boolean fields stay null when a key is absent, while the primitive id defaults to 0, so callers
 * must null-check the other getters.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventLimitedSync {

    @SerializedName("connections_attending_event")
    private List<String> connectionsAttendingEvent;
    /**
     * Has no SerializedName, so it binds to the JSON key "id".
     */
    private long id;
    @SerializedName("max_capacity")
    private Integer maxCapacity;
    @SerializedName("registered_users")
    private Integer registeredUsers;
    @SerializedName("require_login")
    private Boolean requireLogin;
    /**
     * Has no annotation, so it binds to the JSON key "waitlist".
     */
    private Boolean waitlist;

    public List<String> getConnectionsAttendingEvent() {
        return this.connectionsAttendingEvent;
    }

    public long getId() {
        return this.id;
    }

    public Integer getMaxCapacity() {
        return this.maxCapacity;
    }

    public Integer getRegisteredUsers() {
        return this.registeredUsers;
    }

    /**
     * Returns the boxed value, which is null when "require_login" was absent.
     */
    public Boolean isRequireLogin() {
        return this.requireLogin;
    }

    public Boolean isWaitlist() {
        return this.waitlist;
    }

    public void setConnectionsAttendingEvent(List<String> connectionsAttendingEvent) {
        this.connectionsAttendingEvent = connectionsAttendingEvent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaxCapacity(Integer maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public void setRegisteredUsers(Integer registeredUsers) {
        this.registeredUsers = registeredUsers;
    }

    public void setRequireLogin(Boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public void setWaitlist(Boolean waitlist) {
        this.waitlist = waitlist;
    }
}
