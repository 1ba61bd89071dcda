/*
 * Shows the items of the current guide folder in a ListView and routes taps either to a folder
 * listener or an item listener. onFinishInflate wires the list, header views and loading view.
 * Each attach shows the loading view, reads the current folder from persistence and runs a
 * LoadMenuItems task through Tasks.executeTask, whose task() fetches the items and whose action()
 * passes them to show. Items are reloaded again on MessagesUpdated events and on permission
 * changes; both registrations are made on attach and removed on detach. Scroll position is kept in
 * State objects looked up from STATE by folder id, saved on detach and restored the first time
 * items are shown.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.android.thread.Task;
import com.sydato.android.thread.Tasks;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.util.lazy.ScopedLazy;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The list of menu items of the current folder, with optional header views
 */
public class MenuItemsView extends ScrimInsetsFrameLayout implements PermissionManager.PermissionListener {

    /**
     * Called with the id of a tapped entry that the folder presenter reports as a folder.
     */
    public interface FolderListener {
        public void onFolderClicked(long folderId);
    }

    /**
     * Called with the id of a tapped entry that is not a folder.
     */
    public interface ItemListener {
        public void onItemClicked(long targetId);
    }

    private GuideFolderPresenter folderPresenter;

    protected ListView listView;
    private FolderListener folderListener;
    private ItemListener itemListener;
    private long folderId;
    private View loadingView;
    private MenuItemsPersistence menuItemsPersistence;
    private String productId;

    private final AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions count header views first, so they are subtracted to index the
            // adapter; with two headers, a tap at position 5 reads adapter item 3.
            int itemPosition = position - listView.getHeaderViewsCount();

            long targetId = (Long) ((DefaultFolderItem) adapter.getItem(itemPosition))
                    .getId();

            if (folderPresenter.isFolder(targetId)) {
                if (folderListener != null) {
                    folderListener.onFolderClicked(targetId);
                }
            } else {
                if (itemListener != null) {
                    itemListener.onItemClicked(targetId);

                    // Only item taps that reach a listener mark the row as checked; folder taps
                    // leave the check state unchanged.
                    listView.setItemChecked(itemPosition, true);
                }
            }


        }
    };
    private MenuAdapter adapter;

    public MenuItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate so the child views exist when looked up. The context must be the
     * ContainerActivity, which supplies the guide id for the persistence and presenter and the
     * product id for permission listening.
     */
    private void init() {
        Context context = getContext();
        ContainerActivity activity = (ContainerActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        long guideId = activity.guideId;
        productId = activity.productIdentifier;
        this.menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);

        this.folderPresenter = GuideFolderPresenter.create(guideId);

        this.listView = (ListView) findViewById(R.id.menu_items);
        listView.setOnItemClickListener(clickListener);

        // Headers are added before any adapter is set, which happens later in show; the base class
        // supplies none.
        for (View headerView : getHeaderViews(inflater, listView)) {
            listView.addHeaderView(headerView, null, false);
        }

        this.loadingView = findViewById(R.id.loadingMenuViewItemsView);
    }

    private void load() {
        GuideMenuItem currentFolder = menuItemsPersistence.getCurrentFolder();
        // The folder id is captured before loading so saveState and restoreState key the scroll
        // position by the folder being shown; 0 is used when persistence has no current folder.
        folderId = currentFolder == null ? 0 : currentFolder.getId();
        Tasks.executeTask(this, new LoadMenuItems(folderPresenter));
    }

    private void restoreState() {
        // Posted so it runs after the current message, once the list has had a chance to take the
        // new items. The saved position is applied only if it is below the adapter count, so a
        // saved first of 12 is ignored when the folder now holds 10 items.
        this.post(new Runnable() {
            @Override
            public void run() {
                State state = STATE.get(folderId);
                if (state.first < adapter.getCount()) {
                    listView.setSelectionFromTop(state.first, state.top);
                }
            }
        });
    }

    private void saveState() {
        // Nothing is saved if the list was never found or has no visible child to measure.
        if (listView == null) {
            return;
        }

        View view = listView.getChildAt(0);
        if (view == null) {
            return;
        }

        State state = STATE.get(folderId);
        // The first visible position and its top offset in pixels are the two values
        // setSelectionFromTop needs to put the list back.
        state.first = listView.getFirstVisiblePosition();
        state.top = view.getTop();
    }

    /**
     * The first result fades the list in, hides the loading view and creates the adapter; later
     * results only replace the items, so the scroll restore happens once per view instance.
     */
    private void show(List<DefaultFolderItem<TextView, Long>> result) {
        boolean firstShow = false;
        if (adapter == null) {
            firstShow = true;
            ObjectAnimator anim = ObjectAnimator.ofFloat(listView, "alpha", 0f, 1f);
            anim.start();
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            adapter = new MenuAdapter();
            listView.setAdapter(adapter);
        }

        adapter.setItems(result);

        if (firstShow) {
            restoreState();
        }
    }

    public long getFolderId() {
        return folderId;
    }

    /**
     * Hook for subclasses to supply header rows, which are added as not selectable; the default is
     * an empty list.
     */
    protected Collection<View> getHeaderViews(LayoutInflater inflater, ViewGroup parent) {
        return Collections.emptyList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        load();

        // Both registrations are undone in onDetachedFromWindow; the permission listener is tied
        // to the product id read in init.
        PermissionManager.getInstance().addPermissionListener(this, productId, GBPermission.MOBILE_ADMIN);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saved first, while the list still has its children to read the offset from.
        saveState();

        EventBus.getDefault().unregister(this);
        PermissionManager.getInstance().removePermissionListener(this);

        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread, so the reload may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagesUpdated messages) {
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean result) {
        // Only a MOBILE_ADMIN change is written to persistence, but any permission change reloads
        // the items.
        if (permission == GBPermission.MOBILE_ADMIN) {
            menuItemsPersistence.setUserIsAdmin(result);
        }

        refresh();
    }

    public void refresh() {
        load();
    }

    public void setFolderListener(FolderListener folderListener) {
        this.folderListener = folderListener;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Static, so every MenuItemsView asks the same STATE for the scroll State of a given folder
     * id.
     */
    private static ScopedLazy<State, Long> STATE = new ScopedLazy<State, Long>() {
        @Override
        protected State create(Long folderId) {
            return new State();
        }
    };

    private static class State {
        public int first = 0;
        public int top = 0;
    }

    /**
     * Holds only the presenter, not the view; the target view is supplied to action() with the
     * fetched list.
     */
    private static class LoadMenuItems implements Task<MenuItemsView, List<DefaultFolderItem<TextView, Long>>> {
        private final GuideFolderPresenter presenter;

        private LoadMenuItems(GuideFolderPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void action(MenuItemsView target, List<DefaultFolderItem<TextView, Long>> result) {
            target.show(result);
        }

        @Override
        public List<DefaultFolderItem<TextView, Long>> task() {
            return presenter.getCurrentFolderItems();
        }
    }
}
