/*
 * Offers an add-note menu entry for a point of interest or event being viewed in a guide.
 * addIfHasNotes adds an instance only when the downloaded guide's summary allows notes and the
 * view's context is a ModuleDetailsContext of type poi or event. getMenuItem describes the entry,
 * and action opens the note editor with the stored type, item id and guide id.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.module_common.MenuDelegate;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.Constants;

public class NotesMenuItem implements MenuItemDescriptor {
    private final Activity activity;
    private final long guideId;
    private final long id;
    private final int type;
    /**
     * Static, so every instance shows the icon from the most recent addIfHasNotes call that
     * actually added an item.
     */
    private static int iconId;

    public NotesMenuItem(final Activity activity, long guideId, int type, long id) {
        this.activity = activity;
        this.guideId = guideId;
        this.type = type;
        this.id = id;
    }

    public static void addIfHasNotes(Activity activity, View view, long guideId, MenuDelegate.Observable modulesMenu, int position, int iconId) {
        if (!GuideSet.get().getDownloadedWithId((int) guideId).getSummary().allowNotes) {
            return;
        }
        Context context = view.getContext();
        if (context instanceof ModuleDetailsContext) {
            ModuleDetailsContext moduleDetails = (ModuleDetailsContext) context;
            String type = moduleDetails.getType();
            // A context that is not a ModuleDetailsContext, or any other module type, adds nothing
            // and leaves the icon unchanged.
            if (type.equals("poi") || type.equals("event")) {
                MenuItems.add(modulesMenu, new NotesMenuItem(activity, guideId, Constants.stringToIntType(type),
                        moduleDetails.getId()), position);
                NotesMenuItem.iconId = iconId;
            }
        }
    }

    @Override
    public MenuItem getMenuItem() {
        return new MenuItem(R.id.add_new_note, R.string.ADD_NOTE, iconId, 2, true);
    }

    @Override
    public void action() {
        // The item id is passed as a string and the guide id narrowed to int.
        EditDetailsNoteActivity.start(activity, type, String.valueOf(id), (int) guideId);
    }
}
