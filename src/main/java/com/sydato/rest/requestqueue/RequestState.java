package com.sydato.rest.requestqueue;

/**
 * Represents the state of a request's execution.
 */
public enum RequestState {

    /**
     * The request is in progress.
     */
    INPROGRESS,

    /**
     * The request is done executing.
     */
    DONE,

    /**
     * The request needs to be retried at a later time.
     */
    NEEDS_RETRY

}
