package com.sydato.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideTourStopDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.rest.Settings;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideBundleFactoryTest {

    private static final String PID = "64bed693203aa1856f60d846c517704dd7d64e3a";

    @Test
    public void aDownloadedBundleOpensWithItsSummaryAndGuideDatabase() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StandInServer.start();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("api_environment", context.getString(com.sydato.rest.R.string.EXTERNAL))
                .putString("host_ip", URI.create(StandInServer.root()).getHost()).commit();
        assertTrue(GuideBundleFactory.get(PID, context) instanceof InvalidGuideBundle);

        String url = Settings.getAPIHost(context) + "/service/v5/guides/" + PID + "/bundle/?space_uid="
                + context.getString(R.string.space_uid);
        GuideBundle bundle;
        try (InputStream zip = new URL(url).openStream()) {
            bundle = GuideBundleFactory.createFromZipFile(zip, PID, context);
        }
        assertFalse(bundle instanceof InvalidGuideBundle);
        assertTrue(bundle.getFile("manifest.json").isFile());

        GuideSummary summary = new GuideSummary(PID, context, null);
        assertEquals("101", summary.id);
        assertEquals("Kafka Summit 2030", summary.name);
        assertEquals("Europe/Berlin", summary.timeZone.getID());
        assertEquals("Berlin Congress Center", summary.location.name);

        DaoSession session = new Guide(bundle, summary, context, null).getDatabase(context).getSession();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.loadAll(); // every entity's columns are in the bundle's tables
        }
        assertEquals(8, session.getGuideEventDao().count());
        assertEquals(29, session.getGuideMenuItemDao().count());
        assertEquals("Berlin Congress Center", session.getGuideVenueDao().loadAll().get(0).getName());
        assertEquals(3, session.getGuideTourStopDao().queryBuilder()
                .where(GuideTourStopDao.Properties.TourId.eq(session.getGuideTourDao().loadAll().get(0).getId()))
                .orderAsc(GuideTourStopDao.Properties.Rank).list().size());
    }
}
