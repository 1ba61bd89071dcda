/*
 * Lists notes with a title and a dated label, resolving the titles of notes tied to guide events
 * or points of interest through the guide database's DAOs. refresh replaces the list and redraws.
 * getView binds the title and label, then sets the divider inset, which depends on whether the row
 * is last. A note with no usable title falls back to a preview of its content, and after that to a
 * fixed new-note string.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.Note;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.ui.component.Keyline;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class NotesAdapter extends BaseAdapter {
    private Context context;

    private GuideEventDao eventDao;
    private GuidePoiDao guidePoiDao;

    private List<Note> items = new ArrayList<>();
    private LayoutInflater inflater;

    public NotesAdapter(Context context, GuideDatabase guideDatabase) {
        DaoSession session = guideDatabase.getSession();

        this.context = context;
        this.eventDao = session.getGuideEventDao();
        this.guidePoiDao = session.getGuidePoiDao();
        this.inflater = LayoutInflater.from(context);
    }

    private void bindView(Note item, ItemView itemView) {
        setTitle(item, itemView);
        setLabel(item, itemView);
    }

    private View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.note_row, parent, false);
        // The ItemView constructor stores itself in the view's tag, so getView can read it back
        // without keeping this reference.
        new ItemView(view);
        return view;
    }

    private String getEventTitle(Note note) {
        // The note id is a string parsed as the row id of the linked event; a non-numeric id
        // throws NumberFormatException.
        final long noteRowId = Long.parseLong(note.getId());
        GuideEvent event = eventDao.load(noteRowId);

        // If no event has that id, the title falls back to the content preview.
        if (null == event)
            return getPreviewText(note);

        return event.getName();
    }

    private String getPoiTitle(Note note) {
        final long noteRowId = Long.parseLong(note.getId());
        GuidePoi poi = guidePoiDao.load(noteRowId);

        if (null == poi)
            return getPreviewText(note);

        return poi.getName();
    }

    private String getPreviewText(Note note) {
        // Null content gives an empty string, and longer content is cut to 256 characters; a
        // 300-character note yields its first 256, while a 40-character one stays whole.
        return (note.getContent() == null) ? "" : note.getContent().substring(0, Math.min(note.getContent().length(), 256));
    }

    private void setInsetDivider(int position, ItemView view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.keyline.getLayoutParams();
        // The last row's divider runs edge to edge, and every other row's divider is inset on the
        // left by base_h_padding; with three items, only position 2 gets a zero margin.
        int sideInset = (items.size() - 1 == position) ? 0 : (int) context.getResources().getDimension(R.dimen.base_h_padding);
        params.setMargins(sideInset, 0, 0, 0);
        view.keyline.setLayoutParams(params);
    }

    private void setLabel(Note note, ItemView view) {
        LocalDateTime dateTime = new LocalDateTime(note.getEdited());
        StringBuilder noteLabel = new StringBuilder();
        noteLabel.append(ScheduleUtil.getDateTimeString(context, dateTime, new LocalDate()));
        // Type 3 notes show only the date-time, without the content preview.
        if (note.getType() != 3) {
            noteLabel.append(" - ");
            noteLabel.append(getPreviewText(note));
        }
        view.label.setText(noteLabel.toString());
    }

    private void setTitle(Note note, ItemView itemView) {
        String title = getTitle(note);
        // An empty title, such as a blank note with no linked event or POI, shows the new-note
        // string instead.
        if (TextUtils.isEmpty(title)) title = context.getString(R.string.NEW_NOTE);
        itemView.title.setText(title);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Note getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getRowId();
    }

    public List<Note> getItems() {
        // Returns the held list itself, so changes made through it need notifyDataSetChanged to
        // show.
        return items;
    }

    public String getTitle(Note note) {
        // type 1 is attached to an event, type 2 to a point of interest
        switch (note.getType()) {
            case 1: return getEventTitle(note);
            case 2: return getPoiTitle(note);
        }

        return getPreviewText(note);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = createView(parent);
        }

        Note item = getItem(position);
        ItemView itemView = (ItemView) view.getTag();
        bindView(item, itemView);
        setInsetDivider(position, itemView);
        return view;
    }

    public void refresh(List<Note> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private static class ItemView {
        private final TextView title;
        private final TextView label;
        private final Keyline keyline;

        private ItemView(View view) {
            this.title = (TextView) view.findViewById(R.id.noteTitle);
            this.label = (TextView) view.findViewById(R.id.noteDate);
            this.keyline = (Keyline) view.findViewById(R.id.divider);
            view.setTag(this);
        }
    }
}
