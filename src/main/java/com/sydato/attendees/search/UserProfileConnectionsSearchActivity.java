/*
 * Reuses the user search screen for a list of connections, with a connections adapter and its own
 * hint text; tapping a result opens that user's public profile instead of returning it to the
 * caller.
 */
package com.sydato.attendees.search;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.AttendeesAdapter;
import com.sydato.attendees.R;
import com.sydato.attendees.UserProfileSearchConnectionsAdapter;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.User;

import java.util.List;

public class UserProfileConnectionsSearchActivity extends UserSearchActivity {

    public static void start(Context context, List<AttendeeAdapterItem> items) {
        // Passes this class so the shared launcher opens this screen with the items converted to
        // users.
        UserSearchActivity.start(UserProfileConnectionsSearchActivity.class, context, items);
    }

    public static void startForResult(AppCompatActivity context, List<AttendeeAdapterItem> items) {
        UserSearchActivity.startForResult(UserProfileConnectionsSearchActivity.class, context, items);
    }

    /*
    UserSearchActivity methods (Override them if the defaults are not appropriate)
     */

    @Override
    protected AttendeesAdapter getAdapter() {
        // The listener field is set at construction, before onCreate calls this method, so it is
        // non-null here even though it is declared further down.
        return new UserProfileSearchConnectionsAdapter(this, connectionClickListener);
    }

    @Override
    protected int getHintResId() {
        return R.string.SEARCH_CONNECTIONS;
    }

    /*
     * Item click listener
     */

    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = userListRecyclerView.getChildAdapterPosition(v);
            User user = adapter.getItem(position);
            // This screen is not finished here, so going back returns to the filtered list.
            PublicProfileActivity.start(UserProfileConnectionsSearchActivity.this, user);
        }
    };

}
