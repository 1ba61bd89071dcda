/*
 * Lists the messages of one inbox, oldest post date first, optionally only the unread ones.
 * refresh rebuilds the list with a greenDAO query on inboxId and the showUnread flag, and setAll
 * and setUnread flip that flag and then refresh. Each row view carries a Row holder in its tag.
 * bindView fills that holder and also records the bound message id, for code that only has the
 * view.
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
import com.sydato.android.view.BulletView;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.ui.component.DateTimeTextView;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MessageAdapter extends BaseAdapter {
    /**
     * View holder kept in the row's tag; messageId is rewritten on every bind, so it matches the
     * message a recycled row currently shows.
     */
    public static class Row {
        private long                messageId;
        private final BulletView    hasRead;
        private final TextView      title;
        private final TextView      text;
        private final DateTimeTextView  timestamp;

        private Row(View root) {
            hasRead     = (BulletView) root.findViewById(R.id.read);
            title       = (TextView) root.findViewById(R.id.title);
            text        = (TextView) root.findViewById(R.id.text);
            timestamp   = (DateTimeTextView) root.findViewById(R.id.timestamp);
        }

        public static void set(View root) {
            root.setTag(new Row(root));
        }

        public long getMessageId() {
            return messageId;
        }
    }

    private List<Message>       messages;
    private final int           inboxId;
    private final MessageDao    dao;
    private final Context       context;
    private boolean             showUnread = false;

    public MessageAdapter(int inboxId, MessageDao dao, Context context) {
        this.inboxId = inboxId;
        this.dao = dao;

        this.context = context;

        // Loads the first list right away, so dao and inboxId must already be set; messages stays
        // null until this call.
        refresh();
    }

    private View newView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_message, parent, false);

        Row.set(view);

        return view;
    }

    public void bindView(View view, Message message) {
        Row row = (Row) view.getTag();

        row.messageId = message.getId();

        row.title.setText(message.getTitle());
        row.text.setText(message.getText());
        row.timestamp.setDate(message.getPostDate());

        // The bullet marks unread messages and is hidden once the message is read.
        row.hasRead.setVisibility(message.getHasRead() ? View.GONE : View.VISIBLE);

        // Empty or null text hides the body line, so the row shows only the title and time.
        row.text.setVisibility(TextUtils.isEmpty(message.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the database id, so ids stay tied to messages even when the filter shifts
        // positions.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = newView(parent);
        } else {
            view = convertView;
        }

        bindView(view, getItem(position));

        return view;
    }

    public void refresh() {
        WhereCondition inbox        = MessageDao.Properties.InboxId.eq(inboxId);
        WhereCondition hasRead      = MessageDao.Properties.HasRead.eq(false);

        // With showUnread false the extra conditions are empty and where() filters by inbox only;
        // with true it also requires HasRead to be false.
        WhereCondition[] bounds     = showUnread
                                    ? new WhereCondition[] { hasRead }
                                    : new WhereCondition[] {};

        QueryBuilder<Message> qb    = dao.queryBuilder();

        qb.where(inbox, bounds);
        qb.orderAsc(MessageDao.Properties.PostDate);

        messages = qb.list();

        notifyDataSetChanged();
    }

    public void setAll() {
        showUnread = false;
        refresh();
    }

    public void setUnread() {
        showUnread = true;
        refresh();
    }
}
