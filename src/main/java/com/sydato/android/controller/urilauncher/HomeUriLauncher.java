/*
 * Opens a whole guide rather than one of its modules. Validation rejects any uri that names a
 * module. When the guide may be opened, the launcher chooses between an SSO login splash and the
 * guide container, both given the uri's space and guide id.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.StringUtil;
import com.sydato.util.router.UriLauncher;

public class HomeUriLauncher extends GuideUriLauncher {

    public HomeUriLauncher(Context context, String uri) {
        super(context, uri);
    }

    private static void assertNoModules(GuideUri uri) {
        if (uri.hasModule()) {
            throw new UriLauncher.ValidationException("Uri cannot contain modules.");
        }
    }

    @Override
    protected Intent getBaseIntentGuideExists(final GuideUri uri, final Context context) {
        final SpacesManager spacesManager = SpacesManager.get();

        // The params keep the uri's own space uid, which may be empty; only the SSO check below
        // falls back to the current space.
        final GuideParams params = new GuideParams(uri.spaceUid, uri.guideId);

        String targetSpaceUid = uri.spaceUid;
        if (StringUtil.isEmpty(targetSpaceUid)) {
            targetSpaceUid = spacesManager.getCurrentSpace().getUid();
        }

        // SSO need is judged for moving from the current space to the target. With no space in the
        // uri, both arguments are the current space.
        if (spacesManager.isSsoLoginNeeded(spacesManager.getCurrentSpace(), spacesManager.getSpace(targetSpaceUid))) {
            return SSOLoginSplashActivity.makeIntent(context, params);
        } else {
            return ContainerActivity.makeIntent(context, params);
        }
    }

    @Override
    protected void validateUri(GuideUri uri) {
        assertNoModules(uri);
    }
}
