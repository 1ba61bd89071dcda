/*
 * Provides the base for search screens. It inflates the layout a subclass picks and wires a back
 * button that closes the screen, a clear button that empties the query, and a text field that
 * sends every edit to the subclass's search method. The clear button shows only while the query is
 * non-empty. Both icons are tinted from the current theme, or from a fallback color when there is
 * none.
 */
package com.sydato.attendees.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.sydato.attendees.R;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseAppTheme;

public abstract class SearchActivity extends ObservableActivity {

    protected ImageView backButton;
    protected ImageView clearButton;
    protected EditText searchEditText;

    private View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener clearButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text fires the watcher below, so this also runs search with an empty
            // string and hides the clear button.
            searchEditText.setText("");
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, programmatic ones included, so typing "a" then "ab" calls
            // search twice.
            SearchActivity.this.search(s.toString());
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutResId is called while this superclass onCreate runs, before any subclass
        // onCreate code. So it must not rely on fields the subclass sets later, and the layout
        // must contain backButton, clearButton and searchEditText.
        setContentView(getLayoutResId());

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(backButtonListener);

        clearButton = (ImageView) findViewById(R.id.clearButton);
        clearButton.setOnClickListener(clearButtonListener);

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(textWatcher);

        BaseAppTheme currentTheme = this.currentTheme;
        // Falls back to the navbar_icon_primary color resource when no theme is set.
        int themeIconColor = currentTheme != null ? currentTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY) : ContextCompat.getColor(this, R.color.navbar_icon_primary);

        backButton.setColorFilter(themeIconColor);
        clearButton.setColorFilter(themeIconColor);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void search(String s);

}
