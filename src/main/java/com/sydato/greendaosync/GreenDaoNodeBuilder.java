/*
 * Subclasses choose the data store builder. build() hands it the DAO, the key and the message
 * manager set here, then pairs the store with a LocalUpdateGenerator made of a filter and a
 * stamper. Both of these query the given received column. setMessageManager must come before
 * build, because the data store builder throws when the manager is missing.
 */
package com.sydato.greendaosync;

import com.sydato.sync.messaging.MessageManager;
import com.sydato.sync.syncables.Node;
import com.sydato.sync.syncables.TimestampProvider;
import com.sydato.sync.syncables.local.Filter;
import com.sydato.sync.syncables.local.LocalUpdateGenerator;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * Builds the local {@link Node} of a greenDAO table. Its updates are the rows whose received
 * version is newer than the last sync, stamped with the newest received version in the table.
 */
public abstract class GreenDaoNodeBuilder {

    private MessageManager messageManager;

    protected abstract <T extends GreenDaoSyncable & GuideProvider<K>, K> GreenDaoDataStoreBuilder<T, K> createDataStoreBuilder();

    public GreenDaoNodeBuilder setMessageManager(MessageManager messageManager) {
        this.messageManager = messageManager;
        return this;
    }

    public <T extends GreenDaoSyncable & GuideProvider<K>, K> Node<List<T>> build(
            final AbstractDao<T, K> dao,
            final Property received,
            String key) {
        GreenDaoDataStoreBuilder<T, K> dataStoreBuilder = createDataStoreBuilder();
        dataStoreBuilder
                .setDao(dao)
                .setKey(key)
                .setMessageManager(messageManager);

        Filter<List<T>> filter = new Filter<List<T>>() {
            @Override
            public List<T> getUpdates(long lastSync) {
                // The comparison is strictly greater, so rows whose received equals lastSync are
                // not sent again. For example, lastSync 100 yields rows with received 101 and up.
                // Rows whose received is NULL never match.
                return dao.queryBuilder().where(received.gt(lastSync)).list();
            }
        };

        TimestampProvider stamper = new TimestampProvider() {
            @Override
            public long getTimestamp() {
                // Descending order with limit 1 loads only the row with the highest received. An
                // empty table, or a top row with a null received, yields 0.
                List<T> newest = dao.queryBuilder().orderDesc(received).limit(1).list();
                if (newest.isEmpty() || newest.get(0).getReceived() == null) {
                    return 0;
                }
                return newest.get(0).getReceived();
            }
        };

        return new Node<>(dataStoreBuilder.build(), new LocalUpdateGenerator<>(filter, stamper));
    }
}
