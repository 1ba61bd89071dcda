/*
 * Maps the search field's editor callbacks onto the presenter. A non-null key event on release
 * submits the query through onEditorAction(false) and is consumed; otherwise the search IME action
 * asks the presenter to hide the keyboard, and false is returned so default handling still runs.
 */
package com.sydato.ui.component.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchViewPresenterOnEditorActionListener implements TextView.OnEditorActionListener {
    
    private final SearchViewPresenter presenter;
    
    
    public SearchViewPresenterOnEditorActionListener(SearchViewPresenter presenter) {
        this.presenter = presenter;
    }
    
    
    // region Override - TextView.OnEditorActionListener
    
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // key released: submit the query
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            presenter.onEditorAction(false);
            return true;
        }
    
        // search action: only hide the keyboard
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            presenter.onEditorAction(true);
        }
    
        return false;
    }
    
    // endregion
}
