/*
 * Multiple-choice dialog that lists pins passed in through Params extras, each shown by its
 * location name with its map name as a subtitle. onCreate rebuilds Params from the extras, opens
 * the guide's DaoSession, wraps each pin in a PinItem and adds all of them as one section. Tapping
 * an item drops that pin for the guide and closes the dialog.
 */
package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.ListSectionData;
import com.sydato.android.view.MultipleChoiceView;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which of several locations to show on its map, when something has more than one.
 */
public class MultiplePinActivity extends MultipleChoiceActivity {

    /**
     * Set in onCreate and read again in Section.onItemClick for the guide id, which is why Section
     * is an inner class and not a static one.
     */
    private Params params;

    /**
     * Carries the pins and the guide id through an intent: setAsExtras writes them and the private
     * Bundle constructor reads them back.
     */
    public static class Params {
        private static final String KEY_PINS = "pins";

        private final ArrayList<Pin> pins;
        private final int guideId;

        public Params(ArrayList<Pin> pins, int guideId) {
            this.pins = pins;
            this.guideId = guideId;
        }

        @SuppressWarnings("unchecked")
        private Params(Bundle extras) {
            // The pin list travels as a Serializable ArrayList, which is why it needs the
            // unchecked cast on the way back.
            this((ArrayList<Pin>) extras.getSerializable(KEY_PINS), new GuideParams(extras).getGuideId());
        }

        public void setAsExtras(Intent intent) {
            intent.putExtra(KEY_PINS, pins);
            new GuideParams(guideId).setAsExtras(intent);
        }
    }

    private static class PinItem implements MultipleChoiceView.Item {
        private final Pin pin;
        private final String title;
        private final String subtitle;

        /**
         * The names are resolved once here against the DaoSession, not each time the list shows
         * the item.
         */
        private PinItem(Pin pin, DaoSession daoSession) {
            this.pin = pin;
            this.title = pin.getLocationName(daoSession);
            this.subtitle = pin.getMapName(daoSession);
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean hasSubtitle() {
            // A pin with no map name gets no subtitle row.
            return subtitle != null;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }
    }

    private class Section extends ListSectionData<PinItem> implements MultipleChoiceView.ContentData<PinItem> {

        private Section(List<PinItem> items) {
            super(items);
        }

        @Override
        public void onItemClick(PinItem item) {
            item.pin.drop(params.guideId, MultiplePinActivity.this);
            finish();
        }
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.CHOOSE_LOCATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        params = new Params(getIntent().getExtras());
        DaoSession daoSession = Persistence.GUIDE_SESSION.get((long) params.guideId);
        List<PinItem> items = new ArrayList<>();
        for (Pin pin : params.pins) {
            items.add(new PinItem(pin, daoSession));
        }
        getMultipleChoiceView().addSection(getString(R.string.LOCATIONS), new Section(items));
    }
}
