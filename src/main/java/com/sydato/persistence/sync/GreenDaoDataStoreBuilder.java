/*
 * Extends the library data store builder only to use GuidItemMatcher, so each incoming item is
 * matched to a stored row by loading its id.
 */
package com.sydato.persistence.sync;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;
import com.sydato.sync.syncables.local.list.ItemMatcher;

import org.greenrobot.greendao.AbstractDao;

public class GreenDaoDataStoreBuilder<T extends GuideProvider<K> & GreenDaoSyncable, K> extends
    com.sydato.greendaosync.GreenDaoDataStoreBuilder<T, K> {


    @Override
    public ItemMatcher<T> createItemMatcher(AbstractDao<T, K> dao) {
        return new GuidItemMatcher<>(dao);
    }
}
