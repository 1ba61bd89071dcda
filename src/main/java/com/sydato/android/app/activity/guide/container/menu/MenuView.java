/*
 * Hosts one folder page at a time and animates moves between folders. The current folder id lives
 * in the guide's MenuItemsPersistence: enterFolder and up store the new id first, then inflate the
 * page for it and slide the old page out while the new one slides in, the direction depending on
 * whether the move goes deeper or back. Each inflated page's MenuItemsView reports folder taps
 * back here and item taps to the outer item listener. A CurrentUserUpdatedEvent either reloads the
 * items in place or swaps in the page for the stored folder without animation.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * UI for a set of {@link MenuItemsView}s, animating moving from one {@link MenuItemsView} to another:
 * the current folder slides out while the new folder slides in.
 */
public class MenuView extends FrameLayout {
    private MenuItemsPersistence menuItemsPersistence;
    private MenuItemsView.ItemListener itemListener;
    private MenuItemsView menuItemsView;
    private LayoutInflater inflater;
    /**
     * Back button on folder pages moves up one level; the return value of up is not used here.
     */
    private final OnClickListener backListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            up();
        }
    };
    private final MenuItemsView.FolderListener folderListener = new MenuItemsView.FolderListener() {
        @Override
        public void onFolderClicked(long targetId) {
            enterFolder(targetId);
        }
    };
    /**
     * Goes through the field, so setItemListener can change the outer listener after pages exist;
     * while it is null, item taps are dropped.
     */
    private final MenuItemsView.ItemListener internalItemListener = new MenuItemsView.ItemListener() {
        @Override
        public void onItemClicked(long targetId) {
            if (itemListener != null) {
                itemListener.onItemClicked(targetId);
            }
        }
    };

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Adds the page and slides it from one full width away to 0, entering from the right when
     * going forward and from the left when going back; with a measured width of 400, forward
     * starts at 400 and back at -400.
     */
    private void animateIn(View view, boolean forward) {
        addView(view);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", (forward ? 1 : -1) * getMeasuredWidth(), 0f);
        animator.start();
    }

    /**
     * Slides the page off the opposite side and removes it from its parent through OutListener
     * when the animation ends, so both pages are children for the length of the animation.
     */
    private void animateOut(View view, boolean forward) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, (forward ? -1 : 1) * getMeasuredWidth());
        animator.addListener(new OutListener(view));
        animator.start();
    }

    private long getCurrentFolderId() {
        GuideMenuItem currentFolder = menuItemsPersistence.getCurrentFolder();
        return currentFolder == null ? 0 : currentFolder.getId();
    }

    private View getCurrentView() {
        return getFolderView(getCurrentFolderId());
    }

    /**
     * Inflates the view for the given folder; the root level layout is used when the id is 0.
     * @param folderId represents the associated folder
     * @return the inflated view
     */
    private View getFolderView(long folderId) {
        View view;

        if (folderId == 0) {
            view = inflater.inflate(R.layout.activity_container_menuview_initial, this, false);
        } else {
            view = inflater.inflate(R.layout.activity_container_menuview_folder, this, false);
            // Only folder pages carry a back button; the root layout has none.
            View back = view.findViewById(R.id.back);
            back.setOnClickListener(backListener);
        }


        // Each call replaces the menuItemsView field with the new page's list, so refreshFolder
        // and refreshItems act on the most recently inflated page even while the old one is still
        // sliding out.
        menuItemsView = (MenuItemsView) view.findViewById(R.id.menu);
        menuItemsView.setFolderListener(folderListener);
        menuItemsView.setItemListener(internalItemListener);

        return view;
    }

    private void init(Context context) {
        // The context must be the ContainerActivity; its guide id is the same one MenuItemsView
        // uses to get its persistence.
        long guideId = ((ContainerActivity) context).guideId;
        inflater = LayoutInflater.from(context);
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
    }

    private void setInitialView() {
        View currentView = getCurrentView();
        addView(currentView);
    }

    private void upToFolder(long folderId) {
        // Persistence is updated before inflating, because the new page's MenuItemsView reads the
        // current folder from persistence when it attaches and loads.
        menuItemsPersistence.setCurrentFolder(folderId);

        View newView = getFolderView(folderId);
        View oldView = getChildAt(0);

        animateIn(newView, false);
        animateOut(oldView, false);
    }

    public void enterFolder(long folderId) {
        // Stored before inflating for the same reason as in upToFolder: the new page loads
        // whatever folder persistence holds when it attaches.
        menuItemsPersistence.setCurrentFolder(folderId);

        View newView = getFolderView(folderId);
        View oldView = getChildAt(0);

        animateOut(oldView, true);
        animateIn(newView, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);

        super.onDetachedFromWindow();
    }

    /**
     * Sticky, so an event posted before this view registered is still delivered on attach.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        refreshFolder();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setInitialView();
    }

    /**
     * If the page on screen already belongs to the stored folder only its items reload; otherwise
     * the first child is replaced by a freshly inflated page with no animation.
     */
    public void refreshFolder() {
        long folderId = getCurrentFolderId();

        if (menuItemsView.getFolderId() == folderId) {
            refreshItems();
        } else {
            View view = getFolderView(folderId);
            View toRemove = getChildAt(0);
            if (toRemove != null) {
                removeView(toRemove);
            }

            addView(view);
        }
    }

    public void refreshItems() {
        if (menuItemsView != null) {
            menuItemsView.refresh();
        }
    }

    public void setItemListener(MenuItemsView.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Transition to the parent folder, when possible
     * @return true when able transition to parent folder
     */
    public boolean up() {
        // No current folder or a null parent id means there is nothing above, so false is returned
        // and no transition starts.
        GuideMenuItem currentFolder = menuItemsPersistence.getCurrentFolder();
        Integer parentId = currentFolder == null ? null : currentFolder.getParentId();
        if (parentId == null) {
            return false;
        }

        upToFolder(parentId);

        return true;
    }

    /**
     * Holds the page weakly so the running animation does not keep it alive; when the animation
     * ends, including after a cancel, the page is detached from whatever parent it has at that
     * point.
     */
    private static class OutListener implements Animator.AnimatorListener {
        private final WeakReference<View> viewRef;

        private OutListener(View view) {
            viewRef = new WeakReference<View>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            View view = viewRef.get();
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
