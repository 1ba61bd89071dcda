/*
 * A migration that makes no change but still fills a version slot in the helper's array.
 */
package com.sydato.android.migration;

import android.database.sqlite.SQLiteDatabase;

public class EmptyMigration implements Migration {
    @Override
    public void patch(SQLiteDatabase db) {}
}
