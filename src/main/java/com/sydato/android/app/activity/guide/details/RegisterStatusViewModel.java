/*
 * Wraps an integer registration status and answers yes/no questions about it. Negative codes mark
 * a registration change in progress and positive codes a settled state. A value matching no
 * constant makes all six checks return false.
 */
package com.sydato.android.app.activity.guide.details;

public class RegisterStatusViewModel {

    public static final int REGISTERING = -1;
    public static final int UNREGISTERING = -2;

    public static final int REGISTERED = 1;
    public static final int WAITLISTED = 2;
    public static final int UNREGISTERED = 3;
    public static final int EVENT_FULL = 4;

    private final int status;

    public RegisterStatusViewModel(int status) {
        this.status = status;
    }

    public boolean isEventFull() {
        return (EVENT_FULL == status);
    }

    public boolean isRegistered() {
        return (REGISTERED == status);
    }

    public boolean isRegistering() {
        return (REGISTERING == status);
    }

    public boolean isUnregistered() {
        return (UNREGISTERED == status);
    }

    public boolean isUnregistering() {
        return (UNREGISTERING == status);
    }

    public boolean isWaitlisted() {
        return (WAITLISTED == status);
    }

}
