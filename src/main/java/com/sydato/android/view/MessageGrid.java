/*
 * Drives the message grid for one inbox. The constructor binds a MessageAdapter to the grid.
 * update() hides the grid behind a progress bar and queues a message refresh, and the
 * MessagesUpdated handler reloads the adapter and shows the grid again. Every path re-evaluates
 * the visibility of the grid, empty view and progress bar. Tapping a row opens MessageActivity for
 * that message within this object's guide.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.view.adapter.MessageAdapter;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageGrid {
    private final Guide guide;
    private final DaoSession session;
    private final GridView messageGrid;
    private final View progressBar;
    private final Context context;
    private final MessageAdapter messageAdapter;
    private final int inboxId;
    private final LinearLayout emptyView;

    /**
     * Looks up the grid, empty view and progress bar inside the given view, so that view must
     * already contain all three ids. The adapter reads inboxId's messages from the session's
     * message DAO.
     */
    public MessageGrid(
            int inboxId,
            Guide guide,
            DaoSession session,
            View view) {

        this.guide = guide;
        this.inboxId = inboxId;
        this.context = view.getContext();
        this.session = session;
        this.messageGrid = (GridView) view.findViewById(R.id.message_grid);
        this.emptyView = (LinearLayout) view.findViewById(com.sydato.apps.kafka.android.R.id.empty);
        this.progressBar = view.findViewById(R.id.inboxLoading);
        this.messageAdapter = new MessageAdapter(inboxId, session.getMessageDao(), context);

        messageGrid.setAdapter(messageAdapter);
        messageGrid.setOnItemClickListener(messageClickListener);
    }

    private final AdapterView.OnItemClickListener messageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The message id comes from the MessageAdapter.Row stored as the row view's tag, not
            // from the position or the long id arguments.
            long messageId = ((MessageAdapter.Row) view.getTag()).getMessageId();

            openMessage(messageId);
        }
    };

    private void openMessage(long messageId) {
        Intent intent = new Intent(context, MessageActivity.class);

        intent.putExtra("id", messageId);

        new GuideParams(guide.getGuideId()).setAsExtras(intent);

        context.startActivity(intent);
    }

    /**
     * EventBus delivers this on the main thread, and only while this object is registered, because
     * it touches views. The adapter is refreshed first so the emptiness check below sees the new
     * data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagesUpdated event) {
        this.messageAdapter.refresh();

        showMessages();
        refreshEmptyView();
    }

    private void refreshEmptyView() {
        // The empty view appears only when the grid itself is shown. While loading, the grid is
        // GONE, so the empty view stays hidden even if the adapter has no rows.
        boolean showEmptyView = messageGrid.getVisibility() == View.VISIBLE && messageAdapter.isEmpty();

        emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
    }

    public void update() {
        showLoading();

        UpdateMessages.fromProductIdentifier(guide.getProductIdentifier(), this.inboxId, context).queue();
    }

    private void showLoading() {
        messageGrid.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showMessages() {
        messageGrid.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Switches the adapter's filter and rechecks emptiness, since the new filter may leave no
     * rows.
     */
    public void setAll() {
        messageAdapter.setAll();
        refreshEmptyView();
    }

    public void setUnread() {
        messageAdapter.setUnread();
        refreshEmptyView();
    }
}
