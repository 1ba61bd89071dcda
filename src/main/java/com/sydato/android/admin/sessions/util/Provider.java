/*
 * A one-method source of a value; TimeView uses it to expose its selected time.
 */
package com.sydato.android.admin.sessions.util;

public interface Provider<T> {
    T getData();
}
