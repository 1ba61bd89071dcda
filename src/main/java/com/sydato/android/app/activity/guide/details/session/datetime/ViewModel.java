/*
 * Text for the datetime callout's four slots plus divider visibility.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

public interface ViewModel {
    String getBoldLeft();
    String getLeft();
    String getBoldRight();
    String getRight();
    boolean getShowDivider();
}
