/*
 * Supplies the current time as a string for pings and registration payloads.
 */
package com.sydato.android.billing;

public interface BillingTimestampProvider {
    String getTime();
}
