/*
 * Opens an SQLite database whose version equals the number of migrations and applies the
 * migrations in array order. A new database runs every migration. An upgrade from v to n runs
 * indices v through n-1, so upgrading from 2 to 5 runs indices 2, 3 and 4. Entries must only be
 * appended, and an empty array gives version 0, which SQLiteOpenHelper rejects.
 */
package com.sydato.android.migration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MigratorOpenHelper extends SQLiteOpenHelper {
    private final Migration[] migrations;

    public MigratorOpenHelper(Context context, String name, Migration[] migrations) {
        super(context, name, null, migrations.length);
        this.migrations = migrations;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Migration migration : migrations) {
            migration.patch(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion; i < newVersion; i++) {
            migrations[i].patch(db);
        }
    }

    @SuppressLint("NewApi")
    public MigratorOpenHelper(Context context, String name, Migration[] migrations, DatabaseErrorHandler errorHandler) {
        super(context, name, null, migrations.length, errorHandler);
        this.migrations = migrations;
    }
}
