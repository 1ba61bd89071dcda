package com.sydato.sync.syncables;

/**
 * @description Represents a persistant store for a timestamp used for performing syncronization.
 *              A TimestampProvider provides a single timestamp that will be used for a particular
 *              update channel to ensure no duplicate updates are pushed.
 */
public interface TimestampStorage extends TimestampProvider {

    /**
     * Each channel needs its own key or instance, or two channels would share one sync point.
     */
    void setTimestamp(long timestamp);
}
