/*
 * The subclass supplies only the ItemMatcher; the DAO, key and message manager arrive through
 * chained setters. build() copies them and wires three parts into a LocalDataStore: a
 * ListConflictGenerator built from that matcher, a ListResolutionStrategy around a pair resolver,
 * and a Storage that does the write.
 */
package com.sydato.greendaosync;

import android.util.Pair;

import com.sydato.sync.messaging.MessageManager;
import com.sydato.sync.syncables.DataStore;
import com.sydato.sync.syncables.local.LocalDataStore;
import com.sydato.sync.syncables.local.Storage;
import com.sydato.sync.syncables.local.list.ItemMatcher;
import com.sydato.sync.syncables.local.list.ListConflictGenerator;
import com.sydato.sync.syncables.local.list.ListResolutionStrategy;
import com.sydato.sync.syncables.local.list.PairResolver;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * Builds the {@link DataStore} that applies incoming updates to a greenDAO table: an incoming item
 * that already exists replaces it unless the stored one was edited later; the result is written in
 * one transaction and announced to the message manager under the builder's key.
 */
public abstract class GreenDaoDataStoreBuilder<T extends GuideProvider<K> & GreenDaoSyncable, K> {

    private AbstractDao<T, K> dao;
    private String key;
    private MessageManager messageManager;

    public abstract ItemMatcher<T> createItemMatcher(AbstractDao<T, K> dao);

    public GreenDaoDataStoreBuilder<T, K> setDao(AbstractDao<T, K> dao) {
        this.dao = dao;
        return this;
    }

    public GreenDaoDataStoreBuilder<T, K> setKey(String key) {
        this.key = key;
        return this;
    }

    public GreenDaoDataStoreBuilder<T, K> setMessageManager(MessageManager messageManager) {
        this.messageManager = messageManager;
        return this;
    }

    /**
     * The DAO and the message manager are required. The key is not checked, so a null key is
     * passed to sendMessage as it is.
     */
    public DataStore<List<T>> build() {
        if (dao == null) {
            throw new IllegalStateException("Missing dao.");
        }
        if (messageManager == null) {
            throw new IllegalStateException("Missing message manager.");
        }

        // Because the values are copied into finals, later setter calls on this builder do not
        // change a store that is already built.
        final AbstractDao<T, K> storeDao = dao;
        final String storeKey = key;
        final MessageManager storeMessageManager = messageManager;

        Storage<List<T>> storage = new Storage<List<T>>() {
            @Override
            public void store(List<T> updates) {
                // An empty batch writes nothing and sends no message.
                if (updates.isEmpty()) {
                    return;
                }
                // The message is sent only after the transaction returns, so whoever receives it
                // finds the rows already in the table.
                storeDao.insertOrReplaceInTx(updates);
                storeMessageManager.sendMessage(storeKey);
            }
        };

        PairResolver<T> resolver = new PairResolver<T>() {
            @Override
            public T resolve(Pair<T, T> pair) {
                T existing = pair.first;
                T incoming = pair.second;
                // Ties go to the incoming item. For example, existing edited 5 and incoming null
                // (0) keeps the existing item, while both null (0 and 0) takes the incoming one.
                return edited(existing) > edited(incoming) ? existing : incoming;
            }
        };

        return new LocalDataStore<>(
                new ListConflictGenerator<>(createItemMatcher(storeDao)),
                new ListResolutionStrategy<>(resolver),
                storage);
    }

    /**
     * getEdited is read twice, and a null maps to 0, so the comparison never unboxes a null.
     */
    private static long edited(GreenDaoSyncable syncable) {
        return syncable.getEdited() == null ? 0 : syncable.getEdited();
    }
}
