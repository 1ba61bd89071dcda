package com.sydato.persistence.spaces;

import android.content.Context;

import androidx.annotation.Nullable;

import com.sydato.models.Subspace;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.Space;
import com.sydato.persistence.home.HomeGuide;

import java.util.List;

public class SpaceResolver {
    private final SpacesManager manager;

    public SpaceResolver(SpacesManager manager) {
        this.manager = manager;
    }

    /**
     * finds the best space to show a guide in
     */
    public Subspace resolveOptimalSpace(HomeGuide guide) {
        return resolveOptimalSpace(guide, null);
    }

    /**
     * finds the best space to show a guide in
     */
    public Subspace resolveOptimalSpace(HomeGuide guide, String selected) {
        List<Subspace> spaces = guide.getSpaces();
        // Read before the empty check because it is the answer for a guide with no spaces.
        Subspace currentSubspace = manager.getCurrentSpace().toSubspace();

        if (spaces == null || spaces.isEmpty()) {
            // if this guide is in no spaces, fall back to the current space

            return currentSubspace;
        }

        // A selected uid that is not in the guide's list is ignored, and the normal order applies.
        if (selected != null) {
            // if the user selected which space to show......
            // honor their choice above all else

            for (Subspace subspace : guide.getSpaces()) {
                if (subspace.getUid().equals(selected)) {
                    return subspace;
                }
            }
        }

        // otherwise show the guide in the current space if possible,
        // or in any space we can, arbitrarily.

        final String currentSpaceUid = currentSubspace.getUid();

        // first, see if guide exists in current space
        for (Subspace subspace : guide.getSpaces()) {
            if (subspace.getUid().equals(currentSpaceUid)) {
                return subspace;
            }
        }

        // then, find any space that exists on device
        for (Subspace subspace : spaces) {
            // Checks the local database, so a space present on the device wins over list order.
            if (manager.spaceExists(subspace.getUid())) {
                return subspace;
            }
        }

        // then, default to first
        if (spaces.size() > 0) {
            return spaces.get(0);
        }

        return currentSubspace;
    }

    /**
     * Find the best space in which to view a guide
     *
     * @param context           Context used to open wrapper
     * @param productIdentifier Identifier for the guide
     * @return The best space for the user to view the asset in, null if there is no
     * known placement for the asset
     */
    @Nullable
    public Space resolveOptimalSpace(Context context, String productIdentifier) {
        // Uses the stored relation, not a guide's own space list.
        GuideToSpaceRelation relation = new GuideToSpaceRelationWrapper(context).getRelation(productIdentifier);
        if (relation == null) return null;

        // Relies on SpacesManager.init having run, because get() returns the static instance.
        if (relation.getSpaces().contains(SpacesManager.get().getCurrentSpace().getUid())) {
            // Prefer this space first
            return SpacesManager.get().getCurrentSpace();
        } else if (relation.getSpaces().size() > 0) {
            // Just use one of the existing options
            return SpacesManager.get().getSpace(relation.getSpaces().get(0));
        } else {
            return null;
        }
    }
}
