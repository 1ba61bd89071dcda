package com.sydato.util.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Routes a uri string to the screen that shows it. The registered LauncherProvider lists the launchers in the
 * order they are tried; the first one whose validation passes builds the intent.
 */
public abstract class UriLauncher<T> {

    /**
     * One provider for the whole app; a later call to setLauncherProvider replaces it.
     */
    private static LauncherProvider launcherProvider;

    private final String uriString;

    protected UriLauncher(String uriString) {
        this.uriString = uriString;
    }

    public static void setLauncherProvider(LauncherProvider provider) {
        launcherProvider = provider;
    }

    /**
     * Returns the intent of the first launcher accepting the uri (null when that launcher has nothing to open),
     * or throws a LauncherNotFoundException.
     */
    public static Intent getIntent(String uriString, Context context) {
        if (launcherProvider != null && uriString != null) {
            // Order matters: a broad launcher listed early hides the launchers after it.
            for (UriLauncher<?> launcher : launcherProvider.getLaunchers(uriString, context)) {
                try {
                    launcher.validateInternal(uriString, context);
                } catch (ValidationException e) {
                    // A ValidationException only skips this launcher; any other exception from
                    // validateInternal propagates.
                    continue;
                }
                // The first launcher that validates wins. Its intent is returned even when null,
                // and later launchers are not tried.
                return launcher.makeIntent(context);
            }
        }
        // Also thrown when no provider is set or the uri is null.
        throw new LauncherNotFoundException("No launcher found for uri: '" + uriString + "'");
    }

    /**
     * Opens the uri's screen; returns false when no launcher accepts the uri.
     */
    public static boolean launch(String uriString, Context context) {
        Intent intent;
        try {
            intent = getIntent(uriString, context);
        } catch (LauncherNotFoundException e) {
            return false;
        }
        // A null intent still returns true, because a launcher did accept the uri.
        if (intent != null) {
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }

    private Intent makeIntent(Context context) {
        // Parses the uri given at construction, not the string that getIntent validated.
        return getLaunchIntent(parseLaunchObject(uriString, context), context);
    }

    public String getUriString() {
        return uriString;
    }

    /**
     * Throws a ValidationException if this launcher cannot launch the uri.
     */
    protected abstract void validateInternal(String uriString, Context context);

    protected abstract T parseLaunchObject(String uriString, Context context);

    protected abstract Intent getLaunchIntent(T launchObject, Context context);

    public interface LauncherProvider {
        UriLauncher[] getLaunchers(String uriString, Context context);
    }

    public static class ValidationException extends RuntimeException {
        public ValidationException(String message) {
            super(message);
        }

        public ValidationException(Throwable cause) {
            super(cause);
        }
    }

    public static class LauncherNotFoundException extends RuntimeException {
        public LauncherNotFoundException(String message) {
            super(message);
        }
    }
}
