package com.sydato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -B -q test -Dtest=Start [-Duri=...]): the app started as Android starts it, the
 * manifest's Application (Robolectric makes it app.TestGuidebookApplication: the settings point at the stand-in
 * server) and then the launcher activity, following every activity it starts and printing each screen reached; a
 * uri given is then handed to the last screen as a tapped link, through the app's router.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        List<Activity> screens = launch();
        String uri = System.getProperty("uri");
        // An empty -Duri is treated like none.
        if (uri != null && !uri.isEmpty()) {
            System.out.println("-- link " + uri);
            Activity last = screens.get(screens.size() - 1);
            // Screens the link opens are appended to the same list, after those from the launch.
            if (UriLauncher.launch(uri, last)) {
                follow(last, screens);
            } else {
                System.out.println("   no launcher takes it");
            }
        }
    }

    /** The screens reached from the launcher activity, in the order they opened. */
    public static List<Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<>();
        // The launcher intent from the package manager, so the manifest decides the first screen.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), screens);
        return screens;
    }

    /** Opens the activities that the given one has started, and theirs, adding each to the screens. */
    public static void follow(Activity from, List<Activity> screens) throws Exception {
        for (Intent intent : settle(from)) {
            open(intent, screens);
        }
    }

    private static void open(Intent intent, List<Activity> screens) throws Exception {
        // An intent without a component (implicit, e.g. a share or a dial) is printed but not
        // followed.
        if (intent.getComponent() == null) {
            System.out.println("-- leaves the app: " + intent);
            return;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Settles before printing, so the printed texts include what background work has loaded.
        List<Intent> started = settle(activity);
        // Finished activities are still printed and added, marked "(finished)".
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        if (!texts(activity).isEmpty()) {
            System.out.println("   " + String.join(" | ", texts(activity)));
        }
        screens.add(activity);
        // Depth-first: each started activity's whole chain opens before its next sibling.
        for (Intent next : started) {
            open(next, screens);
        }
    }

    /** Runs the main looper until the app has been quiet for a second (15 s at most); the activities started meanwhile. */
    private static List<Intent> settle(Activity activity) throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        long quietSince = System.currentTimeMillis();
        // Stops once more than 1000 ms pass with no queued looper work and no new started
        // activity, or after 15 s at most.
        for (long end = quietSince + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Checked before idle(), so work run in this round still counts as busy.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every intent started so far. Finding any marks the round busy.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; busy = true) {
                started.add(intent);
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                break;
            }
        }
        return started;
    }

    /** The texts the screen shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<String> texts(View view, List<String> texts) {
        // Hidden views and empty texts are left out. Newlines become spaces so each text stays on
        // one printed line.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
