/*
 * Storage for pending billing pings: saved on session start, listed for upload, deleted by id once
 * the server accepts or rejects one.
 */
package com.sydato.android.billing;

import com.sydato.persistence.BillingPing;

import java.util.Collection;

public interface PingProvider {

    void deletePing(long id);

    void savePing(BillingPing ping);

    Collection<BillingPing> getPings();
}
