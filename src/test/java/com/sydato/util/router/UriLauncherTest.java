/*
 * Checks that UriLauncher.getIntent tries the launchers from the installed provider in array order
 * and builds the intent with the first one whose validation passes. If none passes, it fails with
 * LauncherNotFoundException.
 */
package com.sydato.util.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriLauncherTest {

    /** Accepts uris with its prefix and opens an intent named after itself. */
    private static class PrefixLauncher extends UriLauncher<String> {
        private final String prefix;

        PrefixLauncher(String prefix, String uri) {
            super(uri);
            this.prefix = prefix;
        }

        @Override
        protected void validateInternal(String uriString, Context context) {
            // Throwing ValidationException is how a launcher refuses a uri; the test relies on
            // getIntent moving on to the next launcher after it.
            if (!uriString.startsWith(prefix)) {
                throw new ValidationException("not " + prefix);
            }
        }

        @Override
        protected String parseLaunchObject(String uriString, Context context) {
            return prefix;
        }

        @Override
        protected Intent getLaunchIntent(String launchObject, Context context) {
            // The intent's action is the launcher's prefix, so getAction() shows which launcher
            // won.
            return new Intent(launchObject);
        }
    }

    @Test
    public void theFirstLauncherThatValidatesOpensTheUri_noneRefuses() {
        UriLauncher.setLauncherProvider((uri, context) -> new UriLauncher[] {
                new PrefixLauncher("gb://space", uri),
                new PrefixLauncher("gb://guide/1", uri),
                new PrefixLauncher("gb://guide", uri)
        });
        Context context = RuntimeEnvironment.getApplication();

        assertEquals("gb://guide/1", UriLauncher.getIntent("gb://guide/1/map", context).getAction());
        assertEquals("gb://guide", UriLauncher.getIntent("gb://guide/2", context).getAction());
        assertThrows(UriLauncher.LauncherNotFoundException.class, () -> UriLauncher.getIntent("gb://profile", context));
    }
}
