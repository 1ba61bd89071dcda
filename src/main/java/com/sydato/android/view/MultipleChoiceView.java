/*
 * Builds a sectioned, clickable list on top of a SectionAdapter. Each addSection call appends a
 * header section showing a title, then a content section whose items and click handling come from
 * a ContentData. The adapter can be attached to an AdapterView or an AutoCompleteTextView; both
 * get the same adapter and a listener that maps the clicked position back to its section and
 * passes the item to that section's ContentData. Row views keep their text views in a holder
 * stored as the view tag at inflation, and binding reads them back from the tag.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.sydato.android.R;

import com.sydato.android.view.adapter.SectionAdapter;

public class MultipleChoiceView<V extends MultipleChoiceView.Item> {
    private final LayoutInflater inflater;
    /**
     * Row type ids that header sections (0) and content sections (1) report from getType.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;

    private SectionAdapter<V> adapter = new SectionAdapter<>();
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MultipleChoiceView.this.onItemClick(position);
        }
    };

    public MultipleChoiceView(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Resolves the adapter position to its section and item. The cast assumes a content row, since
     * header sections report their row as not enabled.
     */
    private void onItemClick(int position) {
        SectionAdapter.SectionItem<V> item = adapter.getSectionItem(position);

        ((ContentSection) item.getSection()).onItemClick(item.getItem());
    }

    /**
     * Header and content go in as two separate sections in that order, so each call adds one title
     * row followed by data.getCount() item rows.
     */
    public void addSection(String title, ContentData<? extends V> data) {
        this.adapter.addSection(new HeaderSection(title));
        this.adapter.addSection(new ContentSection<>(data));
        this.adapter.notifyDataSetChanged();
    }

    public void attach(AdapterView view) {
        view.setAdapter(this.adapter);
        view.setOnItemClickListener(itemClickListener);
    }

    public void clear() {
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
        this.adapter.notifyDataSetInvalidated();
    }

    public void attach(AutoCompleteTextView view) {
        view.setAdapter(this.adapter);
        view.setOnItemClickListener(itemClickListener);
    }

    public interface Item {
        String getTitle();
        boolean hasSubtitle();
        String getSubtitle();
    }

    public interface ClickListener<V> {
        void onItemClick(V item);
    }

    public interface ContentData<V> extends SectionAdapter.SectionData<V>, ClickListener<V> {}

    private class ContentSection<T extends V> implements SectionAdapter.Section<T> {
        private final ContentData<T> contentData;

        public ContentSection(ContentData<T> contentData) {
            this.contentData = contentData;
        }

        @Override
        public View createView(ViewGroup parent) {
            View view = inflater.inflate(com.sydato.android.R.layout.item_map_search, parent, false);

            // The holder's constructor stores itself as the view's tag, which bindView later casts
            // back, so the returned reference is not kept.
            new TitleSubtitleView(view);

            return view;
        }

        @Override
        public int getCount() {
            return this.contentData.getCount();
        }

        public void onItemClick(T item) {
            this.contentData.onItemClick(item);
        }

        @Override
        public void bindView(View view, T item) {
            TitleSubtitleView tag = (TitleSubtitleView) view.getTag();

            tag.titleView.setText(item.getTitle());

            // The subtitle is hidden with GONE rather than left empty, so rows without one
            // collapse to the title alone. It is set VISIBLE again explicitly because a view bound
            // earlier may have hidden it.
            if (item.hasSubtitle()) {
                tag.subtitleView.setVisibility(View.VISIBLE);
                tag.subtitleView.setText(item.getSubtitle());
            } else {
                tag.subtitleView.setVisibility(View.GONE);
            }
        }

        @Override
        public T getItem(int position) {
            return this.contentData.getItem(position);
        }

        @Override
        public int getType(T item) {
            return TYPE_CONTENT;
        }

        @Override
        public boolean isEnabled(T item) {
            return true;
        }
    }

    private class HeaderSection implements SectionAdapter.Section {
        private final String title;

        private HeaderSection(String title) {
            this.title = title;
        }

        @Override
        public View createView(ViewGroup parent) {
            View view = inflater.inflate(com.sydato.android.R.layout.item_map_search_header, parent, false);

            new TitleView(view);

            return view;
        }

        @Override
        public int getCount() {
            // A header always takes exactly one row. getItem returns null for it because the title
            // comes from this section, not from an item.
            return 1;
        }

        @Override
        public void bindView(View view, Object item) {
            ((TitleView) view.getTag()).titleView.setText(this.title);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getType(Object item) {
            return TYPE_HEADER;
        }

        @Override
        public boolean isEnabled(Object item) {
            // Header rows report themselves as not enabled, so only content rows are meant to be
            // selected.
            return false;
        }
    }

    private class TitleView {
        protected final TextView titleView;

        protected TitleView(View view) {
            titleView = (TextView) view.findViewById(R.id.title);
            view.setTag(this);
        }
    }

    /**
     * Adds the subtitle lookup to the title holder; the base constructor has already set this
     * holder as the view tag.
     */
    private class TitleSubtitleView extends TitleView {
        private final TextView subtitleView;

        protected TitleSubtitleView(View view) {
            super(view);
            View subtitleView = view.findViewById(com.sydato.android.R.id.subtitle);
            this.subtitleView = (TextView) subtitleView;
        }
    }
}
