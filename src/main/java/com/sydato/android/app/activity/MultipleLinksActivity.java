/*
 * Lets the user pick one of several region links for a single location, grouped into sections.
 * onCreate reads the guide and the serialized "selection" extra, then adds one section per group.
 * Picking an item opens that link for the guide and closes the screen.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.controller.RegionLink;
import com.sydato.android.model.ListSectionData;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.view.MultipleChoiceView;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MultipleLinksActivity extends MultipleChoiceActivity {

    private RegionSelection selection;
    private Guide guide;

    @Override
    protected String getDialogTitle() {
        return selection.location.getName();
    }

    @Override
    protected String getDialogDescription() {
        // The link count fills the MULTIPLE_ITEMS format; for example, a selection with 3 links
        // passes 3.
        return getString(R.string.MULTIPLE_ITEMS, selection.links.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        guide = new GuideParams(getIntent().getExtras()).getGuide();
        selection = (RegionSelection) getIntent().getSerializableExtra("selection");

        Map<String, List<RegionLink>> linkMap = selection.getLinkMap(this);
        // Each group's list is sorted in place by RegionLink's natural order before it is added.
        // Sections appear in the map's key iteration order.
        for (String group : linkMap.keySet()) {
            List<RegionLink> links = linkMap.get(group);
            Collections.sort(links);
            getMultipleChoiceView().addSection(group, new Section(links));
        }
    }

    /**
     * An inner, non-static class, so a click can use the outer guide and activity.
     */
    private class Section extends ListSectionData<RegionLink> implements MultipleChoiceView.ContentData<RegionLink> {

        private Section(List<RegionLink> links) {
            super(links);
        }

        @Override
        public void onItemClick(RegionLink item) {
            item.open(guide.getGuideId(), MultipleLinksActivity.this);
            finish();
        }

    }

}
