/*
 * Stores billing pings in the app database through a BillingPingDao, keyed by ping id.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.persistence.BillingPingDao;
import com.sydato.persistence.GuidebookDatabase;

import java.util.List;

public class DaoPingProvider implements PingProvider {
    
    private BillingPingDao dao;

    public DaoPingProvider(Context context) {
        // Opens a new database session for each instance; the DAO is then held for the provider's
        // lifetime.
        dao = new GuidebookDatabase(context).newAppSession().getBillingPingDao();
    }

    @Override
    public void deletePing(long id) {
        dao.deleteByKey(id);
    }

    @Override
    public void savePing(BillingPing ping) {
        dao.insert(ping);
    }

    @Override
    public List<BillingPing> getPings() {
        return dao.loadAll();
    }
}
