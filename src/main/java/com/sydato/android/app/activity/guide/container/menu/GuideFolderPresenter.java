/*
 * Builds the row models for the drawer's current menu level from three sources: the guide's menu
 * items persistence, the inbox store and the guide's file bundle. create wires these together from
 * a guide id. getCurrentFolderItems walks the current items and turns each into a
 * DefaultFolderItem whose icon and trailing indicator are ImageSource callbacks, run later when a
 * row binds. isFolder lets callers decide whether a tapped id opens a folder.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.InboxPersistence;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.ImageSource;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the drawer's current folder: each menu item with its icon from the guide's bundle, the selected
 * one marked, folders with a disclosure arrow and inboxes with their unread messages count.
 */
public class GuideFolderPresenter {

    /**
     * Holds no per-row state and only sets a static chevron resource, so one instance serves every
     * folder row.
     */
    private static final ImageSource<ImageView> FOLDER_INDICATOR =
            imageView -> imageView.setImageResource(R.drawable.ic_chevron_right_black_24dp);

    private final MenuItemsPersistence menuItemsPersistence;
    private final InboxPersistence inboxPersistence;
    private final GuideBundle bundle;

    private GuideFolderPresenter(MenuItemsPersistence menuItemsPersistence, InboxPersistence inboxPersistence, GuideBundle bundle) {
        this.menuItemsPersistence = menuItemsPersistence;
        this.inboxPersistence = inboxPersistence;
        this.bundle = bundle;
    }

    /**
     * The guide must already be downloaded, and its id is narrowed to int for the guide set
     * lookup.
     */
    public static GuideFolderPresenter create(long guideId) {
        return new GuideFolderPresenter(
                Persistence.MENU_ITEMS_PERSISTENCE.get(guideId),
                Persistence.INBOX_PERSISTENCE.get(),
                GuideSet.get().getDownloadedWithId((int) guideId).getBundle());
    }

    public boolean isFolder(long id) {
        GuideMenuItem item = menuItemsPersistence.getItem(id);
        // An unknown id gives false, and the purpose is compared ignoring case.
        return item != null && MenuItemsPersistence.PURPOSE_FOLDER.equalsIgnoreCase(item.getPurpose());
    }

    public List<DefaultFolderItem<TextView, Long>> getCurrentFolderItems() {
        GuideMenuItem currentItem = menuItemsPersistence.getCurrentItem();
        // With no current item, -1 is used, so only an item with id -1 would be marked as
        // selected.
        long currentId = currentItem == null ? -1 : currentItem.getId();

        List<DefaultFolderItem<TextView, Long>> items = new ArrayList<>();
        for (GuideMenuItem item : menuItemsPersistence.getCurrentItems()) {
            boolean folder = MenuItemsPersistence.PURPOSE_FOLDER.equalsIgnoreCase(item.getPurpose());
            // A background of 0 means no selected colour. Only folder rows get the chevron, and
            // non-notification rows get an unread count of 0.
            items.add(new DefaultFolderItem<TextView, Long>(
                    item.getId(),
                    item.getName(),
                    getIcon(item),
                    item.getId() == currentId ? R.color.drawer_row_bgd_selected : 0,
                    folder ? FOLDER_INDICATOR : null,
                    getUnreadCount(item)));
        }
        return items;
    }

    private ImageSource<ImageView> getIcon(final GuideMenuItem item) {
        if (TextUtils.isEmpty(item.getImage())) {
            // An item that names no image gets a null icon source, so its row has no icon
            // callback.
            return null;
        }
        return imageView -> Picasso.with(imageView.getContext()).load(bundle.getFile(item.getImage())).into(imageView);
    }

    private long getUnreadCount(GuideMenuItem item) {
        // Only notification items with a URL have a count. The inbox id comes from the URL's "i"
        // query parameter, e.g. a URL ending in ?i=12 reads inbox 12's unread count.
        if (!MenuItemsPersistence.PURPOSE_NOTIFICATIONS.equals(item.getPurpose()) || item.getUrl() == null) {
            return 0;
        }
        String inboxId = Uri.parse(item.getUrl()).getQueryParameter("i");
        // A missing or empty parameter gives 0, and a non-numeric one makes Long.parseLong throw.
        return TextUtils.isEmpty(inboxId) ? 0 : inboxPersistence.getUnreadMessageCount(Long.parseLong(inboxId));
    }
}
