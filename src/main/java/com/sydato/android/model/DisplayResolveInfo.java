package com.sydato.android.model;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * A resolved activity together with the labels and the original intent used to show it in a chooser.
 */
public class DisplayResolveInfo {

    /**
     * All fields are set only by the constructor, since there are no setters.
     */
    private ResolveInfo ri;
    private CharSequence displayLabel;
    private CharSequence extendedInfo;
    private Intent origIntent;

    /**
     * Stores each value as given, without copying it.
     */
    public DisplayResolveInfo(ResolveInfo ri, CharSequence displayLabel, CharSequence extendedInfo, Intent origIntent) {
        this.ri = ri;
        this.displayLabel = displayLabel;
        this.extendedInfo = extendedInfo;
        this.origIntent = origIntent;
    }

    public CharSequence getDisplayLabel() {
        return displayLabel;
    }

    public CharSequence getExtendedInfo() {
        return extendedInfo;
    }

    public Intent getOriginalIntent() {
        return origIntent;
    }

    public ResolveInfo getResolveInfo() {
        return ri;
    }

}
