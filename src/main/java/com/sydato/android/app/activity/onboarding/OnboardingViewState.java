/*
 * Supplies the index of the onboarding screen currently shown, which metrics report plus one.
 */
package com.sydato.android.app.activity.onboarding;

public interface OnboardingViewState {
    int getCurrentScreenIndex();
}
