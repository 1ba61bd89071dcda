/*
 * Passes each text change from the TextWatcher to the SearchViewPresenter, with the callback
 * arguments unchanged.
 */
package com.sydato.ui.component.search;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchViewPresenterTextWatcher implements TextWatcher {

    private final SearchViewPresenter presenter;

    public SearchViewPresenterTextWatcher(SearchViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this callback is forwarded; the before and after callbacks do nothing.
        presenter.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
