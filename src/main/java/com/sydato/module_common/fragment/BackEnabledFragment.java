package com.sydato.module_common.fragment;

/**
 * A fragment that gets the first say on its activity's back press.
 */
public interface BackEnabledFragment {

    /**
     * Returns true if the back press was consumed.
     */
    boolean onBackPressed();
}
