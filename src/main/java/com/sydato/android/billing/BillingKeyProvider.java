/*
 * Abstracts where the current BillingKey is held; hasKey decides between registering and sending
 * pings.
 */
package com.sydato.android.billing;

public interface BillingKeyProvider {

    BillingKey getKey();

    boolean hasKey();

    void setKey(BillingKey key);
}
