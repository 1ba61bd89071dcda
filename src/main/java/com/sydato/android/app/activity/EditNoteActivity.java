/*
 * Note editor keyed by a note type and a string id from the launch extras. onCreate loads the note
 * through NotesHelper, or creates it for the guide when none exists, and fills an
 * EditNoteFragmentView with its content. onPause writes the edited text back. The delete menu item
 * removes the note and sets a flag so that the onPause that follows does not save it again.
 * Subclasses supply their own title through getNoteTitle and use makeIntent to target themselves.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.view.EditNoteFragmentView;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.Note;
import com.sydato.persistence.NotesHelper;

import java.util.UUID;

/**
 * Edits one note (extras "noteType" and "noteId"); the text is saved when the screen is left, and a note
 * left empty is deleted.
 */
public class EditNoteActivity extends ModuleActivity {

    protected static final String KEY_NOTE_TYPE = "noteType";
    protected static final String KEY_NOTE_ID = "noteId";
    /**
     * Used for new notes made by start(context, guideId), and as the fallback type when the extra
     * is missing in onCreate.
     */
    private static final int NOTE_TYPE_CUSTOM = 3;

    private NotesHelper notesHelper;
    private Note note;
    private EditNoteFragmentView view;
    /**
     * Set only by the delete menu item. onPause still runs while the activity finishes, and this
     * flag makes it skip saving.
     */
    private boolean deleted = false;

    /**
     * Starts a new custom note.
     */
    public static void start(Context context, int guideId) {
        // A random UUID gives each new custom note its own id, so two custom notes don't share
        // one.
        start(context, NOTE_TYPE_CUSTOM, UUID.randomUUID().toString(), guideId);
    }

    public static void start(Context context, int type, String id, int guideId) {
        context.startActivity(makeIntent(context, EditNoteActivity.class, type, id, guideId));
    }

    protected static Intent makeIntent(Context context, Class<? extends EditNoteActivity> activityClass, int type, String id, int guideId) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(KEY_NOTE_TYPE, type);
        intent.putExtra(KEY_NOTE_ID, id);
        new GuideParams(guideId).setAsExtras(intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is requested before the note is loaded, so an override of getNoteTitle can
        // only work from the intent extras.
        getSupportActionBar().setTitle(getNoteTitle());

        int type = getIntent().getIntExtra(KEY_NOTE_TYPE, NOTE_TYPE_CUSTOM);
        String id = getIntent().getStringExtra(KEY_NOTE_ID);
        notesHelper = new NotesHelper(this);
        note = notesHelper.getNote(type, id);
        if (note == null) {
            // The inherited guideId is cast to int for the new note.
            note = notesHelper.createNote(type, id, (int) guideId);
        }

        view = new EditNoteFragmentView(findViewById(android.R.id.content), note.getContent());
    }

    protected String getNoteTitle() {
        return getString(R.string.NOTE);
    }

    protected String getNoteId() {
        return getIntent().getStringExtra(KEY_NOTE_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deleted) {
            return;
        }
        String text = view.getNote();
        // Text that is only whitespace counts as empty and deletes the note, even a note that was
        // just created in onCreate.
        if (TextUtils.isEmpty(text.trim())) {
            notesHelper.delete(note);
        } else if (!text.equals(note.getContent()) || note.getRowId() == null) {
            note.setContent(text);
            notesHelper.update(note);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.delete, Menu.NONE, R.string.DELETE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            notesHelper.delete(note);
            deleted = true;
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
