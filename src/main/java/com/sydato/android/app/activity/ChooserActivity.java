/*
 * Custom chooser that reads a target intent and a title from its launch intent. It lists the
 * activities that handle any initial intents, followed by those that handle the target, and gives
 * the list to a ChooserView. When a permission request returns, the screen closes if any
 * permission was refused; otherwise it asks the view to start from the launch intent.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.sydato.android.model.DisplayResolveInfo;
import com.sydato.android.view.ChooserView;
import com.sydato.module_common.activity.GuidebookActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own chooser: offers the apps that handle an intent (extra EXTRA_INTENT) and the extra
 * EXTRA_INITIAL_INTENTS, asking for the permissions the chosen one needs.
 */
public class ChooserActivity extends GuidebookActivity {

    private ChooserView chooserView;

    /**
     * Mirrors the platform chooser extras: the target intent goes under EXTRA_INTENT and the title
     * under EXTRA_TITLE.
     */
    public static Intent createChooser(Context context, Intent target, String title) {
        Intent intent = new Intent(context, ChooserActivity.class);
        intent.putExtra(Intent.EXTRA_INTENT, target);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent target = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        // The title is copied onto the target intent itself, so any launch made from the target
        // carries it.
        target.putExtra(Intent.EXTRA_TITLE, getIntent().getStringExtra(Intent.EXTRA_TITLE));

        PackageManager packageManager = getPackageManager();
        List<DisplayResolveInfo> activities = new ArrayList<>();
        Parcelable[] initialIntents = getIntent().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        if (initialIntents != null) {
            for (Parcelable parcelable : initialIntents) {
                Intent initial = (Intent) parcelable;
                // Initial intents are queried with no flags, and each match is stored together
                // with the initial intent it matched.
                for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(initial, 0)) {
                    activities.add(new DisplayResolveInfo(resolveInfo, resolveInfo.loadLabel(packageManager), null, initial));
                }
            }
        }
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which implicit
        // starts require. These entries are added after the initial ones.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY)) {
            activities.add(new DisplayResolveInfo(resolveInfo, resolveInfo.loadLabel(packageManager), null, null));
        }

        chooserView = new ChooserView(this, target, activities);
        chooserView.initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single refused permission is enough to close the screen. An empty result array counts
        // as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
        chooserView.startFromLaunchIntent();
    }
}
