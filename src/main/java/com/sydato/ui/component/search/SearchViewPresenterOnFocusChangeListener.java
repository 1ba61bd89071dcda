/*
 * Forwards the moment the search field gains focus to the presenter, which notifies each
 * registered focus listener; losing focus is ignored.
 */
package com.sydato.ui.component.search;

import android.view.View;

public class SearchViewPresenterOnFocusChangeListener implements View.OnFocusChangeListener {
    
    private final SearchViewPresenter presenter;
    
    
    public SearchViewPresenterOnFocusChangeListener(SearchViewPresenter presenter) {
        this.presenter = presenter;
    }
    
    
    // region Override - View.OnFocusChangeListener
    
    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            presenter.onSearchFocused();
        }
    }
    
    // endregion
}
