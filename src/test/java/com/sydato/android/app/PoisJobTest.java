/*
 * Opens the exhibitors category from its menu item and checks the list's size and the action bar's
 * title. It then narrows the list through the action bar's SearchView and opens the one remaining
 * row. The started intent must name PoiActivity and carry the location's id.
 */
package com.sydato.android.app;

import static com.sydato.android.StandInGuide.guide;
import static com.sydato.android.feed.FeedJobTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.sydato.android.R;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.feed.FeedJobTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoisJobTest {

    @Test
    public void aCategoryListsItsPoisSearchNarrowsAndAPoiOpensItsDetailsScreen() throws Exception {
        PoisActivity pois = open(guide(null, null), 205L); // the menu item "Exhibitors"
        ListView list = pois.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Exhibitors", pois.getSupportActionBar().getTitle());

        SearchView search = (SearchView) shadowOf(pois).getOptionsMenu().findItem(R.id.search).getActionView();
        // Passing false sets the query without submitting it, so the list filters on the text
        // change alone. The match does not come from the title, since the remaining row is titled
        // Log Labs.
        search.setQuery("observability", false);
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Log Labs", ((TextView) row.findViewById(R.id.exhibitorTitle)).getText().toString());
        row.performClick();
        Intent details = shadowOf(pois).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), details.getComponent().getClassName());
        // The extra defaults to 0, so a missing id fails the check.
        assertEquals(42L, details.getLongExtra("id", 0));
    }

    @After
    public void close() throws InterruptedException {
        FeedJobTest.closeAll();
    }
}
