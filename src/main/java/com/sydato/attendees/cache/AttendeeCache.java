/*
 * Stores attendees for one guide, keyed by account id, and records when updates were last checked
 * in a metadata entry named last_update_check_ms. Clearing the cache also resets that timestamp to
 * zero.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.models.Attendee;
import com.sydato.persistence.cache.GuideSpecificCache;

import java.util.List;

public final class AttendeeCache extends GuideSpecificCache<Attendee> {
    private static final String DB_NAME = "attendees";

    public AttendeeCache(Context context, String guideUid) {
        super(context, DB_NAME, guideUid, null);
    }

    @Override
    public boolean deleteAll(boolean notify) {
        boolean didDelete = super.deleteAll(notify);
        // Runs after the entries are deleted, so a cleared cache always ends with a stored check
        // time of zero.
        writeMetadata("last_update_check_ms", 0);
        return didDelete;
    }

    public Attendee getAttendee(int accountId) {
        return read(generateKey(accountId));
    }

    public List<Attendee> getAttendees() {
        return readAll();
    }

    @Override
    protected String generateKey(Attendee attendee) {
        return generateKey(attendee.getId());
    }

    private String generateKey(int accountId){
        // Account id 15 gives the key "accountId:15"; lookup by id and storage by attendee both go
        // through this format, so the keys they use match.
        return String.format("accountId:%d", accountId);
    }

    public void updateLastTimeChecked(long timeChecked) {
        writeMetadata("last_update_check_ms", timeChecked);
    }

}
