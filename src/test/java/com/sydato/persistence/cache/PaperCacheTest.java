/*
 * Checks that LikeCache stores its data outside the object. Items written through one instance are
 * read back by a new instance with the same id, and each key holds one item. An instance with
 * another id sees nothing, and clearing the items keeps the last-checked time.
 */
package com.sydato.persistence.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydato.models.Like;
import com.sydato.models.NaturalKey;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaperCacheTest {

    @Test
    public void itemsOutliveTheCacheObjectOnePerKeyAndDeleteAllKeepsMetadata() {
        Application context = RuntimeEnvironment.getApplication();
        // The two PHOTO likes for 42 share the key "photo:42", so the second write replaces the
        // first.
        Like photo = new Like(42, NaturalKey.ContentType.PHOTO, true);
        Like unliked = new Like(42, NaturalKey.ContentType.PHOTO, false);
        Like session = new Like(7, NaturalKey.ContentType.SESSION, true);
        LikeCache cache = new LikeCache(context, 1);
        assertTrue(cache.write(Arrays.asList(photo, session)));
        assertTrue(cache.write(unliked)); // same key: replaces the photo's like
        cache.updateLastTimeChecked();

        // A new LikeCache with id 1 reads what the first instance wrote.
        LikeCache reopened = new LikeCache(context, 1);
        assertEquals(unliked, reopened.read("photo:42"));
        assertEquals(2, reopened.readAll().size());
        assertTrue(reopened.getLastTimeChecked() > 0);
        // An instance with id 2 shares nothing with id 1.
        assertEquals(Collections.emptyList(), new LikeCache(context, 2).readAll());

        assertTrue(reopened.delete(session));
        // generateKey gives the key a like is stored under, and after delete, reading that key
        // returns null.
        assertNull(reopened.read(cache.generateKey(session)));
        // deleteAll empties the items but leaves the last-checked time that was set earlier.
        assertTrue(reopened.deleteAll());
        assertTrue(reopened.readAll().isEmpty());
        assertTrue(reopened.getLastTimeChecked() > 0);
    }
}
