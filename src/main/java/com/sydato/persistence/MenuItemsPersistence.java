/*
 * Tracks which menu item and folder are selected in one guide's navigation menu, and answers menu
 * queries for that guide. Menu items and guide options come from the guide's own DAO session. The
 * selection lives in a GuideMenuState row of the main session, found by guideId. Reading the state
 * through getCurrentMenuState inserts a home-item state when none exists, so even getters can
 * write to the database. Item id 0 acts as a sentinel: it resolves to a synthetic admin item for
 * admins and to the home item otherwise, and the admin item is prepended to root-level listings.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.persistence.guide.GuideOption;
import com.sydato.persistence.guide.GuideOptionDao;
import com.sydato.persistence.menuitem.AdminMenuItem;
import com.sydato.persistence.menuitem.IntentUtils;
import com.sydato.util.router.FragmentResolver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MenuItemsPersistence {
    /**
     * Values of the Purpose column that mark each kind of menu item. Some differ from their
     * constant names: PURPOSE_MESSAGES holds Chat and PURPOSE_NOTIFICATIONS holds Messages.
     */
    public static String PURPOSE_ATTENDEES = "Attendees";
    public static String PURPOSE_CUSTOM_LIST = "Custom List";
    public static String PURPOSE_CUSTOM_LIST_ITEM = "POI";
    public static String PURPOSE_FACEBOOK = "Facebook";
    public static String PURPOSE_FOLDER = "Folder";
    public static String PURPOSE_FORM = "Form";
    public static String PURPOSE_GB_URL = "GB URL";
    public static String PURPOSE_GENERAL_INFO = "General Info";
    public static String PURPOSE_GOOGLE_MAPS = "Google Maps";
    public static String PURPOSE_HOME = "Guide feed";
    public static String PURPOSE_MAP = "Maps";
    public static String PURPOSE_MENU_ITEM_CARDS = "Menu item Cards";
    public static String PURPOSE_MESSAGES = "Chat";
    public static String PURPOSE_MY_SCHEDULE = "My Schedule";
    public static String PURPOSE_NOTES = "Notes";
    public static String PURPOSE_NOTIFICATIONS = "Messages";
    public static String PURPOSE_PHOTO_ALBUM = "Photos";
    public static String PURPOSE_RSS = "RSS";
    public static String PURPOSE_SCHEDULE = "Schedule";
    public static String PURPOSE_SCHEDULE_TRACK = "Schedule Track";
    public static String PURPOSE_TICKETING = "Ticketing";
    public static String PURPOSE_TODO_LIST = "Todo";
    public static String PURPOSE_TOUR = "Tour";
    public static String PURPOSE_TWITTER = "Twitter";
    public static String PURPOSE_YOUTUBE = "Youtube";

    /**
     * Filters that restrict menu-item and menu-state queries to this guide; the general-info
     * filter matches by purpose only.
     */
    private final WhereCondition menuItemForCurrentGuide;
    private final WhereCondition menuStateForCurrentGuide;
    private final WhereCondition menuItemGeneralInfo = GuideMenuItemDao.Properties.Purpose.eq(PURPOSE_GENERAL_INFO);

    private final long guideId;
    private final CurrentUserProvider currentUserProvider;

    /**
     * Set only through setUserIsAdmin and read through userIsAdmin(), which a preference can
     * override.
     */
    private boolean userIsAdmin = false;

    private final GuideMenuStateDao menuStateDao;
    private final GuideMenuItemDao menuItemDao;
    private final GuideOptionDao guideOptionDao;

    /**
     * Menu items and options come from the guide session and menu state from the main session; the
     * guide filters are built here because they depend on guideId.
     */
    public MenuItemsPersistence(DaoSession daoSession, com.sydato.persistence.guide.DaoSession guideDaoSession, long guideId, CurrentUserProvider currentUserProvider) {
        menuStateDao = daoSession.getGuideMenuStateDao();
        menuItemDao = guideDaoSession.getGuideMenuItemDao();
        guideOptionDao = guideDaoSession.getGuideOptionDao();

        this.guideId = guideId;
        this.currentUserProvider = currentUserProvider;
        this.menuItemForCurrentGuide = GuideMenuItemDao.Properties.GuideId.eq(this.guideId);
        this.menuStateForCurrentGuide = GuideMenuStateDao.Properties.GuideId.eq(this.guideId);
    }

    /**
     * Null when no state exists and none could be created because the guide has no home item.
     */
    private Long getCurrentFolderId() {
        GuideMenuState menuState = getCurrentMenuState();

        if (menuState == null) {
            return null;
        } else {
            return menuState.getCurrentFolderId();
        }
    }

    private Long getCurrentItemId() {
        GuideMenuState menuState = getCurrentMenuState();

        if (menuState == null) {
            return null;
        } else {
            return menuState.getSelectedMenuItemId();
        }
    }

    /**
     * limit(1) keeps unique() from throwing when several state rows match, because greenDAO's
     * unique() fails on more than one result. When no row exists, a state selecting the home item
     * is inserted, so the first read persists a default; if there is no home item either, null is
     * returned and nothing is written.
     */
    private GuideMenuState getCurrentMenuState() {
        QueryBuilder<GuideMenuState> queryBuilder = menuStateDao.queryBuilder();

        queryBuilder.where(menuStateForCurrentGuide);
        queryBuilder.limit(1);

        GuideMenuState state = queryBuilder.unique();
        if (state == null) {
            state = newHomeMenuState();
            if (state != null) {
                menuStateDao.insert(state);
            }
        }

        return state;
    }

    private GuideMenuItem getFirstMenuItem() {
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();

        // Only this guide's root-level items, lowest Rank first.
        queryBuilder.where(menuItemForCurrentGuide, inRootFolder(queryBuilder));
        queryBuilder.orderAsc(GuideMenuItemDao.Properties.Rank);
        queryBuilder.limit(1);

        List<GuideMenuItem> items = queryBuilder.list();

        if (items.isEmpty()) {
            return null;
        } else {
            return items.get(0);
        }
    }

    private GuideMenuItem getFirstNonFolderMenuItem() {
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();

        // Same as getFirstMenuItem but skips items whose purpose is Folder, so a fallback
        // selection lands on content rather than on a folder.
        queryBuilder.where(menuItemForCurrentGuide, inRootFolder(queryBuilder), isNonFolderType());
        queryBuilder.orderAsc(GuideMenuItemDao.Properties.Rank);
        queryBuilder.limit(1);

        List<GuideMenuItem> items = queryBuilder.list();

        if (items.isEmpty()) {
            return null;
        } else {
            return items.get(0);
        }
    }

    private GuideMenuItem getHomeMenuItem() {
        // Tried in order: any Menu item Cards item, then the item in this guide whose id equals
        // the home_screen_menuitem option value, then this guide's General Info item. When the
        // option exists, General Info is not tried even if no item has that id, so the result is
        // null.
        GuideMenuItem item = getMenuItemCardMenuItem();

        if (item == null) {
            QueryBuilder<GuideOption> queryBuilder = guideOptionDao.queryBuilder();
            queryBuilder.where(GuideOptionDao.Properties.Key.eq("home_screen_menuitem"));
            // unique() returns null when no option row exists.
            Object result = queryBuilder.unique();

            if (result != null && result instanceof GuideOption) {
                QueryBuilder<GuideMenuItem> splashQueryBuilder = menuItemDao.queryBuilder();
                splashQueryBuilder.where(
                        menuItemForCurrentGuide,
                        GuideMenuItemDao.Properties.Id.eq(((GuideOption)result).getValue()));
                splashQueryBuilder.limit(1);
                item = splashQueryBuilder.unique();
            } else {
                QueryBuilder<GuideMenuItem> splashQueryBuilder = menuItemDao.queryBuilder();
                splashQueryBuilder.where(menuItemForCurrentGuide, menuItemGeneralInfo);
                splashQueryBuilder.limit(1);
                item = splashQueryBuilder.unique();
            }
        }

        return item;
    }

    private GuideMenuItem getMenuItemCardMenuItem() {
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();
        // Returns the first match in query order, with no Rank ordering.
        queryBuilder.where(GuideMenuItemDao.Properties.Purpose.eq("Menu item Cards"));
        List<GuideMenuItem> menuItems = queryBuilder.list();

        if (menuItems.isEmpty()) {
            return null;
        } else {
            return menuItems.get(0);
        }
    }

    private GuideMenuItem getMenuItemInternal(Long itemId) {
        // itemId must be non-null, since comparing it with 0 unboxes it. For example, 0 gives a
        // new AdminMenuItem for an admin and the home item otherwise, while 12 loads row 12, or
        // null if that row does not exist.
        if (itemId == 0 && userIsAdmin()) {
            // Admin menuItem is never in the database…
            return new AdminMenuItem((int) guideId);
        }

        if (itemId == 0) {
            return getHomeMenuItem();
        } else {
            return menuItemDao.load(itemId);
        }
    }

    private WhereCondition inCurrentFolder(QueryBuilder<GuideMenuItem> queryBuilder) {
        // Null or 0 means the root, which matches items without a parent; any other id matches
        // items whose ParentId equals it.
        Long currentFolderId = getCurrentFolderId();

        if (isRootFolder(currentFolderId)) {
            return inRootFolder(queryBuilder);
        } else {
            return GuideMenuItemDao.Properties.ParentId.eq(currentFolderId);
        }
    }

    private WhereCondition inRootFolder(QueryBuilder<GuideMenuItem> queryBuilder) {
        // queryBuilder is needed only to build the OR; rows with a NULL ParentId and rows storing
        // an empty string both count as root items.
        return queryBuilder.or(
                    GuideMenuItemDao.Properties.ParentId.isNull(),
                    GuideMenuItemDao.Properties.ParentId.eq(""));
    }

    private WhereCondition isNonFolderType() {
        return GuideMenuItemDao.Properties.Purpose.notEq("Folder");
    }

    private boolean isRootFolder(Long folderId) {
        // Both null and 0 mean the root, so a folder id of 0 never loads a row.
        return folderId == null || folderId == 0;
    }

    private GuideMenuState newCurrentMenuState() {
        // An unsaved state for this guide with no folder and no selection; guideId is narrowed to
        // int for storage.
        GuideMenuState state = new GuideMenuState();
        state.setGuideId((int) guideId);
        return state;
    }

    private GuideMenuState newHomeMenuState() {
        GuideMenuItem item = getHomeMenuItem();
        // Returning null here stops getCurrentMenuState from inserting a row.
        if (item == null) {
            return null;
        }

        GuideMenuState result = newCurrentMenuState();
        result.setSelectedMenuItemId(item.getId());
        return result;
    }

    private boolean userIsAdmin() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseGuidebookApplication.INSTANCE);

        // The forceMobileAdminEnabled preference, false by default, makes this return true
        // whatever the field holds.
        if (preferences.getBoolean("forceMobileAdminEnabled", false)) {
            return true;
        }

        return userIsAdmin;
    }

    /**
     * Ordered by Rank with no guide or folder filter, after the admin item when userIsAdmin()
     * holds.
     */
    public List<GuideMenuItem> getAllItems() {
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();

        List<GuideMenuItem> menuItems = new ArrayList<>();

        if (userIsAdmin()) {
            menuItems.add(new AdminMenuItem((int) guideId));
        }
        
        queryBuilder.orderAsc(GuideMenuItemDao.Properties.Rank);
        menuItems.addAll(queryBuilder.list());
        
        return menuItems;
    }

    public GuideMenuItem getCurrentFolder() {
        // Null at the root; otherwise the folder row is loaded, which is also null if that id no
        // longer exists.
        Long currentFolderId = getCurrentFolderId();

        if (isRootFolder(currentFolderId)) {
            return null;
        } else {
            return menuItemDao.load(currentFolderId);
        }
    }

    public GuideMenuItem getCurrentItem() {
        Long currentItemId = getCurrentItemId();

        // Falls back when nothing is selected, when the selected id no longer loads, or when the
        // selection is 0 for a non-admin. The home item, the first root non-folder item and the
        // first root item are tried in that order, and the one chosen is stored with
        // setCurrentItem so later calls read it directly.
        if (currentItemId == null || getMenuItemInternal(currentItemId) == null || currentItemId == 0 && !userIsAdmin()) {
            GuideMenuItem homeMenuItem = getHomeMenuItem();

            if (homeMenuItem == null) {
                homeMenuItem = getFirstNonFolderMenuItem();

                if (homeMenuItem == null) {
                    homeMenuItem = getFirstMenuItem();
                }

                if (homeMenuItem == null) {
                    return null;
                }
            }

            setCurrentItem(homeMenuItem.getId());
            return homeMenuItem;
        }

        // Resolves the item again; for id 0 and an admin this builds a new AdminMenuItem.
        return getMenuItemInternal(currentItemId);
    }

    public List<GuideMenuItem> getCurrentItems() {
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();

        // The folder condition comes from the stored state before the list is built.
        WhereCondition currentFolderCondition = inCurrentFolder(queryBuilder);

        List<GuideMenuItem> menuItems = new ArrayList<>();
        // The admin item appears only at the root, ahead of the ranked items.
        if (getCurrentFolder() == null && userIsAdmin()) {
            menuItems.add(new AdminMenuItem((int) guideId));
        }
        
        queryBuilder.where(menuItemForCurrentGuide, currentFolderCondition);
        queryBuilder.orderAsc(GuideMenuItemDao.Properties.Rank);
        menuItems.addAll(queryBuilder.list());

        return menuItems;
    }

    public long getFirstInboxId() {
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();
        queryBuilder.where(GuideMenuItemDao.Properties.Purpose.eq("Messages"));
        List<GuideMenuItem> items = queryBuilder.list();
        GuideMenuItem result = items.isEmpty() ? null : items.get(0);
        // Returns -1 when no item has purpose Messages or the first one has no URL. Otherwise the
        // id is the URL's query parameter i, so a URL ending in ?i=42 yields 42.
        if (result == null || result.getUrl() == null) return -1;
        Uri menuItemUri = Uri.parse(result.getUrl());
        String id = menuItemUri.getQueryParameter("i");
        return Long.parseLong(id);
    }

    /**
     * 0 when there is no home item, the same value getMenuItemInternal treats as the home or admin
     * sentinel.
     */
    public long getHomeId() {
        GuideMenuItem menuItem = getHomeMenuItem();
        if (menuItem != null) {
            return menuItem.getId();
        }
        return 0;
    }

    public GuideMenuItem getItem(Long itemId) {
        return getMenuItemInternal(itemId);
    }

    public GuideMenuItem getMenuItemForPurpose(String purpose) {
        // Matches purpose across all stored items without a guide filter, and returns the first
        // row in query order, or null.
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();
        queryBuilder.where(GuideMenuItemDao.Properties.Purpose.eq(purpose));
        List<GuideMenuItem> menuItems = queryBuilder.list();

        if (menuItems.isEmpty()) {
            return null;
        } else {
            return menuItems.get(0);
        }
    }

    public GuideMenuItem getMessagesMenuItem() {
        return getMenuItemForPurpose(PURPOSE_MESSAGES);
    }

    public GuideMenuItem getMyScheduleMenuItem() {
        return getMenuItemForPurpose(PURPOSE_MY_SCHEDULE);
    }

    public GuideMenuItem getNotificationsMenuItem() {
        return getMenuItemForPurpose(PURPOSE_NOTIFICATIONS);
    }

    public List<GuideMenuItem> getRootMenuItems() {
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();

        WhereCondition rootFolderCondition = inRootFolder(queryBuilder);

        List<GuideMenuItem> menuItems = new ArrayList<>();

        if (userIsAdmin()) {
            menuItems.add(new AdminMenuItem((int) guideId));
        }
        queryBuilder.where(menuItemForCurrentGuide, rootFolderCondition);
        queryBuilder.orderAsc(GuideMenuItemDao.Properties.Rank);

        menuItems.addAll(queryBuilder.list());

        return menuItems;
    }

    public GuideMenuItem getScheduleMenuItem() {
        return getMenuItemForPurpose(PURPOSE_SCHEDULE);
    }

    public boolean hasInbox() {
        QueryBuilder<GuideMenuItem> queryBuilder = menuItemDao.queryBuilder();
        // True when at least one item has purpose Messages, the same lookup getFirstInboxId uses.
        queryBuilder.where(GuideMenuItemDao.Properties.Purpose.eq("Messages"));
        List<GuideMenuItem> items = queryBuilder.list();
        GuideMenuItem result = items.isEmpty() ? null : items.get(0);
        return result != null;
    }

    public boolean isSelectable(Context context, GuideMenuItem item) {
        if (item == null) return false;
        // Items that IntentUtils would launch in the YouTube app or in the event details activity
        // are not selectable; any other item is selectable only if FragmentResolver can resolve
        // its URL.
        if (IntentUtils.shouldLaunchWithYoutubeApp(context, item)) return false;
        if ( IntentUtils.shouldLaunchInEventDetailsActivity(item) ) return false;

        return FragmentResolver.canResolve(item.getUrl(), context);
    }

    public boolean previousItem() {
        // Moves the selection back to the home item and its parent folder. Returns false without
        // changes when there is no home item (id 0), nothing is selected, or home is already
        // selected. For example, with home 5 and current 9, the folder becomes item 5's parent, 5
        // is selected, and the method returns true.
        long homeId = getHomeId();

        if (homeId == 0) return false;

        Long current = getCurrentItemId();

        if (current == null) return false;

        if (homeId == current) return false;

        GuideMenuItem item = getItem(homeId);

        if (item == null) return previousItem();

        Integer parentId = item.getParentId();

        // A null parent becomes a null folder id, which isRootFolder treats as the root.
        setCurrentFolder(parentId == null ? null : parentId.longValue());

        setCurrentItem(homeId);

        return true;
    }

    public void resetMenuItemState() {
        // Deletes this guide's state row, so the next read recreates the default home selection.
        QueryBuilder<GuideMenuState> queryBuilder = menuStateDao.queryBuilder();

        queryBuilder.where(menuStateForCurrentGuide);
        queryBuilder.limit(1);

        GuideMenuState state = queryBuilder.unique();
        if (state != null) {
            menuStateDao.delete(state);
        }
    }

    public void setCurrentFolder(Long folderId) {
        // getCurrentMenuState may already have inserted a default row; insertOrReplace then
        // overwrites it by primary key, or inserts a state built fresh here.
        GuideMenuState menuState = getCurrentMenuState();
        if (menuState == null) {
            menuState = newCurrentMenuState();
        }

        menuState.setCurrentFolderId(folderId);
        menuStateDao.insertOrReplace(menuState);
    }

    public void setCurrentItem(Long itemId) {
        GuideMenuState menuState = getCurrentMenuState();
        if (menuState == null) {
            menuState = newCurrentMenuState();
        }

        // itemId must be non-null. The row is written only when the selection actually changes, so
        // repeated selections of the same item cost no write.
        if (!itemId.equals(menuState.getSelectedMenuItemId())) {
            menuState.setSelectedMenuItemId(itemId);
            menuStateDao.insertOrReplace(menuState);
        }
    }

    public void setUserIsAdmin(boolean userIsAdmin) {
        // Applies to later admin checks; the forceMobileAdminEnabled preference still wins when
        // set.
        this.userIsAdmin = userIsAdmin;
    }
}
