/*
 * Event naming a guide by product identifier. The constructor is protected, so code outside this
 * package and its subclasses creates and posts it through the static post.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

public class GuideDeleted extends Event {

    public final String productIdentifier;

    protected GuideDeleted(String _productIdentifier) {
        productIdentifier = _productIdentifier;
    }

    public static void post(String productIdentifier) {
        new GuideDeleted(productIdentifier).post();
    }
}
