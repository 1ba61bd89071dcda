/*
 * Before the base onCreate runs, resolves its guide params, loads the guide and tells each
 * registered open listener about it. On save it writes the params back, so a recreated instance
 * finds the same guide. Options-menu callbacks go to menuObservable first, so helpers can add and
 * handle items. The listener list is static and shared by every instance.
 */
package com.sydato.module_common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.MenuDelegate;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity showing a downloaded guide, named by the GuideParams in its extras (or saved state).
 */
public class GuideActivity extends ObservableActivity {

    private static final List<OnGuideOpenListener> ON_GUIDE_OPEN_LISTENERS = new ArrayList<>();

    public long guideId = -1;
    protected String spaceUid;
    public String productIdentifier;
    protected Guide guide;

    public final MenuDelegate.Observable menuObservable = new MenuDelegate.Observable();

    public static void addOnGuideOpenListener(OnGuideOpenListener listener) {
        ON_GUIDE_OPEN_LISTENERS.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over the intent extras, so a restored screen keeps the guide
        // it had before.
        GuideParams params = GuideParams.containsGuide(savedInstanceState)
                ? new GuideParams(savedInstanceState)
                : new GuideParams(getIntent().getExtras());
        guideId = params.getGuideId();
        spaceUid = params.getSpaceUid();
        guide = params.getGuide();
        // When the guide is not downloaded, guide and productIdentifier stay null and no listener
        // is called. guideId and spaceUid are still set.
        if (guide != null) {
            productIdentifier = guide.getProductIdentifier();
            for (OnGuideOpenListener listener : ON_GUIDE_OPEN_LISTENERS) {
                listener.onGuideOpen(this, guide);
            }
        }
        // All fields are set before this call, so anything that super.onCreate invokes already
        // sees them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // guideId came from an int, so casting it back to int loses nothing.
        outState.putAll(new GuideParams(spaceUid, (int) guideId).toBundle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuObservable.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handler runs only when no delegate has handled the item.
        return menuObservable.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public Guide getGuide() {
        return guide;
    }

    /**
     * Whether this screen was opened from a link rather than from within the app.
     */
    public boolean isLaunchedFromDeepLink() {
        Intent intent = getIntent();
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }

    /**
     * Recreates the screen, e.g. after its space's theme changed.
     */
    public void restart() {
        recreate();
    }

    public interface OnGuideOpenListener {
        void onGuideOpen(Context context, Guide guide);
    }
}
