package com.sydato.util.eventbus;

/**
 * Posted (sticky) when the current user's profile has changed.
 */
public class CurrentUserUpdatedEvent extends Event {
}
