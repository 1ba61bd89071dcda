/*
 * Collects a Context, a database location and an optional error handler through chained setters.
 * build() then turns them into a MigratorOpenHelper, fed with the migrations that a subclass
 * supplies for that context.
 */
package com.sydato.persistence;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.sydato.android.migration.Migration;
import com.sydato.android.migration.MigratorOpenHelper;
import com.sydato.util.ApiLevel;

public abstract class DatabaseOpenHelperBuilder {
    protected Context context;
    protected String location;
    protected DatabaseErrorHandler errorHandler;

    protected abstract Migration[] getMigrations(Context context);

    public DatabaseOpenHelperBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public DatabaseOpenHelperBuilder setErrorHandler(DatabaseErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    public DatabaseOpenHelperBuilder setLocation(String location) {
        this.location = location;
        return this;
    }

    public SQLiteOpenHelper build() {
        // The handler is passed only when ApiLevel.aboveEq accepts Honeycomb and a handler was
        // set. DatabaseErrorHandler exists only from that API level, so in every other case the
        // handler is dropped and the three-argument constructor is used.
        if (ApiLevel.aboveEq(Build.VERSION_CODES.HONEYCOMB) && errorHandler != null) {
            return new MigratorOpenHelper(context, location, getMigrations(context), errorHandler);
        } else {
            return new MigratorOpenHelper(context, location, getMigrations(context));
        }
    }
}
