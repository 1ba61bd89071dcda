/*
 * Holds the search bar's logic apart from Android views: it keeps lists of search and focus
 * listeners, debounces text changes into query callbacks, and drives the clear button, keyboard
 * and text through the View interface. setView must be called before any event method, since they
 * use the view or handler without null checks. Each text change cancels any pending debounce, then
 * either stores the text in currentQuery and reposts, or, when shorter than minCharacters, reports
 * the cleared state at once.
 */
package com.sydato.ui.component.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchViewPresenter implements SearchViewHelpers {

    // region Fields

    private Runnable debounce = new Runnable() {
        @Override public void run() {
            for (SearchListener listener : searchListeners) {
                listener.onQueryChanged(currentQuery);
            }

            if (queryLengthListener != null) {
                queryLengthListener.onQueryLengthChanged(currentQuery.length());
            }
        }
    };

    private Handler handler;
    private View view;

    private long debounceMillis = 0;
    private int minCharacters = 0;

    private boolean isShowingClear = false;
    private boolean isActive = false;

    private String currentQuery;

    private List<SearchListener> searchListeners = new ArrayList<>();
    private List<SearchFocusListener> searchFocusListeners = new ArrayList<>();

    private QueryLengthListener queryLengthListener;
    /**
     * Last text seen by onTextChanged, used to drop callbacks where the text did not change.
     */
    private String lastText = "";

    // endregion


    // region Public

    public interface View {
    
        void attachTextWatcher();
    
        void detachTextWatcher();
        
        void hideKeyboard();

        void refreshActiveStateIndicator(boolean isActive);

        void refreshClear(boolean isShowingClear);
        
        void setClearVisibility(boolean visible);

        String getSearchText();

        void setSearchText(@Nullable String text);

        void showKeyboard();
    }

    public interface Handler {
        void postDelayed(Runnable runnable, long delayMillis);

        void removeCallbacks(Runnable runnable);
    }

    public interface SearchFocusListener {
        void onSearchFocused();
    }

    public interface SearchListener {
        void onBack();

        void onClear();

        void onQueryChanged(@NonNull String query);

        void onQuerySubmitted(@NonNull String query);
    }

    public interface QueryLengthListener {
        void onQueryLengthChanged(int length);
    }

    // endregion

    
    // region Constructor

    public void setView(View view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    public void addSearchListener(SearchViewPresenter.SearchListener listener) { searchListeners.add(listener); }

    public void removeSearchListener(SearchViewPresenter.SearchListener listener) { searchListeners.remove(listener); }

    public void addSearchFocusListener(SearchFocusListener listener) { searchFocusListeners.add(listener); }

    public void removeSearchFocusListener(SearchFocusListener listener) { searchFocusListeners.remove(listener); }

    public void setDebounceMillis(long millis) { debounceMillis = millis; }

    public long getDebounceMillis() { return debounceMillis; }

    public void setMinCharacters(int minCharacters) { this.minCharacters = minCharacters; }
    
    public int getMinCharacters() { return minCharacters; }

    public void refreshActiveIndicator(boolean isActive) {
        // Forwards to the view only on a real change.
        if (this.isActive != isActive) {
            this.isActive = isActive;
            view.refreshActiveStateIndicator(isActive);
        }
    }

    // endregion
    
    
    // region Events
    
    public void onSearchFocused() {
        for (SearchFocusListener searchFocusListener : searchFocusListeners) {
            searchFocusListener.onSearchFocused();
        }
    }

    public void onBackClicked() {
        for (SearchViewPresenter.SearchListener listener : searchListeners) {
            listener.onBack();
        }
        
        // The watcher is detached while the text is emptied, so this clearing fires no onClear or
        // debounce; the clear button is then hidden without animation.
        view.detachTextWatcher();
        view.setSearchText("");
        view.attachTextWatcher();
        
        isShowingClear = false;
        view.setClearVisibility(false);
        
        view.hideKeyboard();
    }

    public void onClearClicked() {
        // Unlike back, this goes through the attached watcher: the emptied text reaches
        // onTextChanged, which animates the clear button away and fires onClear when minCharacters
        // is above zero, or a debounced empty query when it is zero.
        view.setSearchText(null);
    }

    public boolean onEditorAction(boolean inputFinished) {
        if (inputFinished) {
            unfocusEditText();
            return false;
        } else {
            // Cancelling the pending debounce stops listeners from also getting a delayed
            // onQueryChanged after the submit.
            handler.removeCallbacks(debounce);
            for (SearchViewPresenter.SearchListener listener : searchListeners) {
                listener.onQuerySubmitted(view.getSearchText());
            }
            return true;
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtil.equals(s.toString(), lastText)) return;
        lastText = s.toString();

        // The clear button is refreshed only when the text crosses between empty and non-empty.
        if (isShowingClear != s.length() > 0) {
            isShowingClear = s.length() > 0;
            view.refreshClear(isShowingClear);
        }

        handler.removeCallbacks(debounce);
        // With minCharacters 3 and 300 ms: typing "ab" reports length 2 and onClear at once; "abc"
        // posts the runnable, and typing "abcd" within 300 ms cancels it, so listeners receive
        // only "abcd". With minCharacters 0, every change, even to empty, takes this path.
        if (s.length() >= getMinCharacters()) {
            currentQuery = s.toString();
            handler.postDelayed(debounce, getDebounceMillis());
        } else {
            if (queryLengthListener != null) {
                queryLengthListener.onQueryLengthChanged(s.length());
            }
            for (SearchViewPresenter.SearchListener listener : searchListeners) {
                listener.onClear();
            }
        }
    }
    
    public void focusEditText() { view.showKeyboard(); }

    public void unfocusEditText() { view.hideKeyboard(); }
    
    public String getText() { return view.getSearchText(); }

    public void setQueryLengthListener(QueryLengthListener queryLengthListener) { this.queryLengthListener = queryLengthListener; }

    // endregion
}
