/*
 * Abstract base for validators that keep a fixed list of Provider values from construction and
 * judge the Provider inputs passed to validate.
 */
package com.sydato.android.admin.sessions.util;

import java.util.Arrays;
import java.util.List;

public abstract class Validator<T> {
    List<Provider<T>> providers;

    public Validator(Provider<T>... providers) {
        // Arrays.asList returns a fixed-size list backed by the varargs array, so providers cannot
        // be added or removed later.
        this.providers = Arrays.asList(providers);
    }

    public abstract boolean validate(Provider<T>... inputs);

}
