package com.sydato.android.offboarding;

import com.sydato.util.eventbus.Event;

/**
 * Event for dismissing offboarding
 */
public class DismissOffboardingEvent extends Event { }
