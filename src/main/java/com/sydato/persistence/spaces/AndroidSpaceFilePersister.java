/*
 * Supplies the storage root for space files as a "spaces" folder inside the app's private files
 * directory, taken from the given Context.
 */
package com.sydato.persistence.spaces;

import android.content.Context;

import java.io.File;

public class AndroidSpaceFilePersister extends SpaceFilePersister {
    private final Context context;

    public AndroidSpaceFilePersister(Context context) {
        this.context = context;
    }

    @Override
    public String getSpaceStorageRoot() {
        return context.getFilesDir().getAbsolutePath() + File.separator + "spaces";
    }
}
