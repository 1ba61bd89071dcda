package com.sydato.android.view;

/**
 * The pull-to-refresh container a LoadingLayout heads; its mode says from which edge the list is pulled.
 */
public abstract class PullToRefreshBase {

    /**
     * The edge the list is pulled from to start a refresh.
     */
    public enum Mode {
        PULL_DOWN_TO_REFRESH,
        PULL_UP_TO_REFRESH
    }
}
