// Stand-in for Firebase Instance ID's FirebaseInstanceId (not served here): getInstanceId, whose push token is issued locally, one per process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // The task is already complete, unlike Firebase's, which completes only once the token has
        // been fetched.
        return Tasks.forResult(() -> token);
    }
}
