/*
 * Callback run when a message with a registered name arrives; it gets no data.
 */
package com.sydato.sync.messaging;

public interface MessageListener {

    void onMessage();
}
