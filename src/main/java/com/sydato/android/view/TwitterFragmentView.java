/*
 * Controller for an inflated Twitter panel holding a status list, an empty state, a loading
 * indicator and a sign-in button. The constructor binds these views, hides the empty state and
 * makes itself the sign-in click handler, which starts TwitterLoginActivity. showLoading hides the
 * empty state and list and shows the indicator; addStatuses hides the indicator and either shows
 * the empty state or appends the batch.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.app.activity.TwitterLoginActivity;
import com.sydato.ui.component.SpaceAwareEmptyState;

import java.util.List;

import twitter4j.Status;

public class TwitterFragmentView implements View.OnClickListener {

    private final StatusList list;
    private final Context context;
    private final SpaceAwareEmptyState emptyState;
    private final View loading;

    public TwitterFragmentView(View container) {
        this.context = container.getContext();
        this.list = initList(container);

        emptyState = (SpaceAwareEmptyState) container.findViewById(R.id.twitterEmptyState);
        emptyState.setVisibility(View.GONE);

        loading = container.findViewById(R.id.loadingTwitter);
        container.findViewById(R.id.twitterSignIn).setOnClickListener(this);
    }

    private StatusList initList(View root) {
        //Bind to the list view.
        ListView listView = (ListView) root.findViewById(R.id.list);
        return new StatusList(listView);
    }

    public void addStatuses(List<Status> statuses) {
        loading.setVisibility(View.GONE);

        // The empty state shows only when nothing is listed and the batch is empty; if three
        // statuses are already shown, an empty batch hides the empty state and appends nothing.
        if (list.isEmpty() && statuses.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
        } else {
            emptyState.setVisibility(View.GONE);
            list.addStatuses(statuses);
        }
    }

    public void clearStatuses() {
        list.clearStatuses();
    }

    @Override
    public void onClick(View v) {
        Intent connectToTwitter = new Intent(context, TwitterLoginActivity.class);
        context.startActivity(connectToTwitter);
    }

    public void showLoading() {
        emptyState.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        list.hide();
    }

}
