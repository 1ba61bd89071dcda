/*
 * Plugs the schedule feature into the shared module system by supplying a ScheduleProvider for
 * fragments and naming ScheduleActivity as its activity class.
 */
package com.sydato.android.schedule;

import android.app.Activity;

import com.sydato.module_common.FeatureModule;
import com.sydato.util.router.FragmentResolver;

public class ScheduleFeatureModule implements FeatureModule {
    @Override
    public FragmentResolver.BaseProvider createFragmentProvider() {
        return new ScheduleProvider();
    }

    @Override
    public Class<? extends Activity> getFragmentProviderClass() {
        return ScheduleActivity.class;
    }
}
