package com.sydato.util.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a uri to a fragment shown inside the guide's container instead of its own activity: the uri is
 * routed by UriLauncher, and the provider registered for the activity it leads to makes the fragment.
 */
public class FragmentResolver {

    private static final String KEY_GB_URI = "gbUri";

    /**
     * Keyed by activity class name and matched against the intent component's class name.
     * Registering the same class again replaces its provider.
     */
    private static final Map<String, BaseProvider> PROVIDERS = new HashMap<>();

    public static void register(Class<? extends Activity> activityClass, BaseProvider provider) {
        PROVIDERS.put(activityClass.getName(), provider);
    }

    public static boolean canResolve(String uriString, Context context) {
        // A uri no launcher accepts, a null intent and an intent without a component all mean no.
        return getProvider(getIntent(uriString, context)) != null;
    }

    /**
     * Returns the fragment for the uri, or null when no provider handles it.
     */
    public static Fragment resolve(String uriString, Context context) {
        Intent intent = getIntent(uriString, context);
        BaseProvider provider = getProvider(intent);
        if (provider == null) {
            return null;
        }
        // The fragment's arguments carry the original uri under gbUri, next to the launcher's
        // extras.
        intent.putExtra(KEY_GB_URI, uriString);
        return provider.make(intent);
    }

    private static Intent getIntent(String uriString, Context context) {
        try {
            return UriLauncher.getIntent(uriString, context);
        } catch (UriLauncher.LauncherNotFoundException e) {
            // A uri that no launcher accepts resolves to no fragment instead of throwing.
            return null;
        }
    }

    private static BaseProvider getProvider(Intent intent) {
        // The intent is null when the accepting launcher has nothing to open, or when routing
        // failed.
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : PROVIDERS.get(component.getClassName());
    }

    public abstract static class BaseProvider {

        protected abstract Fragment makeFragment();

        /**
         * Makes the fragment with the intent's extras as its arguments.
         */
        public Fragment make(Intent intent) {
            Fragment fragment = makeFragment();
            // Copies the extras, so the arguments do not share the intent's bundle. No extras
            // gives empty arguments, not null.
            Bundle args = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            fragment.setArguments(args);
            return fragment;
        }
    }
}
