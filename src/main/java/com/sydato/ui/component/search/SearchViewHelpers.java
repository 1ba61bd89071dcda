/*
 * Settings and listener-registration contract shared by the presenter and the view; the view
 * implements each method by delegating to its presenter, so both report the same debounce and
 * minimum-length values.
 */
package com.sydato.ui.component.search;

public interface SearchViewHelpers {

    long getDebounceMillis();
    
    int getMinCharacters();
    
    void setDebounceMillis(long debounceMillis);
    
    void setMinCharacters(int minCharacters);
    
    void addSearchFocusListener(SearchViewPresenter.SearchFocusListener listener);
    
    void addSearchListener(SearchViewPresenter.SearchListener listener);
    
    void removeSearchFocusListener(SearchViewPresenter.SearchFocusListener listener);
    
    void removeSearchListener(SearchViewPresenter.SearchListener listener);
    
    void setQueryLengthListener(SearchViewPresenter.QueryLengthListener listener);
}
