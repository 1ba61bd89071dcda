package com.sydato.module_common.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.MenuDelegate;
import com.sydato.util.Util1;

/**
 * A fragment of one guide module; its arguments may name the module's item by "id".
 */
public class ModuleFragment extends GuideFragment {

    private static final String KEY_ID = "id";

    protected long guideId = -1;
    protected long id_2 = -1;

    public final MenuDelegate.Observable menuObservable = new MenuDelegate.Observable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (GuideParams.containsGuide(args)) {
            guideId = new GuideParams(args).getGuideId();
        } else if (getGuide() != null) {
            guideId = getGuide().getGuideId();
        }
        if (args != null && args.containsKey(KEY_ID)) {
            id_2 = Util1.getLong(KEY_ID, args);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menuObservable.onCreateOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return menuObservable.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
