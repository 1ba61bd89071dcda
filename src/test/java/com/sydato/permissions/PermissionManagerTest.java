/*
 * Checks PermissionManager's listener contract for one permission of one guide, using the
 * process-wide instance.
 */
package com.sydato.permissions;

import static org.junit.Assert.assertEquals;

import com.sydato.models.GBPermission;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionManagerTest {

    @Test
    public void listenersHearTheStateAtOnceThenOnlyChangesOfTheirGuide() {
        PermissionManager manager = PermissionManager.getInstance();
        List<String> heard = new ArrayList<>();
        PermissionManager.PermissionListener listener = (permission, granted) -> heard.add(permission + "=" + granted);

        // Adding the listener reports the current state at once, here MOBILE_ADMIN=false.
        manager.addPermissionListener(listener, "pi-1", GBPermission.MOBILE_ADMIN);
        // The first set grants MOBILE_ADMIN (true). The second set drops only GUIDE_PUBLISH, which
        // is no change to MOBILE_ADMIN, so nothing is heard.
        manager.setPermissions("pi-1", Arrays.asList(GBPermission.MOBILE_ADMIN, GBPermission.GUIDE_PUBLISH));
        manager.setPermissions("pi-1", Collections.singletonList(GBPermission.MOBILE_ADMIN));
        // A change to another guide, pi-2, is not reported. Emptying pi-1 reports false.
        manager.setPermissions("pi-2", Collections.<GBPermission>emptyList());
        manager.setPermissions("pi-1", Collections.<GBPermission>emptyList());
        // After removal the listener hears nothing, so exactly three entries are recorded.
        manager.removePermissionListener(listener);
        manager.setPermissions("pi-1", Collections.singletonList(GBPermission.MOBILE_ADMIN));

        assertEquals(Arrays.asList("MOBILE_ADMIN=false", "MOBILE_ADMIN=true", "MOBILE_ADMIN=false"), heard);
    }
}
