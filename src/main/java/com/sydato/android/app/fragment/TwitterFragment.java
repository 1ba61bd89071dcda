/*
 * A Twitter feed screen whose header spinner offers hashtag and username filters taken from the
 * fragment arguments. Picking a filter cancels any running StatusRequest, clears the list and
 * starts a new request; the chosen index is saved per guide in SharedPreferences and reselected on
 * each resume. Results, paging, failures, sign-in changes and tweet taps all arrive as EventBus
 * events. Only StatusesReceived events that match the current filter are shown, and their paging
 * is kept for later LoadMore events. Bus registration lasts from onCreateView to onDestroyView, so
 * the handlers run only while the view exists.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.ReviewTweetActivity;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.messaging.event.LoadMore;
import com.sydato.android.messaging.event.ShowStatus;
import com.sydato.android.messaging.event.StatusesReceived;
import com.sydato.android.messaging.event.TwitterLoggedIn;
import com.sydato.android.messaging.event.TwitterLoggedOut;
import com.sydato.android.messaging.event.TwitterRequestFailed;
import com.sydato.android.network.Paging;
import com.sydato.android.network.StatusRequest;
import com.sydato.android.social.twitter.TweetDialogFragment;
import com.sydato.android.view.HeaderSpinner;
import com.sydato.android.view.TwitterFragmentView;
import com.sydato.android.view.TwitterView;
import com.sydato.ui.util.DrawableUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TwitterFragment extends SpinnerFragment<TwitterFragment.Item> implements TwitterView {

    /**
     * A spinner entry: the label already carries its "#" or "@" prefix and is used directly as the
     * request filter, while the index is the value saved as the selected filter.
     */
    public static class Item implements HeaderSpinner.Item {
        private final String name;
        private final int index;

        public Item(String name, int index) {
            this.name = name;
            this.index = index;
        }

        @Override
        public String getName() {
            return this.name;
        }

        public int getIndex() {
            return this.index;
        }
    }

    /**
     * Preference key for the selected spinner index, stored in a preferences file that is separate
     * for each guide.
     */
    private static final String TWITTER_FILTER = "TWITTER_FILTER";
    /**
     * Non-null while a request is in flight; cleared only when matching statuses arrive, and
     * isLoading reads it.
     */
    private StatusRequest statusRequestTask = null;
    /**
     * Paging taken from the latest matching result and reset to null whenever a new filter is
     * shown.
     */
    private Paging paging = null;
    private String currentFilter;
    private TwitterFragmentView view;
    private Menu menu;
    private SharedPreferences preferences;
    /**
     * Set false in onPause and true in onResume, so ShowStatus events that arrive while paused do
     * not open the tweet screen.
     */
    private boolean isThisFragmentActive = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        this.menu = menu;

        // Menu items are added only when the user is signed in; the TwitterLoggedIn and
        // TwitterLoggedOut handlers add or remove them later.
        if (TwitterClient.isSignedIn(getActivity())) {
            addPostTweetToMenu();
            addLogoutToMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.fragment_twitter, container, false);
        view = new TwitterFragmentView(frame);

        // The preferences file name includes the guide id, so each guide remembers its own
        // selected filter.
        preferences = getActivity().getSharedPreferences("TWITTER" + getGuide().getGuideId(), Context.MODE_PRIVATE);

        // Spinner items are built from the arguments before the fragment starts receiving bus
        // events.
        populateSpinner(getArguments(), frame);

        // Paired with the unregister call in onDestroyView; registering a second time without
        // unregistering would make the bus reject it.
        EventBus.getDefault().register(this);

        return frame;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusesReceived event) {
        // Responses for a different or replaced filter are dropped, so a late reply never mixes
        // into the current list.
        if (event.matches(currentFilter)) {
            paging = event.paging;
            view.addStatuses(event.statuses);
            statusRequestTask = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.logout) {
            TwitterClient.logout(getActivity());
        } else if (itemId == R.id.post_tweet) {
            postTweet();
        }
        // The result from super is returned even when this method handled the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        isThisFragmentActive = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved index, or 0 (the first entry) when nothing has been saved.
        setSelection(getCurrentFilter());
        isThisFragmentActive = true;
    }

    public boolean isLoading() {
        return statusRequestTask != null;
    }

    @Override
    public void showTweets(String filter) {
        currentFilter = filter;
        // Paging from the old filter no longer applies to the new results.
        paging = null;
        getResults(filter);
    }

    @Override
    public void onItemClicked(Item item) {
        // The label, e.g. "#news", is passed as the filter exactly as shown.
        showTweets(item.getName());
        // Saved so that onResume can restore this selection later.
        setCurrentFilter(item.getIndex());
    }

    private void addPostTweetToMenu() {
        Drawable icon = DrawableUtil.tint(getContext(), R.drawable.ic_compose_24, R.color.navbar_icon_primary);
        // Order 0 with SHOW_AS_ACTION_ALWAYS keeps the compose icon in the bar, whereas sign-out
        // below uses order 200 and NEVER, which puts it in the overflow menu.
        MenuItemCompat.setShowAsAction(menu.add(0, R.id.post_tweet, 0, R.string.TWITTER_POST).setIcon(icon), MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void addLogoutToMenu() {
        MenuItemCompat.setShowAsAction(menu.add(0, R.id.logout, 200, R.string.SIGN_OUT), MenuItem.SHOW_AS_ACTION_NEVER);
    }

    private void cancelLoading() {
        if (statusRequestTask != null) {
            statusRequestTask.cancel(true);
        }
    }

    private void getResults(String filter) {
        // An earlier request is cancelled before the list is cleared, so its results do not arrive
        // into the fresh list.
        cancelLoading();

        view.showLoading();
        view.clearStatuses();

        // Stored before execute so that isLoading already reports true while the request runs.
        statusRequestTask = StatusRequest.getRequest(requireContext(), filter);
        statusRequestTask.execute();
    }

    private int getCurrentFilter() {
        return preferences.getInt(TWITTER_FILTER, 0);
    }

    private void setCurrentFilter(int index) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(TWITTER_FILTER, index);
        // apply writes in the background and does not block the UI thread.
        editor.apply();
    }

    private void postTweet() {
        if (TwitterClient.isSignedIn(getActivity())) {
            TweetDialogFragment tweetDialogFragment = new TweetDialogFragment();
            Bundle dialogBundle = new Bundle();
            // The current filter label, with its "#" or "@" prefix, goes to the dialog under the
            // "hashtag" key.
            dialogBundle.putString("hashtag", currentFilter);
            tweetDialogFragment.setArguments(dialogBundle);
            tweetDialogFragment.show(getFragmentManager(), null);
        } else {
            // When not signed in, a tap on post starts login instead; a later TwitterLoggedIn
            // event reloads the feed and adds the menu items.
            TwitterClient.login(getActivity().getApplicationContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TwitterRequestFailed event) {
        Toast.makeText(getActivity(), R.string.COULD_NOT_CONNECT_TO_TWITTER, Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadMore event) {
        // A next page is requested only when no request is in flight and the last result reported
        // more pages.
        if (!isLoading() && paging.hasNext()) {
            statusRequestTask = paging.next();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TwitterLoggedIn event) {
        // Reloads the current filter and keeps its paging value, whereas the logout handler goes
        // through showTweets and resets it.
        getResults(currentFilter);
        addPostTweetToMenu();
        addLogoutToMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TwitterLoggedOut event) {
        showTweets(currentFilter);
        menu.removeItem(R.id.post_tweet);
        menu.removeItem(R.id.logout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowStatus event) {
        // The flag makes only a resumed fragment react; a paused one that is still registered
        // ignores the tap.
        if (isThisFragmentActive) {
            Intent intent = new Intent(getActivity(), ReviewTweetActivity.class);
            intent.putExtra("guideId", Integer.toString(getGuide().getGuideId()));
            intent.putExtra("inspect_tweet", 0);
            intent.putExtra("status", event.status);
            this.startActivity(intent);
        }
    }

    private void populateSpinner(Bundle extras, View frame) {
        initSpinner(frame);

        // The spinner is initialised even with no arguments, but it then stays empty.
        if (extras == null) {
            return;
        }

        int index = 0;
        if (extras.containsKey("hash")) {
            String ms = extras.getString("hash");
            String[] hashtags = ms.split(",");

            for (String name : hashtags) {
                if (!TextUtils.isEmpty(name)) {
                    addItem(new Item("#" + name, index));
                    index++;
                }
            }
        }

        if (extras.containsKey("username")) {
            String ms = extras.getString("username");
            String[] filters = ms.split(",");

            for (String name : filters) {
                if (!TextUtils.isEmpty(name)) {
                    addItem(new Item("@" + name, index));
                    index++;
                }
            }
        }
    }
}
