/*
 * Turns an AutoCompleteTextView into a map search box: every text change runs the query against
 * the current guide through a results view that subclasses create in setDatabase. open() and
 * close() are posted to the view's queue, where they move focus, show or hide the keyboard, clear
 * the text, flip isOpen and notify the listener. Autocomplete only shows results: filtering starts
 * on any text, and picking an item never replaces the typed text.
 */
package com.sydato.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.sydato.android.R;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guideset.guide.Guide;

public abstract class BaseMapSearchView<ResultsView extends BaseMapSearchResultsView> extends AutoCompleteTextView {

    protected boolean isOpen = false;
    protected ResultsView searchResultsView;
    /**
     * May be null until setGuide is called; it is passed to each search as it stands.
     */
    protected Guide guide;

    public interface Listener {
        void onClose();
        void onOpen();
    }

    protected Listener listener;

    private final TextWatcher queryListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including the programmatic setText calls in open(), close() and
            // the focus listener.
            search(s.toString(), guide);
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    public BaseMapSearchView(Context context) {
        super(context);
        init();
    }

    public BaseMapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(17)
    public void close() {
        // Posting defers the work until the current event finishes, so isOpen still reads the old
        // value right after close() returns.
        this.post(new Runnable() {
            @Override
            public void run() {
                isOpen = false;

                // setText with a filter flag exists from API 17 on; on older devices the text is
                // left as typed.
                if (Build.VERSION.SDK_INT >= 17) {
                    // Close, but don't do autocompletion
                    setText("", false);
                }

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(BaseMapSearchView.this.getWindowToken(), 0);

                if (hasListener()) {
                    listener.onClose();
                }
            }
        });
    }

    @Override
    public boolean enoughToFilter() {
        // Together with setThreshold(0), this lets the dropdown filter even on empty text.
        return true;
    }

    protected boolean hasListener() {
        return listener != null;
    }

    protected void init() {
        setDropDownVerticalOffset(0);
        setDropDownBackgroundResource(R.drawable.popup_background);

        addTextChangedListener(queryListener);

        setThreshold(0);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Setting the same text again fires queryListener, refreshing the results when
                    // the field regains focus.
                    setText(getText());
                }
            }
        });
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back closes the search before the IME handles the key.
        boolean handled = super.onKeyPreIme(keyCode, event);
        // The key action isn't checked, so both the press and the release of Back call close().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.close();
            handled = true;
        }
        return super.onKeyPreIme(keyCode, event) || handled;
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Disable the autocomplete behavior.
    }

    public void open() {
        this.post(new Runnable() {
            @Override
            public void run() {
                BaseMapSearchView.this.requestFocus();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(BaseMapSearchView.this, 0);

                // Clearing the text runs a search for "", which throws if setDatabase has not yet
                // created searchResultsView.
                BaseMapSearchView.this.setText("");

                isOpen = true;

                if (hasListener()) {
                    listener.onOpen();
                }
            }
        });
    }

    protected void search(String query, Guide guide) {
        if (searchResultsView == null) {
            // Fails at once rather than searching with no results view.
            throw new RuntimeException("Database not set.");
        }

        searchResultsView.search(query, guide);
    }

    public abstract void setDatabase(GuideDatabase db);

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
