/*
 * Migration step that runs one SQL script through MigrationDbUtils in a single transaction; the
 * success count is ignored, so failed statements do not stop it.
 */
package com.sydato.android.migration;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class RawSqlMigration implements Migration {

    private final String sql;

    public RawSqlMigration(String sql) {
        this.sql = sql;
    }

    @Override
    public void patch(SQLiteDatabase db) {
        try {
            MigrationDbUtils.executeSqlScript(db, sql);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
