package com.sydato.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Persistence;

import java.util.function.BooleanSupplier;

/** The menu of the stand-in's guide 101 as the router opens its items, and waiting for the app's background work. */
public final class StandInMenu {

    /** What the router's module factories make of a menu item's gb://guide/101/{module}?{params}: the params as extras. */
    public static Intent intent(Context context, Class<?> activity, long menuItemId) {
        Uri url = Uri.parse(Persistence.GUIDE_SESSION.get((long) StandInGuide.ID).getGuideMenuItemDao().load(menuItemId).getUrl());
        Intent intent = new Intent(context, activity);
        for (String name : url.getQueryParameterNames()) {
            intent.putExtra(name, url.getQueryParameter(name));
        }
        new GuideParams(StandInGuide.ID).setAsExtras(intent);
        return intent;
    }

    /** Runs the main looper until the app's background work (tasks, requests to the stand-in) has made {@code done} true. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
