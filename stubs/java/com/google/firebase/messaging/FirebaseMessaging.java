// Stand-in for Firebase Messaging's FirebaseMessaging (not served here): getInstance, which FcmPush calls.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }
}
