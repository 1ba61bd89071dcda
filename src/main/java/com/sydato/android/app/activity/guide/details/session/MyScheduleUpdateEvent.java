/*
 * Empty marker type. EventVisibilityLayout refreshes each time one is delivered on the EventBus.
 */
package com.sydato.android.app.activity.guide.details.session;

public class MyScheduleUpdateEvent {}
