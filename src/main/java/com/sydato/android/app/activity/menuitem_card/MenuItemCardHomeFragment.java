/*
 * Shows the card home layout, first making sure the hosting activity's intent carries guide
 * parameters. When the intent exists but has no extras, the product identifier and guide id of
 * GlobalsUtil.GUIDE are written into it as GuideParams. An intent that already has extras is left
 * untouched.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

public class MenuItemCardHomeFragment extends ModuleFragment {

    private void addGuideParamsIfExtrasMissing() {
		// If GlobalsUtil.GUIDE is null, the intent is set back unchanged.
		if(getActivity().getIntent() != null && getActivity().getIntent().getExtras() == null) {
			Intent intent = getActivity().getIntent();

			Guide guide = GlobalsUtil.GUIDE;
			if(guide != null) {
				GuideParams params = new GuideParams(guide.getProductIdentifier(), guide.getGuideId());
				params.setAsExtras(intent);
			}

			getActivity().setIntent(intent);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation, so the extras are in place when the view is created.
        addGuideParamsIfExtrasMissing();
        return inflater.inflate(R.layout.view_menuitem_card_home, container, false);
    }
}
