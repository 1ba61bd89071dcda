/*
 * Builds an analytics event with a caller-given name, tagged with the space's uid, id and theme
 * id, plus sso_required, which is true exactly when the space's SSO URL is non-empty.
 */
package com.sydato.android.spaces;

import android.text.TextUtils;

import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.Space;
import com.sydato.ui.theme.AppTheme;

public class SpaceTrackerEventBuilder extends TrackerEventBuilder {

    public SpaceTrackerEventBuilder(Space space, String event) {
        super();
        setEvent(event);

        addProperty("space_uid", space.getUid());
        addProperty("space_id", space.getId());

        AppTheme theme = (AppTheme) space.getTheme();
        addProperty("theme_id", theme.getId());

        boolean ssoRequired = !TextUtils.isEmpty(space.getSsoUrl());
        addProperty("sso_required", ssoRequired);

    }
}
