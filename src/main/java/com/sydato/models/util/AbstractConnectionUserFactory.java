/*
 * Lets callers supply how a Connection resolves to its Attendee; the result may be null.
 */
package com.sydato.models.util;

import androidx.annotation.Nullable;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;

public abstract class AbstractConnectionUserFactory {

    @Nullable
    public abstract Attendee getConnectionUser(Connection connection);

}
