/*
 * Robolectric tests of the database migrations held in string-array resources and run by
 * MigratorOpenHelper. One test opens a database with only the first app migration, adds a row,
 * then reopens it with all of them and checks the row survives and every later table exists.
 * Another runs the guide migrations over a database that already has a bundle's table and checks
 * it keeps its row while missing tables are added. A third drives
 * MigrationDbUtils.executeSqlScript directly with ALTER statements.
 */
package com.sydato.android.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationTest {

    /**
     * Builds the first count migrations; an empty entry still takes its place as an
     * EmptyMigration, so later entries keep their positions. count must not exceed the array's
     * length.
     */
    private static Migration[] migrations(String[] sql, int count) {
        Migration[] migrations = new Migration[count];
        for (int i = 0; i < count; i++) {
            migrations[i] = sql[i].isEmpty() ? new EmptyMigration() : new RawSqlMigration(sql[i]);
        }
        return migrations;
    }

    /**
     * Reads the first column of the first row, which suits COUNT(*) queries since they always
     * return one row.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void appMigrationsUpgradeAnOldDatabaseKeepingItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        String[] sql = context.getResources().getStringArray(R.array.migrations_app);
        String path = context.getDatabasePath("old").getAbsolutePath();

        // With a single migration the helper creates the database at version 1.
        SQLiteDatabase v1 = new MigratorOpenHelper(context, path, migrations(sql, 1)).getWritableDatabase();
        // This insert works only if the first migration created the tasks table.
        v1.execSQL("INSERT INTO tasks (prodident, name, status) VALUES ('guide-1', 'Visit booth', 0)");
        assertEquals(1, v1.getVersion());
        v1.close();

        // Reopening with every migration upgrades the same file from version 1 to the array's
        // length.
        SQLiteDatabase db = new MigratorOpenHelper(context, path, migrations(sql, sql.length)).getWritableDatabase();
        assertEquals(sql.length, db.getVersion());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM tasks WHERE name = 'Visit booth'"));
        // Each later table must exist, since counting a missing table throws, and start empty.
        for (String table : Arrays.asList("my_schedule_item", "ad_hoc_shedule_item", "todo_list", "todo_item", "spaces")) {
            assertEquals(table, 0, count(db, "SELECT COUNT(*) FROM " + table));
        }
        db.close();
    }

    @Test
    public void guideMigrationsCreateOnlyTheTablesABundleLacks() {
        Context context = RuntimeEnvironment.getApplication();
        String[] sql = context.getResources().getStringArray(R.array.migrations);
        String path = context.getDatabasePath("guide.db").getAbsolutePath();
        // A plain SQLite database left at the default version, with one table as a guide bundle
        // would have.
        SQLiteDatabase bundle = SQLiteDatabase.openOrCreateDatabase(path, null);
        bundle.execSQL("CREATE TABLE guidebook_event (id INTEGER PRIMARY KEY, name TEXT)");
        bundle.execSQL("INSERT INTO guidebook_event (id, name) VALUES (7, 'Keynote')");
        bundle.close();

        // Running every guide migration on it must keep the existing table and its row.
        SQLiteDatabase db = new MigratorOpenHelper(context, path, migrations(sql, sql.length)).getWritableDatabase();
        assertEquals(1, count(db, "SELECT COUNT(*) FROM guidebook_event WHERE name = 'Keynote'"));
        // The missing tables are created; the zoom query also needs that column to exist.
        assertEquals(0, count(db, "SELECT COUNT(*) FROM guidebook_tourstop"));
        assertEquals(0, count(db, "SELECT COUNT(*) FROM guidebook_venue WHERE zoom > 0"));
        db.close();
    }

    @Test
    public void alterStatementsAreSkippedOrRebuildTheTable() {
        // An in-memory database, so nothing is written to disk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE guidebook_poi (id INTEGER PRIMARY KEY, name TEXT, label TEXT)");
        db.execSQL("INSERT INTO guidebook_poi (id, name, label) VALUES (1, 'Booth', 'A1')");

        // a column that is already there is not added again; a new one is
        assertEquals(1, MigrationDbUtils.executeSqlScript(db,
                "ALTER TABLE guidebook_poi ADD COLUMN name TEXT;\nALTER TABLE guidebook_poi ADD COLUMN thumbnail TEXT;\n", false));
        // dropping a column copies the table without it, rows included
        assertEquals(1, MigrationDbUtils.executeSqlScript(db, "ALTER TABLE guidebook_poi DROP COLUMN label;\n", true));

        // The table now reads id, name, thumbnail: label was dropped, thumbnail was added once,
        // and the row's name survived at index 1.
        try (Cursor cursor = db.rawQuery("SELECT * FROM guidebook_poi", null)) {
            assertEquals(Arrays.asList("id", "name", "thumbnail"), Arrays.asList(cursor.getColumnNames()));
            assertTrue(cursor.moveToFirst());
            assertEquals("Booth", cursor.getString(1));
        }
        db.close();
    }
}
