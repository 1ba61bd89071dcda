/*
 * Updates the ActionBar from a TitleViewPresenter built over the menu items saved for the
 * activity's guide. refresh can be called from any thread, because it queues refreshImmediate on
 * the main looper. That method applies the icon, the navigation mode and the title in that order,
 * then posts ContainerTitleViewSetEvent.
 */
package com.sydato.android.view;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.TitleViewPresenter;
import com.sydato.android.home.event.ContainerTitleViewSetEvent;
import com.sydato.android.model.TitleViewItem;
import com.sydato.persistence.Persistence;

public class TitleView {

    private final TitleViewPresenter presenter;
    private final ActionBar actionBar;

    /**
     * Shared by all instances and bound to the main looper, so ActionBar changes run on the UI
     * thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The same Runnable is posted each time, but Handler does not merge posts, so each refresh
     * call queues another run.
     */
    private final Runnable refresh = () -> refreshImmediate();

    private TitleView(TitleViewPresenter presenter, ActionBar actionBar) {
        this.presenter = presenter;
        this.actionBar = actionBar;
    }

    public static TitleView create(ContainerActivity activity) {
        long guideId = activity.guideId;
        // The presenter's data is read when the view is created.
        TitleViewPresenter presenter = new TitleViewPresenter(Persistence.MENU_ITEMS_PERSISTENCE.get(guideId));
        ActionBar actionBar = activity.getSupportActionBar();

        return new TitleView(presenter, actionBar);
    }

    private void refreshImmediate() {
        TitleViewItem model = presenter.getItem();

        // Without an icon, the home area is hidden.
        if (model.icon == null) {
            actionBar.setDisplayShowHomeEnabled(false);
        } else {
            actionBar.setDisplayShowHomeEnabled(true);
            model.icon.set(actionBar);
        }

        // The navigation mode is set before the title branch below, which checks it.
        actionBar.setNavigationMode(model.actionBarNavMode);

        if (model.title == null) {
            // In list navigation mode, a non-null title is not applied, and title display is left
            // as it was.
            actionBar.setDisplayShowTitleEnabled(false);
        } else if (model.actionBarNavMode == ActionBar.NAVIGATION_MODE_LIST) {

        } else {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(model.title);
        }

        // Posted after every ActionBar change above.
        new ContainerTitleViewSetEvent().post();
    }

    public void refresh() {
        UI_HANDLER.post(refresh);
    }
}
