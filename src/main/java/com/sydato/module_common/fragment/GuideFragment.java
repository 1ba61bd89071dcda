package com.sydato.module_common.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.R;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * A fragment showing part of a guide, named by the GuideParams in its arguments (else the open guide).
 */
public class GuideFragment extends Fragment {

    private static final float TOOLBAR_ELEVATION_DP = 4;

    private Guide guide;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guide = GuideParams.containsGuide(getArguments()) ? new GuideParams(getArguments()).getGuide() : GlobalsUtil.GUIDE;
        setHasOptionsMenu(guideFragmentHasOptionsMenu());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (guide != null) {
            init(guide);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setElevation(elevateToolbar() ? TOOLBAR_ELEVATION_DP * getResources().getDisplayMetrics().density : 0);
        }
    }

    /**
     * Called once the view exists, with the fragment's guide.
     */
    protected void init(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }

    protected boolean guideFragmentHasOptionsMenu() {
        return true;
    }

    protected boolean elevateToolbar() {
        return true;
    }

    /**
     * The content the menu's share item shares; none by default.
     */
    protected Sharer.Shareable getShareable() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getShareable() != null && menu.findItem(R.id.share) == null) {
            menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.SHARE)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.share && getShareable() != null) {
            new Sharer(requireContext()).share(getShareable());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
