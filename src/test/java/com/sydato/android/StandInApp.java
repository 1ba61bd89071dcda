package com.sydato.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.parsing.UserSignInResponseDataDeserializer;
import com.sydato.android.util.AppStateUtil;
import com.sydato.util.router.UriLauncher;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's part in the app started from its manifest's Application: a user's sign-in, the screens a tap opens, a picked image. */
public final class StandInApp {

    /** A seed user signed in as a login leaves them (AppStateUtil.onUserSignedIn). */
    public static void signIn(String email, String password) throws Exception {
        // The raw JSON body of the login answer, parsed here instead of by the login screen.
        String login = StandInUser.login(email, password);
        // Data needs its own deserializer. The parsed data and the application context go to the
        // same call the app makes after a real login.
        AppStateUtil.onUserSignedIn(new GsonBuilder().registerTypeAdapter(UserSignInResponse.Data.class, new UserSignInResponseDataDeserializer())
                .create().fromJson(login, UserSignInResponse.class).getData(), RuntimeEnvironment.getApplication());
    }

    /** The activity {@code from} started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Consumes the started intent, so each started activity is returned once. If nothing was
        // started, intent is null and this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, with the intent that
        // started it.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The screen a link tapped on {@code from} opens, through the app's router. */
    public static <T extends Activity> T open(Activity from, String url) throws Exception {
        // Fails the test when the router takes no launcher for the url.
        assertTrue(UriLauncher.launch(url, from));
        return next(from);
    }

    /** The first view of the type in the tree, laid out. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            // Only the matched view is measured and laid out: 1080 px wide exactly, at most 4000
            // px tall, so text wraps as on a phone.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 1080, view.getMeasuredHeight());
            return type.cast(view);
        }
        // Depth-first in child order. Views that are not a ViewGroup skip the loop and give null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An image of that size picked in the gallery app, handed back to the pick {@code activity} started last. */
    public static void pick(Activity activity, int width, int height) throws Exception {
        // The same file name every time, so a later pick overwrites the earlier image.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank ARGB_8888 bitmap. PNG is lossless, so the quality of 100 has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Throws if the activity has started nothing for a result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
    }

    /** The text of the snackbar {@code activity} shows, once shown. */
    public static String snackbar(Activity activity) throws Exception {
        int id = com.google.android.material.R.id.snackbar_text;
        // Fails after the wait in await runs out, about 10 s.
        StandInMenu.await(() -> activity.findViewById(id) != null);
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
