/*
 * Gson model for a guide's publish status. On the first getStatus call, the server's status text
 * is mapped to one of five int constants and cached.
 */
package com.sydato.android.admin.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublishStatus {
    @Expose @SerializedName("status") private String publishStatus;
    private int publishStatusInt = -1;

    public static int NOT_PUBLISHED = 1;
    public static int PUBLISHED = 2;
    public static int UPDATES_PENDING = 3;
    public static int PENDING_APPROVAL = 4;
    public static int IN_PUBLISHING_QUEUE = 5;

    /**
     * -1 means "not yet mapped". Text outside the five cases leaves -1, so it is re-checked on
     * each call and -1 is returned. For example, "Updates Pending" caches and returns 3.
     */
    public int getStatus() {
        if (publishStatusInt == -1) {
            switch (publishStatus) {
                case "Not Published":
                    publishStatusInt = NOT_PUBLISHED;
                    break;
                case "Published":
                    publishStatusInt = PUBLISHED;
                    break;
                case "Updates Pending":
                    publishStatusInt = UPDATES_PENDING;
                    break;
                case "Pending Approval":
                    publishStatusInt = PENDING_APPROVAL;
                    break;
                case "In Publishing Queue":
                    publishStatusInt = IN_PUBLISHING_QUEUE;
                    break;
            }
        }
        return publishStatusInt;
    }
}
