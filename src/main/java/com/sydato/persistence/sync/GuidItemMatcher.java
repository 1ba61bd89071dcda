/*
 * Finds the stored row for an incoming item by loading its id through the DAO, and returns null
 * when there is none. For ad hoc schedule items it also patches that loaded row in memory; nothing
 * is written back here.
 */
package com.sydato.persistence.sync;

import com.sydato.greendaosync.GuideProvider;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.sync.syncables.local.list.ItemMatcher;

import org.greenrobot.greendao.AbstractDao;

public class GuidItemMatcher<T extends GuideProvider<K>, K> implements ItemMatcher<T> {

    private final AbstractDao<T, K> dao;

    public GuidItemMatcher(AbstractDao<T, K> dao) {
        this.dao = dao;
    }

    @Override
    public T getMatching(T incomingItem) {

        K id = incomingItem.getId();
        T existing = dao.load(id);

        if (incomingItem instanceof AdHocScheduleItem) {

            AdHocScheduleItem existingItem = (AdHocScheduleItem) existing;
            AdHocScheduleItem item = (AdHocScheduleItem) incomingItem;

            if (existingItem != null) {

                // Fills in a missing builder id from the incoming item but never replaces an
                // existing one.
                if (existingItem.getBuilderId() == null) {
                    existingItem.setBuilderId(item.getBuilderId());
                }

                // Keeps the larger Received value: stored 5 and incoming 8 gives 8; incoming 3
                // leaves 5; a null on either side changes nothing.
                if (existingItem.getReceived() != null && item.getReceived() != null) {
                    if (item.getReceived() > existingItem.getReceived()) {
                        existingItem.setReceived(item.getReceived());
                    }
                }
            }
        }

        return existing;
    }
}
