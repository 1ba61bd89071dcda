// Stand-in for Firebase Instance ID's InstanceIdResult (not served here): the token FcmPush reads.
package com.google.firebase.iid;

public interface InstanceIdResult {

    /**
     * Firebase's InstanceIdResult also has getId(); only the token is here.
     */
    String getToken();
}
