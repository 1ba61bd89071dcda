package com.sydato.android.controller.urilauncher;

import android.content.Context;

import com.sydato.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBUriUtil {

    private static final String SCHEME_GB = "gb";

    /**
     * The schemes every build of the app opens.
     */
    public static List<String> getDefaultSchemes(Context context) {
        return Collections.singletonList(SCHEME_GB);
    }

    /**
     * The default schemes and this app's own scheme.
     */
    static List<String> getSchemes(Context context) {
        List<String> schemes = new ArrayList<>(getDefaultSchemes(context));
        schemes.add(context.getString(R.string.app_scheme));
        return schemes;
    }
}
