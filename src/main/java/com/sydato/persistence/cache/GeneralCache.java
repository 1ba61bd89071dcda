package com.sydato.persistence.cache;

import android.content.Context;

import java.io.Serializable;

/**
 * A {@link PaperCache} under the app's own files, for data that belongs to no guide bundle.
 */
public abstract class GeneralCache<T extends Serializable> extends PaperCache<T> {

    public GeneralCache(Context context, String dbName) {
        // Items go to <filesDir>/<dbName>/, so two caches with the same dbName share their files.
        super(context, dbName, context.getFilesDir().getAbsolutePath());
    }
}
