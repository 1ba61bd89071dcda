// Stand-in for Firebase Core's FirebaseApp (not served here): only initializeApp, which CrashLogger calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        // Always returns an instance; Firebase's returns null when no options can be read from
        // resources.
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
