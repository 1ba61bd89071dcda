package com.sydato.persistence.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.sync.TodoListResourceAsyncEdge;
import com.sydato.persistence.sync.TodoVersionManager;
import com.sydato.sync.SystemTimestampProvider;

import java.net.URLEncoder;

import org.greenrobot.greendao.AbstractDao;

public class TodoUtil {

    public static final String TAG = "TodoUtil";

    /**
     * Opens a new app session and empties the list, details, item, item content and item rank
     * tables, in that order.
     */
    public static void clearTodoDb(Context context) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        daoSession.getTodoListDao().deleteAll();
        daoSession.getTodoListDetailsDao().deleteAll();
        daoSession.getTodoItemDao().deleteAll();
        daoSession.getTodoItemContentDao().deleteAll();
        daoSession.getTodoItemRankDao().deleteAll();

    }

    /**
     * Both rows are keyed by the guide id as a string (guide 7 gives "7") and share one edit time
     * and one version; insertOrReplace overwrites any existing row with that id.
     */
    private static TodoList createTodoList(Context context, DaoSession daoSession, int guideId, String name) {
        long systemTime = new SystemTimestampProvider().getTimestamp();
        long nextVersion = getNextVersion(context);
        TodoListDetails details = new TodoListDetails();
        details.setId(String.valueOf(guideId));
        details.setTitle(name);
        details.setEdited(systemTime);
        details.setReceived(nextVersion);
        daoSession.getTodoListDetailsDao().insertOrReplace(details);
        TodoList list = new TodoList();
        list.setId(String.valueOf(guideId));
        list.setHidden(false);
        list.setEdited(systemTime);
        list.setReceived(nextVersion);
        list.setTodoListDetails(details);
        daoSession.getTodoListDao().insertOrReplace(list);
        return list;
    }

    public static void createTodoListIfNull(Context context, BaseSessionState sessionState, boolean sync) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        AbstractDao<TodoList, String> todoListDao = daoSession.getTodoListDao();

        for (Guide guide : GuideSet.get()) {
            TodoList todoList = todoListDao.load(String.valueOf(guide.getGuideId()));
            if(todoList == null) {
                createTodoList(context, daoSession, guide.getGuideId(), guide.getName());
            }
        }

        if (sync) {
            syncUp(context, sessionState);
        }
    }

    /**
     * Returns the highest active item rank, or 0 when there are none; an item without a rank
     * object throws NullPointerException and is skipped, so ranks 3, missing and 5 give 5.
     */
    public static int getMaxRank(TodoList todoList) {
        int newRank = 0;
        for (TodoItem todoItem : todoList.getActiveTodoItemList()) {
            try {
                int rank = todoItem.getTodoItemRank().getRank();
                if(rank > newRank) {
                    newRank = rank;
                }
            } catch (NullPointerException e) {
                // ignore exception
            }
        }
        return newRank;
    }

    public static long getNextVersion(Context context) {
        TodoVersionManager todoVersionManager = new TodoVersionManager();
        return todoVersionManager.getNextVersion(context);
    }

    public static String getPoiUrl(long guideId, long poiId) {
        // The int cast keeps only the low 32 bits, so a guide id outside the int range puts a
        // different number in the URL.
        return getPoiUrl((int) guideId, poiId);
    }

    public static String getValueFromUrl(String url, String param) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(param);
    }

    public static boolean matchPoiUrl(String tempUrl, String calendarGuideId, String calendarItemUid) {
        if (TextUtils.isEmpty(tempUrl) || TextUtils.isEmpty(calendarGuideId) || TextUtils.isEmpty(calendarItemUid)) {
            return false;
        }

        // The trailing slash stops guide "1" from matching a URL for guide "12"; contains rather
        // than startsWith lets the prefix appear anywhere in tempUrl.
        String subString = String.format("guidebook://guide/%s/poi/", URLEncoder.encode(calendarGuideId));
        if (tempUrl.contains(subString)) {
            // get poi id from url
            String poiId = getValueFromUrl(tempUrl, "id");

            // The uid is compared with the id query parameter as text, so "034" does not match
            // "34", and a missing parameter gives null and fails.
            if (!calendarItemUid.equals(poiId)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public static void syncDown(Context context, BaseSessionState sessionState) {
        // Does nothing when the session is not logged in.
        if (sessionState.isUserLoggedIn()) {
            TodoListResourceAsyncEdge.getInstance(context.getApplicationContext(), sessionState).syncDown();
        }
    }

    // post offline changes, once done sync down the latest content
    public static void syncUp(Context context, BaseSessionState sessionState) {
        if (sessionState.isUserLoggedIn()) {
            TodoListResourceAsyncEdge.getInstance(context.getApplicationContext(), sessionState).syncUpDown();
        }
    }

    public static String getPoiUrl(int guideId, long poiId) {
        return getPoiUrl(String.valueOf(guideId), String.valueOf(poiId));
    }

    public static String getPoiUrl(String guideId, String poiId) {
        return String.format("guidebook://guide/%s/poi/?id=%s",URLEncoder.encode(guideId), URLEncoder.encode(poiId));
    }

}
