/*
 * Fetches the messages of one inbox for a guide from the server and stores those not yet in the
 * local database. onPreExecute opens the database and message DAO. execute builds the request URL,
 * whose min_id is the highest id already stored for the inbox, then downloads and parses a JSON
 * array and inserts each message whose id is not present. onPostExecute records the inbox as
 * initialized in shared preferences and posts a MessagesUpdated event. The DAO is set only in
 * onPreExecute, so the request and insert steps rely on it having run first.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.network.Task;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.Settings;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessages extends Task<Object> {
    /**
     * Name of the shared-preferences file that maps each inbox id, written as a string key, to
     * whether that inbox has finished a sync.
     */
    private static final String IS_INBOX_INITIALIZED = "is_inbox_initialized";
    private final String productIdentifier;
    private final int inboxId;
    /**
     * Assigned in onPreExecute and null before that, so getMinId and execute depend on it.
     */
    private MessageDao messageDao;
    private GuidebookDatabase db;
    private final Context context;

    private UpdateMessages(String productIdentifier, int inboxId, Context context) {
        this.productIdentifier = productIdentifier;
        this.inboxId = inboxId;
        this.context = context;
    }

    /**
     * Looks the guide up among downloaded guides only, to get its product identifier; throws
     * GuideNotFoundException when no downloaded guide has that id.
     */
    public static UpdateMessages fromGuideId(int guideId, int inboxId, Context context) {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        if (guide == null) {
            throw new GuideNotFoundException(guideId);
        }

        return fromProductIdentifier(guide.getProductIdentifier(), inboxId, context);
    }

    public static UpdateMessages fromProductIdentifier(String productIdentifier, int inboxId, Context context) {
        return new UpdateMessages(productIdentifier, inboxId, context);
    }

    /**
     * Any JSON or I/O failure is printed and turned into an empty array, so execute then inserts
     * nothing.
     */
    private JSONArray getMessageFromGears() {
        try {
            URL url = makeMessageRequestUrl();
            URLConnection urlConnection = url.openConnection();
            ApiUtils.setHeaders(urlConnection);

            // The session bearer is added only when it is non-empty; otherwise the request carries
            // just the headers set by ApiUtils.
            String sessionBearer = BaseSessionState.getInstance().getData();
            if(!TextUtils.isEmpty(sessionBearer)) {
                urlConnection.setRequestProperty("AUTHORIZATION", sessionBearer);
            }

            String responseString = IOUtils.toString(urlConnection.getInputStream());

            return new JSONArray(responseString);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new JSONArray();
    }

    /**
     * Sorts the inbox's stored messages by id in descending order and keeps the first, so it
     * returns the largest stored id for that inbox, or -1 when the inbox has nothing stored.
     */
    private long getMinId() {
        QueryBuilder<Message> query = messageDao.queryBuilder();
        query.where(MessageDao.Properties.InboxId.eq(inboxId));
        query.limit(1);
        query.orderDesc(MessageDao.Properties.Id);
        List<Message> messages = query.list();
        Message message = messages.size() == 0 ? null : messages.get(0);

        return null == message ? -1 : message.getId();
    }

    /**
     * Reads the flag that onPostExecute writes; an inbox that has never synced reads false.
     */
    public static boolean isInboxInitialized(Context context, int inboxId) {
        return context.getSharedPreferences(IS_INBOX_INITIALIZED, 0).getBoolean(String.valueOf(inboxId), false);
    }

    /**
     * Example: product identifier "abc", inbox 3 and a highest stored id of 42 give host +
     * "/service/v2/guides/abc/messages/?inbox_id=3&min_id=42"; with no stored messages min_id is
     * -1. A malformed URL is rethrown as an unchecked exception.
     */
    private URL makeMessageRequestUrl() {
        try {
            String host = Settings.getAPIHost(context);
            String path = "/service/v2/guides/%s/messages/";
            String url = host + String.format(path, productIdentifier);

            String query = "?inbox_id=%d&min_id=%d";
            url += String.format(query, inboxId, getMinId());

            return new URL(url);

        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each server message is looked up by id and inserted only when absent, so stored messages are
     * never overwritten; a failed insert is printed and the loop goes on to the next message. The
     * result is always null.
     */
    @Override
    protected Object execute() throws Cancelled {
        JSONArray messagesOnServer = getMessageFromGears();

        for (int i = 0; i < messagesOnServer.length(); i++){
            JSONObject messageJson = messagesOnServer.optJSONObject(i);
            Message message = Message.fromJson(messageJson);
            Message exists = messageDao.load(message.getId());
            if (exists == null) {
                try {
                    messageDao.insert(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute() {
        // commit writes synchronously, so the flag is saved before the MessagesUpdated event is
        // posted.
        context.getSharedPreferences(IS_INBOX_INITIALIZED, 0)
                .edit()
                .putBoolean(String.valueOf(inboxId), true)
                .commit();
        new MessagesUpdated().post();
    }

    @Override
    protected void onPreExecute() {
        db = new GuidebookDatabase(context);
        messageDao = db.newAppSession().getMessageDao();
    }

    /**
     * Unchecked, thrown by fromGuideId when the id is not among downloaded guides.
     */
    public static class GuideNotFoundException extends RuntimeException {
        public GuideNotFoundException(int guideId) {
            super("guide " + guideId + " not found.");
        }
    }
}
