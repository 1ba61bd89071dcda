/*
 * Keeps this device's Firebase Cloud Messaging token and its push channel subscriptions in the
 * private SharedPreferences file "FCMPreference", and reports them to the server through
 * GcmPushSubscriptionApi. initialize must run first: it stores the context that every preference
 * helper reads. It then either reuses a saved token that is still valid or starts FcmTokenTask,
 * which waits for a Firebase instance ID on a background thread and passes it to onNewRegID.
 * subscribe queues a channel set with ChannelSubscriber only when it differs from the stored one.
 * updateSubscriptionWithGears sends a changed set to the server and records it once the call
 * returns.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sydato.android.network.ChannelSubscriber;
import com.sydato.android.network.GcmPushSubscriptionApi;
import com.sydato.android.util.GlobalsUtilCurrentUserProvider;
import com.sydato.android.util.GuideAccessManagerGuideAccessProvider;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.persistence.Push;
import com.sydato.rest.ApiUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class FcmPush extends Push {

    /**
     * 1000 * 3600 * 24 * 7 = 604,800,000 ms, which stays below the int maximum of 2,147,483,647,
     * so the int arithmetic does not overflow; setRegistrationId adds it to the current time, so a
     * saved token expires one week after it was saved.
     */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7; // a week
    /**
     * Preference keys for the subscribed channel set, the versionCode the token was saved under,
     * the token itself and its expiry timestamp.
     */
    private static final String SUBSCRIPTIONS = "fcm_subscriptions";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";
    /**
     * Static, so the last channel string sent is shared by every FcmPush instance in the process;
     * it starts as null, so the first send in a process always goes out.
     */
    private static String lastSentChannels;

    /**
     * Last known token: "" when none is saved or the saved one is out of date, and updated by
     * setRegistrationId.
     */
    String regId;
    String SENDER_ID = "YOUR_FCM_SENDER_ID";
    String deviceID;
    Context context;
    FirebaseMessaging fcm;
    private GcmPushSubscriptionApi gcmPushSubscriptionApi;

    public FcmPush(Context context) {
        super(context, new GlobalsUtilCurrentUserProvider(), new GuideAccessManagerGuideAccessProvider());
    }

    /**
     * Formats the channels as "[a,b,c]" in the set's iteration order, with commas only between
     * entries; an empty set gives "[]". updateSubscriptionWithGears compares this string with
     * lastSentChannels, so the same channels iterated in another order count as a change.
     */
    private String channelsToString(Set<String> channels) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int i = 0;
        for (String channel : channels) {
            sb.append(channel);
            if (i < (channels.size() - 1)) {
                sb.append(",");
            }
            i++;
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public String getRegID() {
        String regId = getRegistrationId(context);
        // Maps the "" that getRegistrationId uses for "no usable token" to null.
        return TextUtils.isEmpty(regId) ? null : regId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getFcmPreferences(Context context) {
        return (context != null) ? context.getSharedPreferences("FCMPreference", Context.MODE_PRIVATE) : null;
    }

    private String getRegistrationId(Context context) {
        SharedPreferences prefs = getFcmPreferences(context);
        String registrationId = (prefs != null) ? prefs.getString(PROPERTY_REG_ID, "") : "";
        if (registrationId.length() == 0) {
            return "";
        }
        // A missing version reads as Integer.MIN_VALUE, which a real versionCode (always positive)
        // cannot equal, so such an entry is treated as out of date.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // isRegistrationExpired reads the context field rather than this parameter, so this check
        // depends on initialize having set the field.
        if (registeredVersion != getAppVersion(context) || isRegistrationExpired()) {
            return "";
        }
        return registrationId;
    }

    private Set<String> getSubscriptions() {
        SharedPreferences prefs = getFcmPreferences(context);
        Set<String> emptySet = Collections.emptySet();
        // Returns a mutable copy, because the set that SharedPreferences returns must not be
        // modified; setSubscribedToChannel edits the copy and writes it back. With no saved entry,
        // the copy is empty.
        return new HashSet<String>(prefs.getStringSet(SUBSCRIPTIONS, emptySet));
    }

    private boolean isRegistrationExpired() {
        SharedPreferences fcmPreferences = getFcmPreferences(context);
        // A missing expiry reads as -1, which every current time exceeds, so a token saved without
        // an expiry counts as expired.
        long expirationTime = fcmPreferences.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
        return System.currentTimeMillis() > expirationTime;
    }

    private boolean isSubscribedToChannel(String channel) {
        return getSubscriptions().contains(channel);
    }

    private void refreshSubscriptions(Set<String> channels) {
        ChannelSubscriber.queue(FcmPush.this, channels);
    }

    private void registerBackground() {
        // Tasks.await blocks and may not be called on the main thread, so the token is fetched
        // inside an AsyncTask; the three nulls fill the Void varargs.
        new FcmTokenTask(FcmPush.this).execute(null, null, null);
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        // Must be assigned before getRegistrationId runs, because its expiry check reads this
        // field.
        this.context = context;
        regId = getRegistrationId(context);

        // The ANDROID_ID setting, sent with every subscribe call to the server.
        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        fcm = FirebaseMessaging.getInstance();
        gcmPushSubscriptionApi = ApiUtil.newApi(context, GcmPushSubscriptionApi.class);
        // With no valid saved token, a new one is fetched asynchronously and reaches ChatManager
        // later through onNewRegID; otherwise the saved token goes to ChatManager at once.
        if (regId == null || regId.length() == 0) {
            registerBackground();
        } else {
            ChatManager.INSTANCE.setPushToken(regId);
        }
    }

    @Override
    public void onNewRegID(String newRegID) {
        // setRegistrationId also updates the regId field, which is why the ChatManager call below
        // passes the new token; when called from FcmTokenTask, this whole method runs on its
        // background thread.
        setRegistrationId(context, newRegID);
        refresh();
        ChatManager.INSTANCE.setPushToken(regId);
    }

    @Override
    public void subscribe(Set<String> channels) {
        // Set.equals compares contents, so an unchanged set of channels, in any order, queues
        // nothing.
        if (!getSubscriptions().equals(channels)) {
            refreshSubscriptions(channels);
        }
    }

    private void setRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getFcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // Example: a token saved at 1,000,000,000,000 ms expires at 1,000,604,800,000 ms. apply
        // writes to disk asynchronously but updates the in-memory preferences at once, so the next
        // read sees the new values.
        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS);
        editor.apply();
        this.regId = regId;
    }

    /**
     * Adds or removes one channel by reading a copy of the stored set, changing it and writing the
     * whole set back.
     */
    private void setSubscribedToChannel(String channel, boolean set) {
        Set<String> subscriptions = getSubscriptions();
        if (set) {
            subscriptions.add(channel);
        } else {
            subscriptions.remove(channel);
        }
        SharedPreferences prefs = getFcmPreferences(context);
        prefs.edit().putStringSet(SUBSCRIPTIONS, subscriptions).apply();
    }

    private void setSubscriptions(Set<String> channels) {
        SharedPreferences prefs = getFcmPreferences(context);
        prefs.edit().putStringSet(SUBSCRIPTIONS, channels).apply();
    }

    public JSONObject updateSubscriptionWithGears(Set<String> channels) {
        // Without a token, nothing is sent and an empty JSONObject is returned.
        if (regId == null || regId.equals("")) {
            return new JSONObject();
        }

        String newChannels = channelsToString(channels);
        // Only a string that differs from the last one sent triggers a request; a repeat returns
        // an empty JSONObject. lastSentChannels and the stored set are updated only after
        // subscribe returns, so if that call throws, both keep their old values.
        if (!newChannels.equals(lastSentChannels)) {
            JSONObject response = gcmPushSubscriptionApi
                    .subscribe(deviceID, regId, newChannels, context.getPackageName(), System.currentTimeMillis());
            lastSentChannels = newChannels;
            setSubscriptions(channels);
            return response;
        } else {
            return new JSONObject();
        }
    }

    /**
     * Static, so the task holds only the explicit FcmPush reference and no implicit reference to
     * an outer instance.
     */
    private static class FcmTokenTask extends AsyncTask<Void, Void, String> {

        private final FcmPush fcmPush;

        public FcmTokenTask(FcmPush fcmPush) {
            this.fcmPush = fcmPush;
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg;
            if (Debug.isDebuggerConnected()) {
                Debug.waitForDebugger();
            }
            try {
                Task<com.google.firebase.iid.InstanceIdResult> instanceIdResult =
                        FirebaseInstanceId.getInstance().getInstanceId();
                // Blocks until the instance ID task finishes; a failed task surfaces as
                // ExecutionException and an interrupted wait as InterruptedException.
                Tasks.await(instanceIdResult);
                String regid = instanceIdResult.getResult().getToken();
                msg = "Device registered, reg_id=" + regid + "&dev_id=" + fcmPush.deviceID;
                // Persists the token, refreshes and passes the token to ChatManager, all on this
                // background thread.
                fcmPush.onNewRegID(regid);
            } catch (InterruptedException | ExecutionException ex) {
                // On failure, the stored token stays as it was and only the error text is returned
                // as the task result.
                msg = "Error :" + ex.getMessage();
                ex.printStackTrace();
            }
            return msg;
        }
    }
}
