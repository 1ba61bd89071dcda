/*
 * Library node builder subclass whose data stores come from this package's
 * GreenDaoDataStoreBuilder, which gives id-based item matching.
 */
package com.sydato.persistence.sync;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;
import com.sydato.sync.messaging.MessageManager;

public class GreenDaoNodeBuilder extends com.sydato.greendaosync.GreenDaoNodeBuilder {
    @Override
    protected <T extends GreenDaoSyncable & GuideProvider<K>, K> com.sydato.greendaosync.GreenDaoDataStoreBuilder<T, K> createDataStoreBuilder() {
        return new GreenDaoDataStoreBuilder<>();
    }

    /**
     * Overridden only to narrow the return type, so chained setter calls keep this subclass.
     */
    @Override
    public GreenDaoNodeBuilder setMessageManager(MessageManager messageManager) {
        super.setMessageManager(messageManager);
        return this;
    }

}
