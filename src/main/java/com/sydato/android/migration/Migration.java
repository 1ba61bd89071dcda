/*
 * One schema step applied to an open database; its position in the helper's array sets its
 * version.
 */
package com.sydato.android.migration;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    void patch(SQLiteDatabase db);
}
