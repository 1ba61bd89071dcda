/*
 * Gson body for device registration that describes the app build, device hardware, screen, locale
 * and push token, and serves as the base class for ping bodies. Fields are filled through setters,
 * normally all at once by RegisterPayloadFactory.populate. The int fields stay 0 until set, and
 * osSystem defaults to Android.
 */
package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

public class RegisterPayload {

    @SerializedName("current_device_locale")
    private String currentDeviceLocale;

    /**
     * A string from the timestamp provider: the current time for registration, the stored session
     * start for pings.
     */
    @SerializedName("client_timestamp")
    private String clientTimestamp;

    @SerializedName("application_version")
    private String applicationVersion;

    /**
     * Read from the app's string resources, so it names the app build rather than the device.
     */
    @SerializedName("app_uid")
    private String appUid;

    @SerializedName("os_system")
    private String osSystem;

    /**
     * Taken from ApiUtils.getUUID.
     */
    @SerializedName("device_id")
    private String deviceId;

    /**
     * Taken from Push.get().getRegID() at the time the payload is filled.
     */
    @SerializedName("device_token")
    private String deviceToken;

    /**
     * Pixels from the resources' display metrics when the payload is filled, so the values follow
     * the current orientation.
     */
    @SerializedName("screen_height")
    private int screenHeight;

    @SerializedName("screen_width")
    private int screenWidth;

    @SerializedName("user_agent")
    private String userAgent;

    @SerializedName("manufacturer")
    private String manufacturer;

    @SerializedName("brand")
    private String brand;

    @SerializedName("device_model")
    private String deviceModel;

    @SerializedName("os_version")
    private String osVersion;

    /**
     * Read from an integer resource of the app.
     */
    @SerializedName("gb_version")
    private int gbVersion;

    /**
     * Sets osSystem here so that a payload built without the factory still names the OS.
     */
    public RegisterPayload() {
        this.osSystem = "Android";
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setClientTimestamp(String clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
    }

    public void setCurrentDeviceLocale(String currentDeviceLocale) {
        this.currentDeviceLocale = currentDeviceLocale;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setGbVersion(int gbVersion) {
        this.gbVersion = gbVersion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOsSystem(String osSystem) {
        this.osSystem = osSystem;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
