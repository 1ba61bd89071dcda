/*
 * Gson model for a guide's service level. The server's text is mapped on demand to an int, from 0
 * for Standard to 4 for Enterprise, and cached in serviceLevelInt.
 */
package com.sydato.android.admin.util;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceLevel {
    @Expose @SerializedName("service_level") private String serviceLevel;
    private int serviceLevelInt = -1;

    public static final int STANDARD = 0;
    public static final int PLUS = 1;
    public static final int PREMIUM = 2;
    public static final int BRANDED = 3;
    public static final int ENTERPRISE = 4;

    /**
     * Null, empty or unrecognised text returns -1. Since -1 also means "not yet mapped", such
     * values are re-checked on every call. The isEmpty check keeps a null string out of the
     * switch. For example, "Premium" gives 2.
     */
    public int getLevel() {
        if (serviceLevelInt == -1 && !TextUtils.isEmpty(serviceLevel)) {
            switch (serviceLevel) {
                case "Standard":
                    serviceLevelInt = STANDARD;
                    break;
                case "Plus":
                    serviceLevelInt = PLUS;
                    break;
                case "Premium":
                    serviceLevelInt = PREMIUM;
                    break;
                case "Branded":
                    serviceLevelInt = BRANDED;
                    break;
                case "Enterprise":
                    serviceLevelInt = ENTERPRISE;
                    break;
            }
        }
        return serviceLevelInt;
    }
}
