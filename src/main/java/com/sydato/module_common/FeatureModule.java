package com.sydato.module_common;

import android.app.Activity;

import com.sydato.util.router.FragmentResolver;

/**
 * A feature whose screen can also be shown as a fragment inside the guide: the provider makes that fragment
 * wherever the router leads to the feature's activity.
 */
public interface FeatureModule {

    FragmentResolver.BaseProvider createFragmentProvider();

    /**
     * The activity the router would open; the fragment is shown in its place.
     */
    Class<? extends Activity> getFragmentProviderClass();
}
