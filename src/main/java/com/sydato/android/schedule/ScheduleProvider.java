/*
 * Supplies a new ScheduleContainerFragment each time the base provider asks for the fragment to
 * show.
 */
package com.sydato.android.schedule;

import androidx.fragment.app.Fragment;

import com.sydato.android.schedule.fragment.ScheduleContainerFragment;
import com.sydato.util.router.FragmentResolver;

public class ScheduleProvider extends FragmentResolver.BaseProvider {

    @Override
    protected Fragment makeFragment() {
        return new ScheduleContainerFragment();
    }
}
