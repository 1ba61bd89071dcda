/*
 * Builds the dialog from setter-supplied state only when show() runs, so callers set the events,
 * the flags and a listener first. The conflicting events' names are joined into one
 * newline-separated list. That list is the single argument of whichever message string the flags
 * select. Button taps are reported through the Listener. In the preset case the only button is OK,
 * and it also calls onPositive.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells that the session(s) being added overlap sessions already on the user's schedule, and asks whether to go on.
 * Local conflicts are added alongside; a registration conflict (from the server) replaces the registered
 * session; a conflict with a session the organizers preset can only be acknowledged.
 */
public class ScheduleConflictDialog extends AlertDialog {

    /**
     * Read without a null check in every click handler, so it must be set before any button is
     * tapped.
     */
    private Listener listener;
    /**
     * show() iterates this list, so it must not be null. If setGuideEvents is never called, the
     * conflicts text is empty.
     */
    private List<GuideEvent> guideEvents = new ArrayList<>();
    private boolean conflictsAreLocal = true;
    /**
     * Checked first in show(): when true, conflictsAreLocal and addingMultipleEvents are ignored.
     */
    private boolean conflictsArePreset = false;
    /**
     * Only used when the conflicts are local and not preset, where it picks the plural message.
     */
    private boolean addingMultipleEvents = false;

    public ScheduleConflictDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setGuideEvents(List<GuideEvent> guideEvents) {
        this.guideEvents = guideEvents;
    }

    public void setConflictsAreLocal(boolean conflictsAreLocal) {
        this.conflictsAreLocal = conflictsAreLocal;
    }

    public void setConflictsArePreset(boolean conflictsArePreset) {
        this.conflictsArePreset = conflictsArePreset;
    }

    public void setAddingMultipleEvents(boolean addingMultipleEvents) {
        this.addingMultipleEvents = addingMultipleEvents;
    }

    @Override
    public void show() {
        List<String> names = new ArrayList<>();
        for (GuideEvent event : guideEvents) {
            names.add(event.getName());
        }
        // Example: events named "Keynote" and "Lunch" give "Keynote\nLunch" as the message's
        // argument.
        String conflicts = TextUtils.join("\n", names);

        setTitle(R.string.SCHEDULE_CONFLICT_TITLE);
        // The preset branch sets no negative button, so the user can only acknowledge.
        if (conflictsArePreset) {
            setMessage(getContext().getString(R.string.SCHEDULE_CONFLICT_PRESET_MESSAGE, conflicts));
            setButton(BUTTON_POSITIVE, getContext().getString(R.string.OK), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onPositive();
                }
            });
        } else {
            // Local with multiple events gives MESSAGE_MULTIPLE, local with a single event gives
            // MESSAGE, and non-local gives REGISTERED_MESSAGE, whatever addingMultipleEvents is.
            int message = conflictsAreLocal
                    ? (addingMultipleEvents ? R.string.SCHEDULE_CONFLICT_MESSAGE_MULTIPLE : R.string.SCHEDULE_CONFLICT_MESSAGE)
                    : R.string.SCHEDULE_CONFLICT_REGISTERED_MESSAGE;
            setMessage(getContext().getString(message, conflicts));
            // The positive label follows the same flag: "add anyway" for local conflicts,
            // "replace" for registered ones.
            setButton(BUTTON_POSITIVE, getContext().getString(conflictsAreLocal ? R.string.ADD_ANYWAY : R.string.REPLACE),
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onPositive();
                        }
                    });
            setButton(BUTTON_NEGATIVE, getContext().getString(R.string.CANCEL), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegative();
                }
            });
        }

        // Title, message and buttons are set before super.show(), so the first display already has
        // them.
        super.show();
    }

    public interface Listener {

        void onPositive();

        void onNegative();
    }
}
