/*
 * Context wrapper that carries the loaded guide and the accessors that details views read, such as
 * title, image, description, pins and quick info. DetailsLayout picks a concrete subclass for each
 * kind of item and inflates with it, so views cast their Context back to this type.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;

import com.sydato.android.activity.CustomContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.guide.Guide;

import java.util.List;

public abstract class DetailsContext extends CustomContext implements ModuleDetailsContext {

    public final Guide guide;

    public DetailsContext(Context context, Guide guide) {
        super(context);
        this.guide = guide;
    }

    public abstract long getId();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getDescription();

    public abstract String getImage();

    public abstract String getLinks();

    public abstract boolean isRatingEnabled();

    public abstract String getLocation();

    public abstract List<Pin> getPins();

    public abstract QuickInfoItem[] getQuickInfo();

    /**
     * DetailsLayout's TypeFilter splits this string on '|' to decide which typed layout elements
     * to allow.
     */
    public abstract String getType();

}
