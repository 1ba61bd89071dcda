/*
 * Supplies the app database's migrations to DatabaseOpenHelperBuilder, one for each entry of the
 * migrations_app string array resource, in array order. An empty entry becomes an EmptyMigration
 * and any other entry a RawSqlMigration of that path, so every slot keeps its position even
 * without SQL.
 */
package com.sydato.persistence;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.migration.EmptyMigration;
import com.sydato.android.migration.Migration;
import com.sydato.android.migration.RawSqlMigration;

public class GuidebookDatabaseOpenHelperBuilder extends DatabaseOpenHelperBuilder {
    @Override protected Migration[] getMigrations(Context context) {
        String[] migrationResourcePaths = context.getResources().getStringArray(R.array.migrations_app);

        Migration[] migrations = new Migration[migrationResourcePaths.length];
        for (int i = 0; i < migrations.length; i++) {
            String path = migrationResourcePaths[i];
            // TextUtils.isEmpty treats null and "" the same way.
            if (TextUtils.isEmpty(path)) {
                migrations[i] = new EmptyMigration();
            } else {
                migrations[i] = new RawSqlMigration(path);
            }
        }

        return migrations;
    }
}
