/*
 * Caches invitations per guide, keyed by invitation id, and counts those whose invitee equals the
 * current user held in GlobalsUtil. Removal builds the key straight from the id, so it needs no
 * scan.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.models.Invitation;
import com.sydato.persistence.cache.GeneralCache;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

/**
 * Invitation cache is currently used to mark inbound invitations received by GlobalsUtil.CURRENT_USER
 */
public final class InvitationCache extends GeneralCache<Invitation> {

    private static final String DB_NAME = "invitations";

    public InvitationCache(Context context, String guideUid) {
        // Guide uid "abc" gives the cache name "invitations:abc".
        super(context, String.format("%s:%s", DB_NAME, guideUid));
    }

    private String constructKey(long invitationId) {
        // Invitation id 123 becomes the key "123"; generateKey and removeInvitation both build
        // keys here, so stored and removed keys match.
        return String.format("%s", invitationId);
    }

    public List<Invitation> getInvitations() {
        return readAll();
    }
    /**
     * Removes the cached invitation with the given id.
     */
    public boolean removeInvitation(long invitationId) {
        return delete(constructKey(invitationId));
    }


    @Override
    protected String generateKey(Invitation invitation) {
        return constructKey(invitation.getId());
    }

    public int getNumInboundInvitations() {
        List<Invitation> invitations = getInvitations();
        int numInvitations = 0;
        if (invitations == null || invitations.isEmpty())
            return numInvitations;
        for (Invitation invitation : invitations) {
            // Invitations with a null invitee are not counted; the match uses equals on the
            // invitee.
            if (invitation.getInvitee() != null && invitation.getInvitee().equals(GlobalsUtil.CURRENT_USER)) {
                numInvitations++;
            }
        }
        return numInvitations;
    }
}
