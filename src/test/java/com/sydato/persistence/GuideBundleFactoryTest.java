/*
 * Downloads one guide's zipped bundle from the API host before each test and checks what the
 * persistence layer makes of it. The first test covers the bundle's files, its GuideSummary and
 * its greenDAO database. The second drops and recreates the app database named "data", inserts a
 * row into its tasks table, and checks that SyncDbMigrator moves it into the to-do tables.
 */
package com.sydato.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideTourStopDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.migration.SyncDbMigrator;
import com.sydato.persistence.migration.Utils;
import com.sydato.rest.Settings;

import java.io.InputStream;
import java.net.URL;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideBundleFactoryTest {

    /**
     * The guide's product identifier, used both in the download URL and to open the bundle and its
     * summary.
     */
    private static final String PID = "64bed693203aa1856f60d846c517704dd7d64e3a";

    private Application context;
    private GuideBundle bundle;

    @Before
    public void downloadTheGuidesBundle() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The URL joins the configured API host, the v5 bundle path for PID, and the app's
        // space_uid string resource as a query parameter.
        String url = Settings.getAPIHost(context) + "/service/v5/guides/" + PID + "/bundle/?space_uid="
                + context.getString(R.string.space_uid);
        // try-with-resources closes the download stream once createFromZipFile has read the zip.
        try (InputStream zip = new URL(url).openStream()) {
            bundle = GuideBundleFactory.createFromZipFile(zip, PID, context);
        }
    }

    @Test
    public void aDownloadedBundleOpensWithItsSummaryAndGuideDatabase() {
        assertFalse(bundle instanceof InvalidGuideBundle);
        assertTrue(bundle.getFile("manifest.json").isFile());
        // Asking for a bundle that was never downloaded yields an InvalidGuideBundle rather than
        // null.
        assertTrue(GuideBundleFactory.get("never-downloaded", context) instanceof InvalidGuideBundle);

        GuideSummary summary = new GuideSummary(PID, context, null);
        assertEquals("101", summary.id);
        assertEquals("Kafka Summit 2030", summary.name);
        assertEquals("Europe/Berlin", summary.timeZone.getID());
        assertEquals("Berlin Congress Center", summary.location.name);

        // Opening the guide's database gives a greenDAO session over the bundle's tables.
        DaoSession session = new Guide(bundle, summary, context, null).getDatabase(context).getSession();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.loadAll(); // every entity's columns are in the bundle's tables
        }
        assertEquals(9, session.getGuideEventDao().count());
        assertEquals(29, session.getGuideMenuItemDao().count());
        assertEquals("Berlin Congress Center", session.getGuideVenueDao().loadAll().get(0).getName());
        // Counts the stops of the first tour loaded, filtered by its id. The ordering by Rank does
        // not change the count.
        assertEquals(3, session.getGuideTourStopDao().queryBuilder()
                .where(GuideTourStopDao.Properties.TourId.eq(session.getGuideTourDao().loadAll().get(0).getId()))
                .orderAsc(GuideTourStopDao.Properties.Rank).list().size());
    }

    @Test
    public void tasksOfTheOldSchemaMoveIntoTheGuidesTodoList() {
        Guide guide = new Guide(bundle, new GuideSummary(PID, context, null), context, null);
        // Deleting the "data" database and resetting the cached one makes GuidebookDatabase create
        // it again. The new database has a tasks table for the insert below.
        context.deleteDatabase("data");
        GuidebookDatabase.resetDb();
        SQLiteDatabase db = new GuidebookDatabase(context).getDatabase();
        // One task with status 1 that is attached to a poi with id 31. The assertions below expect
        // it to come out as completed.
        db.execSQL("INSERT INTO tasks (prodident, name, status, attach_type, attach_id, attach_text) "
                + "VALUES ('" + PID + "', 'Visit booth A', 1, 'poi', '31', 'Booth A')");
        // The lambdas hand the migrator its collaborators: the same guide for any pid, a fixed 5L,
        // the fixed id "item-1" that becomes the to-do item's id, and null for the event lookup.
        new SyncDbMigrator(context, BaseSessionState.getInstance(), new StandardDatabase(db), pid -> guide, () -> 5L, () -> "item-1",
                (guideProvider, eventId) -> null, null).migrateToSyncDb(); // signed out: the app's session state
        com.sydato.persistence.DaoSession app = new GuidebookDatabase(context).newAppSession();
        // The migration creates a to-do list keyed by the guide id and titled with the guide's
        // name. It also creates one item whose attachment is a guidebook link built from
        // attach_type and attach_id.
        assertEquals("Kafka Summit 2030", app.getTodoListDetailsDao().load("101").getTitle());
        TodoItemContent content = app.getTodoItemContentDao().load("item-1");
        assertEquals("Visit booth A", content.getTitle());
        assertTrue(content.getCompleted());
        assertEquals("guidebook://guide/101/poi/?id=31", content.getAttachmentUrl());
        assertEquals("101", app.getTodoItemDao().load("item-1").getTodoListId());
        // Once its rows have moved, the tasks table is dropped.
        assertFalse(Utils.tableExists(db, "tasks"));
    }
}
