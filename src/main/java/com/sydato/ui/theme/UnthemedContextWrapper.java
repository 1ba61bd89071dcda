/*
 * Hands out the application context's LayoutInflater instead of the wrapped context's, so
 * inflation skips any factory set on the activity's inflater. Every other system service comes
 * from the wrapped context as usual.
 */
package com.sydato.ui.theme;

import android.content.Context;
import android.content.ContextWrapper;

public class UnthemedContextWrapper extends ContextWrapper {

    public UnthemedContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        } else {
            return super.getSystemService(name);
        }
    }
}
