/*
 * Builds the app guide database's migrations from the string array resource migrations_app_guide,
 * one per entry and in the same order.
 */
package com.sydato.persistence;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.migration.EmptyMigration;
import com.sydato.android.migration.Migration;
import com.sydato.android.migration.RawSqlMigration;

public class AppGuideDatabaseOpenHelperBuilder extends DatabaseOpenHelperBuilder {

    @Override
    protected Migration[] getMigrations(Context context) {
        String[] rawMigrations = context.getResources().getStringArray(R.array.migrations_app_guide);
        Migration[] migrations = new Migration[rawMigrations.length];

        for (int i = 0; i < migrations.length; i++) {
            String rawMigration = rawMigrations[i];

            // An empty entry becomes an EmptyMigration, so it still fills its slot and later
            // entries keep their index; any other text runs as raw SQL.
            if (TextUtils.isEmpty(rawMigration)){
                migrations[i] = new EmptyMigration();
            } else {
                migrations[i] = new RawSqlMigration(rawMigration);
            }
        }

        return migrations;
    }
}
