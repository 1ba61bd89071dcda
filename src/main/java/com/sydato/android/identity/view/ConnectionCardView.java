/*
 * Shows one of three panels (a spinner, the scanned attendee with an action button, or an error)
 * as a ConnectionCardPresenter tells it to through the View callbacks. The card creates its own
 * presenter. It sends taps on the action and close buttons back to that presenter. The child views
 * are only looked up in onFinishInflate, so no show call may run before inflation finishes.
 */
package com.sydato.android.identity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.identity.util.ConnectionCardPresenter;
import com.sydato.android.identity.util.EnrichedScanResult;
import com.sydato.models.util.UserUtil;
import com.sydato.ui.util.ActionBarUtil;

/**
 * The card over the scanner for a scanned badge: the attendee, and a button that connects with them (or says how
 * the user stands with them).
 */
public class ConnectionCardView extends FrameLayout implements ConnectionCardPresenter.View {

    /**
     * The presenter is created with the card and given the card as its View. Other views reach it
     * through getPresenter to set the guide, the scan result and a close listener.
     */
    private final ConnectionCardPresenter presenter = new ConnectionCardPresenter(this);

    private View progress;
    private View content;
    private ImageView avatar;
    private TextView name;
    private TextView action;
    private TextView error;

    public ConnectionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionCardPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progress = findViewById(R.id.connectionCardProgress);
        content = findViewById(R.id.connectionCardContent);
        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        action = findViewById(R.id.connectionCardAction);
        error = findViewById(R.id.connectionCardError);

        action.setOnClickListener(v -> presenter.onAction());
        findViewById(R.id.connectionCardClose).setOnClickListener(v -> presenter.onCloseClicked());
    }

    /**
     * Makes the card visible and shows only the panel passed in, hiding the other two. A view that
     * is not one of the three panels hides all of them but still shows the card.
     */
    private void show(View shown) {
        setVisibility(VISIBLE);
        progress.setVisibility(shown == progress ? VISIBLE : GONE);
        content.setVisibility(shown == content ? VISIBLE : GONE);
        error.setVisibility(shown == error ? VISIBLE : GONE);
    }

    @Override
    public void showLoading() {
        show(progress);
    }

    @Override
    public void showScanResult(EnrichedScanResult scanResult) {
        show(content);
        name.setText(UserUtil.getName(getContext(), scanResult.getFirstName(), scanResult.getLastName()));
        ActionBarUtil.setAvatar(getContext(), avatar, scanResult.getAvatarUrl(), scanResult.getFirstName());

        // The button label follows the connection state. For example, NOT_CONNECTED fills
        // CONNECT_WITH with the first name, and the other three states use fixed strings. A state
        // not listed here keeps the label from the previous scan.
        switch (scanResult.getConnectionState()) {
            case NOT_CONNECTED:
                action.setText(getResources().getString(R.string.CONNECT_WITH, scanResult.getFirstName()));
                break;
            case INVITE_RECEIVED:
                action.setText(R.string.ACCEPT_REQUEST);
                break;
            case INVITE_SENT:
                action.setText(R.string.CONNECT_REQUEST_SENT);
                break;
            case CONNECTED:
                action.setText(R.string.CONNECTED);
                break;
        }
    }

    @Override
    public void showError() {
        show(error);
    }

    @Override
    public void close() {
        // Hides the whole card without touching the panels; the next show call makes it visible
        // again.
        setVisibility(GONE);
    }
}
