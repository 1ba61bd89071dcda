/*
 * Dropdown for choosing a gender. An inner adapter lists the fixed keys not_specified, female and
 * male, and shows each one through AccountUtil's localized label. getGender and setGender work
 * with the raw keys, not the labels, and rely on the adapter that onFinishInflate installs. In the
 * layout editor the adapter is never created, so those two methods must not be called there.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.ui.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class GenderSpinner extends AppCompatSpinner {

    private Adapter adapter;

    public GenderSpinner(Context context, int mode) {
        super(context, mode);
    }

    public GenderSpinner(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public GenderSpinner(Context context) {
        super(context);
    }

    /**
     * Returns the key of the selected row, such as "female", not its displayed text.
     */
    public String getGender() {
        return adapter.getItem(getSelectedItemPosition());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        adapter = new Adapter();
        setAdapter(adapter);
    }

    /**
     * A key that is not in the list gives index -1 and leaves the current selection unchanged.
     * Matching is exact and case-sensitive through List.indexOf.
     */
    public void setGender(String gender) {
        int position = adapter.getGenderIndex(gender);
        if (position > -1) {
            setSelection(position);
        }
    }

    /**
     * The list order fixes the positions: 0 is not_specified, 1 is female and 2 is male.
     */
    private class Adapter extends BaseAdapter {

        private List<String> genderList = new ArrayList<>();
        private LayoutInflater inflater;

        public Adapter() {
            genderList.add("not_specified");
            genderList.add("female");
            genderList.add("male");

            inflater = LayoutInflater.from(getContext());
        }

        private String getGenderString(String genderKey) {
            return AccountUtil.getGenderString(getContext(), genderKey);
        }

        public View createDropdownView(ViewGroup parent) {
            return inflater.inflate(R.layout.gender_spinner_dropdown_item, parent, false);
        }

        public View createView(ViewGroup parent) {
            return inflater.inflate(R.layout.gender_spinner_item, parent, false);
        }

        /**
         * The currently selected row gets the layer background darkened by 0.05 as a highlight,
         * and every other row is transparent. Recycled views are reset each time, so a stale
         * highlight does not carry over.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createDropdownView(parent);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            textView.setText(getGenderString(getItem(position)));
            textView.setTextColor(getResources().getColor(R.color.layer_text_main));

            int selectedBackgroundColor = ColorUtil.darkenColorByAmount(getContext().getResources().getColor(R.color.layer_bgd), 0.05f, true);
            textView.setBackgroundColor(position == getSelectedItemPosition() ? selectedBackgroundColor : getResources().getColor(R.color.transparent));

            return convertView;
        }

        public int getGenderIndex(String gender) {
            return genderList.indexOf(gender);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createView(parent);
            }

            // The whole inflated gender_spinner_item view is cast to TextView, so that layout's
            // root must be a TextView.
            TextView textView = (TextView) convertView;
            textView.setText(getGenderString(getItem(position)));
            return convertView;
        }

        @Override
        public String getItem(int position) {
            return genderList.get(position);
        }

        @Override
        public int getCount() {
            // The count of 3 matches the three keys added in the constructor and must change with
            // them.
            return 3;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
