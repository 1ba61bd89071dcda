/*
 * Contract for turning objects of type T into an Android Bundle and back.
 */
package com.sydato.android.attendance.util;

import android.os.Bundle;

public interface Bundler<T> {
    Bundle toBundle(T object);

    T fromBundle(Bundle bundle);
}
