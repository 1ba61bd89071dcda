/*
 * String keys naming syncable resource types. The first three also form timestamp keys, such as
 * down: or up: plus the type, in Edges and in the version managers.
 */
package com.sydato.persistence.sync;

public class Constants {

    // Resource Types
    public static final String AD_HOC_SCHEDULE_ITEM = "AD_HOC_SCHEDULE_ITEM";
    public static final String MY_SCHEDULE_ITEM = "MY_SCHEDULE_ITEM";
    public static final String TODO_LIST_RESOURCE = "TODO_LIST_RESOURCE";

    public static final String PHOTO = "PHOTO";
    public static final String DETAILS = "DETAILS";

    public static final String MEETING_INVITATION = "MEETING_INVITATION";
    public static final String ITEM = "ITEM";

    public static final String CONTENT = "CONTENT";
    public static final String RANK = "RANK";

    public static final String LIST = "LIST";
}
