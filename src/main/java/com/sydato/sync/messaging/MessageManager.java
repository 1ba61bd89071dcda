/*
 * Named messaging with no data: listeners subscribe to a name and are called when that name is
 * sent.
 */
package com.sydato.sync.messaging;

public interface MessageManager {

    void registerListener(String name, MessageListener messageListener);
    void sendMessage(String name);
    void unregisterListener(String name, MessageListener messageListener);
}
