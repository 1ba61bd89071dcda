/*
 * Shows a searchable list of users passed in through the launching intent; tapping one returns it
 * to the caller as an activity result and closes the screen. The static launchers convert adapter
 * items to users, store them under KEY_USERS and start the screen, optionally with
 * USER_SEARCH_REQUEST_CODE. Subclasses reuse them by passing their own class. While the screen
 * exists it is registered with the default EventBus, so connection changes update the matching
 * row. getAdapter and getHintResId are the hooks subclasses override.
 */
package com.sydato.attendees.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.AttendeesAdapter;
import com.sydato.attendees.AttendeesWithIncomingRequestsAdapter;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.R;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.Attendee;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSearchActivity extends SearchActivity {

    public static final String KEY_USERS = "users";
    public static final String KEY_USER = "user";
    /**
     * Request code used by startForResult; callers compare it in onActivityResult to recognise the
     * selected user coming back.
     */
    public static final int USER_SEARCH_REQUEST_CODE = 33;

    protected RecyclerView userListRecyclerView;
    protected AlphabetScroller scroller;
    protected AttendeesAdapter adapter;

    /**
     * Null input gives an empty list, and null entries and items whose object is not a User are
     * dropped, so [user item, null, header item] yields one element.
     */
    protected static ArrayList<Attendee> convertToArrayList(List<AttendeeAdapterItem> items) {
        if (items == null) {
            return new ArrayList<>();
        }

        ArrayList<Attendee> users = new ArrayList<>();
        for (AttendeeAdapterItem item : items) {
            if (item != null && item.getObject() instanceof User) {
                users.add((Attendee) item.getObject());
            }
        }
        return users;
    }

    public static void start(Context context, List<AttendeeAdapterItem> items) {
        start(UserSearchActivity.class, context, items);
    }

    public static void start(Context context, ArrayList<User> users) {
        start(UserSearchActivity.class, context, users);
    }

    public static void startForResult(AppCompatActivity context, List<AttendeeAdapterItem> items) {
        startForResult(UserSearchActivity.class, context, items);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass has already inflated the layout and bound the search field, so the views
        // looked up below exist.
        super.onCreate(savedInstanceState);

        userListRecyclerView = (RecyclerView) findViewById(R.id.user_list);
        scroller = (AlphabetScroller) findViewById(R.id.fastScroller);

        adapter = getAdapter();
        ArrayList<User> users = getIntent().getParcelableArrayListExtra(KEY_USERS);
        // The user list arrives as a parcelable extra under KEY_USERS, written by the static start
        // methods below.
        adapter.setAllItems(users);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userListRecyclerView.setLayoutManager(layoutManager);
        userListRecyclerView.setAdapter(adapter);
        userListRecyclerView.addItemDecoration(adapter.getHeaderDecor());

        scroller.setRecyclerView(userListRecyclerView);
        // Subclasses change this text through getHintResId.
        searchEditText.setHint(getHintResId());

        // Registering here pairs with unregistering in onDestroy, so the bus holds no reference to
        // a destroyed screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused") // Used in Eventbus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        // Events without a user are ignored; the rest arrive on the main thread, so the adapter
        // can be updated directly.
        if (event == null || event.getUser() == null) { return; }

        AttendeesWithIncomingRequestsAdapter adapter = this.adapter;
        if (adapter != null) { adapter.updateUser(event.getUser()); }
    }

    /*
    * Overridable methods
     */

    protected AttendeesAdapter getAdapter() {
        return new AttendeesAdapter(this, userClickListener, true, false, false, "attendee_list");
    }

    protected int getHintResId() {
        return R.string.SEARCH_HINT;
    }

    /*
    SearchActivity methods
     */

    @Override
    protected void search(String s) {
        // Called by the base class on every text change; the adapter does the filtering.
        adapter.search(s);
    }

    /*
    * Item click listener
     */

    protected View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = userListRecyclerView.getChildAdapterPosition(v);
            User user = adapter.getItem(position);

            Intent result = new Intent();
            // The launching intent's extras go into the result along with the chosen user under
            // KEY_USER, so the caller also gets back the user list it sent.
            Bundle extras = (getIntent() != null && getIntent().getExtras() != null) ? getIntent().getExtras() : new Bundle();

            extras.putParcelable(KEY_USER, user);
            result.putExtras(extras);

            setResult(RESULT_OK, result);
            finish();
        }
    };


    /**
     * Takes the activity class so subclasses can launch themselves with the same extras.
     */
    protected static void start(Class clazz, Context context, List<AttendeeAdapterItem> items) {
        Intent intent = new Intent(context, clazz);
        intent.putParcelableArrayListExtra(KEY_USERS, convertToArrayList(items));
        context.startActivity(intent);
    }

    protected static void start(Class clazz, Context context, ArrayList<User> users) {
        Intent intent = new Intent(context, clazz);
        intent.putParcelableArrayListExtra(KEY_USERS, users);
        context.startActivity(intent);
    }

    protected static void startForResult(Class clazz, AppCompatActivity context, List<AttendeeAdapterItem> items) {
        Intent intent = new Intent(context, clazz);
        intent.putParcelableArrayListExtra(KEY_USERS, convertToArrayList(items));
        context.startActivityForResult(intent, USER_SEARCH_REQUEST_CODE);
    }

}
