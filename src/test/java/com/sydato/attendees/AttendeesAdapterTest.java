/*
 * Unit tests for AttendeesAdapter that feed it Gson-parsed JSON built by a small helper and read
 * back the item view types, position by position. One test covers the connections page: only some
 * incoming requests are shown until the adjust button is clicked, and each click switches between
 * showing all of them and fewer. The other test covers the order of search results, a query with
 * no match and a cleared query.
 */
package com.sydato.attendees;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydato.attendees.suggestedconnections.SuggestedConnection;
import com.sydato.android.StandInApp;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttendeesAdapterTest {

    private static final Gson GSON = new Gson();
    /**
     * The theme wrapper lets the adapter inflate rows that depend on theme attributes.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.GuidebookTheme);

    private static String user(int id, String name, String company, String position) {
        // The name is split on spaces into first and last name, so it must hold at least two
        // words; user(7, "Alan Turing", "", "") gives first_name Alan, last_name Turing and
        // guideuser_userId gbu-7.
        return String.format("{\"id\":%d,\"guideuser_userId\":\"gbu-%d\",\"first_name\":\"%s\",\"last_name\":\"%s\",\"app_profile\":"
                + "{\"company\":\"%s\",\"position\":\"%s\"}}", id, id, name.split(" ")[0], name.split(" ")[1], company, position);
    }

    private static <T> T json(String json, TypeToken<T> type) {
        // The anonymous TypeToken subclasses keep the generic list type for Gson.
        return GSON.fromJson(json, type.getType());
    }

    /**
     * Reflects the adapter's current state, giving an empty list when it has no items.
     */
    private static List<Integer> types(RecyclerView.Adapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void theConnectionsPageShowsTheFirstRequestsToTheUserThenSuggestionsThenConnections() throws Exception {
        StandInApp.signIn("ada@example.com", "password1"); // the stand-in's user 1
        String ada = user(1, "Ada Lovelace", "Engines", "Engineer");
        // Invitation 9 is sent by the signed-in user, while invitations 2 to 5 are sent to her:
        // four incoming requests and one outgoing.
        StringBuilder invitations = new StringBuilder("[{\"id\":9,\"inviter\":" + ada + ",\"invitee\":" + user(9, "Linus T", "", "") + "}");
        for (int i = 2; i <= 5; i++) {
            invitations.append(",{\"id\":").append(i).append(",\"inviter\":").append(user(i, "User " + i, "", "")).append(",\"invitee\":").append(ada).append("}");
        }
        AttendeesAdapter adapter = new AttendeesAdapter(context, null, true, true, "attendee_connections_list");
        adapter.setConnections(json("[{\"id\":7,\"user1\":" + ada + ",\"user2\":" + user(7, "Alan Turing", "", "") + "}]", new TypeToken<List<Connection>>() {}),
                json(invitations + "]", new TypeToken<List<Invitation>>() {}),
                json("[{\"id\":8,\"user\":" + user(8, "Grace Hopper", "", "") + "}]", new TypeToken<List<SuggestedConnection>>() {}));
        assertEquals(List.of(3, 3, 3, 4, 1, 8), types(adapter)); // requests to the user only, three of four

        for (List<Integer> expected : List.of(List.of(3, 3, 3, 3, 5, 1, 8), List.of(3, 3, 3, 4, 1, 8))) {
            // Finds the toggle row: type 4 before the first click and 5 before the second, told
            // apart by the expected list's length.
            int adjust = types(adapter).indexOf(expected.size() == 7 ? 4 : 5);
            // The button lives in a bound row, so a holder is created for that position's type and
            // bound before the click.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(adjust));
            adapter.onBindViewHolder(holder, adjust);
            holder.itemView.findViewById(R.id.adjustIncomingRequestsButton).performClick();
            // The first click shows all four requests and the toggle row becomes type 5; the
            // second click goes back to three requests.
            assertEquals(expected, types(adapter));
        }
    }

    @Test
    public void searchFindsNamesThenCompaniesThenTitlesOrSaysNoOneMatches() {
        AttendeesAdapter adapter = new AttendeesAdapter(context, null, true, true, "attendee_list");
        adapter.setAttendees(json("[" + user(2, "Alan Turing", "Bletchley", "Chair") + "," + user(3, "Grace Hopper", "Harvard", "Admiral") + ","
                + user(5, "Margaret Hamilton", "MIT", "Director") + "]", new TypeToken<List<Attendee>>() {}));

        adapter.search("ha");
        // "ha" matches Hamilton by name, Harvard by company and Chair by title, giving the three
        // result types in that order.
        assertEquals(List.of(9, 10, 11), types(adapter));
        assertEquals(List.of("Margaret", "Grace", "Alan"), List.of(adapter.getItem(0).getFirstName(), adapter.getItem(1).getFirstName(),
                adapter.getItem(2).getFirstName()));
        adapter.search("zzz");
        // A query that matches nobody leaves a single empty-search item.
        assertEquals(List.of(AttendeeAdapterItem.EMPTY_SEARCH), types(adapter));
        adapter.search("");
        // An empty query restores the full list: three rows of one type.
        assertEquals(List.of(7, 7, 7), types(adapter));
    }
}
