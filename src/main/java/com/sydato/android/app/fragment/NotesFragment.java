/*
 * Lists the guide's notes through a NotesAdapter inside a NotesFragmentView and reloads them on
 * every resume with AsyncNoteLoader, which calls back onListLoaded. Item taps and the add action
 * open the note editor activities. After each load the options menu is invalidated, and
 * getShareable wraps all loaded notes for sharing.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.app.activity.EditNoteActivity;
import com.sydato.android.model.AllNotesShareable;
import com.sydato.android.network.AsyncListLoader;
import com.sydato.android.network.AsyncNoteLoader;
import com.sydato.android.view.NotesFragmentView;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.module_common.Sharer;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Note;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

/**
 * The notes taken in a guide: custom ones and those on sessions and POIs; a new custom note is added from
 * the empty state, and all of them can be shared.
 */
public class NotesFragment extends GuideFragment implements NotesFragmentView.Listener, AsyncListLoader.Listener<Note> {

    /**
     * Type code of custom notes; notes of any other type open the details-note editor.
     */
    private static final int NOTE_TYPE_CUSTOM = 3;

    private NotesFragmentView view;
    private NotesAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notes, container, false);
        view = new NotesFragmentView(root);
        adapter = new NotesAdapter(getContext(), getGuide().getDatabase(getContext()));
        view.setAdapterIfNull(adapter, this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up notes that were added or edited in the editor
        // activities.
        view.showLoading(true);
        new AsyncNoteLoader(this, new GuidebookDatabase(getContext()).newAppSession(), getGuide().getGuideId()).execute();
    }

    @Override
    public void onListLoaded(List<Note> list) {
        // The load is asynchronous; if the fragment has lost its activity in the meantime, the
        // result is dropped.
        if (getActivity() == null) {
            return;
        }
        adapter.refresh(list);
        view.showLoading(false);
        // An empty list switches the view to its no-results state.
        view.showNoResults(list.isEmpty());
        // Rebuilds the options menu now that the note list has changed.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(int position) {
        Note note = adapter.getItem(position);
        // Custom notes and other notes are edited in different activities, and both receive the
        // note's type, id and guide id.
        if (note.getType() == NOTE_TYPE_CUSTOM) {
            EditNoteActivity.start(getActivity(), note.getType(), note.getId(), note.getGuideId());
        } else {
            EditDetailsNoteActivity.start(getActivity(), note.getType(), note.getId(), note.getGuideId());
        }
    }

    @Override
    public void addNewCustomNote() {
        // A new note is started with only the guide id.
        EditNoteActivity.start(getActivity(), getGuide().getGuideId());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, R.id.add_new_note, Menu.NONE, R.string.ADD_NOTE)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.add_new_note) {
            addNewCustomNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Sharer.Shareable getShareable() {
        // Nothing is shared before the first load or when the guide has no notes.
        if (adapter == null || adapter.getItems().isEmpty()) {
            return null;
        }
        Guide guide = getGuide();
        return new AllNotesShareable(getContext(), adapter.getItems(), guide.getName(), guide.getOwnerId(),
                guide.getDatabase(getContext()));
    }
}
