/*
 * Fragment form of the details screen. The subclass's type code and the inherited guideId and id_2
 * select the item, and DetailsLayout builds the context and inflates the default details layout.
 * The fragment adds the notes menu item and rebinds the quick-info adapter on configuration
 * changes; unlike DetailsActivity, it does no page tracking or toolbar setup.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.NotesMenuItem;
import com.sydato.android.app.activity.guide.details.poi.PoiQuickInfoView;
import com.sydato.module_common.fragment.ModuleFragment;

public abstract class DetailsFragment extends ModuleFragment {

    private final int type;

    protected DetailsFragment(int type) {
        this.type = type;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requires the view to have been created and to contain a view with id poiQuickInfo.
        PoiQuickInfoView poiQuickInfoView = getView().findViewById(R.id.poiQuickInfo);
        poiQuickInfoView.setAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = DetailsLayout.inflate(getActivity(), inflater, container, type, guideId, id_2);
        NotesMenuItem.addIfHasNotes(
            getActivity(),
            view,
            guideId,
            menuObservable,
            0,
            R.drawable.ic_compose_24);

        return view;
    }

}
