package com.sydato.android.app.activity.guide.details.session;

/**
 * Posted while a registration request runs (true) and when it ends (false); screens block going back meanwhile.
 */
public class LoadingEvent {
    private final boolean loading;

    /**
     * Fixed at construction, so subscribers all read the same state.
     */
    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
