/*
 * Fills a HeaderSpinner with guide maps. Each item wraps one GuideMap, shows the map's name, and
 * counts as equal to another item that wraps an equal map.
 */
package com.sydato.android.view;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.persistence.guide.GuideMap;

/** Domain-specific model for spinner. Displays a list of maps. */
public class MapSpinner extends HeaderSpinner<MapSpinner.MapSpinnerItem> {

    public MapSpinner(AppCompatSpinner spinner) {
        super(spinner);
    }

    /** Model representation for map dropdowns. */
    public static class MapSpinnerItem implements Item {

        private final GuideMap map;

        public MapSpinnerItem(GuideMap map) {
            this.map = map;
        }

        @Override
        public String getName() {
            return this.map.getName();
        }

        public GuideMap getMap() {
            return map;
        }

        /**
         * Two items are equal when both hold null maps, or when this map equals the other's map.
         */
        @Override
        public boolean equals(Object o) {
            if (o ==null) return false;
            if (this == o) return true;

            if (!(o instanceof MapSpinnerItem)) return false;

            MapSpinnerItem that = (MapSpinnerItem) o;
            if (this.map == null) {
                return that.map == null;
            } else {
                return this.map.equals(that.getMap());
            }
        }
    }
}
