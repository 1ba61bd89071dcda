/*
 * Provides the static helpers behind the guide's social feed: whether feed and posting are
 * enabled, converting between inline tag markup and plain titles, copying, deleting and reporting
 * cards through FeedApi, opening post details from a notification, ordering the list of likers,
 * and sending analytics events. The methods read shared state in GlobalsUtil (current guide, guide
 * id, owner id, current user, session id), so several of them need GlobalsUtil.GUIDE to be set
 * before they are called. Delete and report results reach the user as toasts, and a successful
 * delete is also broadcast on EventBus. A static list of schedule session ids is shared by the
 * add, set, remove and get methods. Each track method builds on createTrackerEventCommon, so every
 * event carries the guide and organization ids.
 */
package com.sydato.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.feed.PostDetailActivity;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.ReportPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Attendee;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.models.WhoLiked;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.models.util.ModelUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideOptionPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.cache.FeedCache;
import com.sydato.persistence.cache.PaperCache;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ClipboardUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.DeviceUtil;
import com.sydato.util.ToastUtil;
import com.sydato.util.router.UriLauncher;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedUtil {

    /**
     * Upper bound on posting length enforced by isValidInputText; a 255-character text passes and
     * a 256-character text is rejected.
     */
    public static final int FEED_POSTING_MAX_CHARS = 255;
    private static String FEED_TRACKING_LOG_TAG = "FEED TRACKING";
    /**
     * Process-wide list shared by addMyScheduleSessionId, setMyScheduleSessionIds, the two remove
     * methods and getMyScheduleSessionIds, which hands out this same list rather than a copy.
     */
    private static List<Integer> mMyScheduleSessionIds = new ArrayList<Integer>();

    /**
     * Adds the id only when it is not already in the list and the matching GuideEvent in the
     * current guide's database starts within the next hour. If there is no current guide, no
     * database or no event, nothing is added.
     */
    public static void addMyScheduleSessionId(Context context, Integer eventId) {
        if (mMyScheduleSessionIds != null && (mMyScheduleSessionIds.isEmpty() || !mMyScheduleSessionIds.contains(eventId))) {
            // Each lookup yields null when its source is missing, so a guide without a database
            // skips the query instead of throwing.
            DaoSession daoSession = GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getDatabase(context) != null ? GlobalsUtil.GUIDE.getDatabase(context).getSession() : null;
            GuideEventDao guideEventDao = daoSession != null ? daoSession.getGuideEventDao() : null;

            if (guideEventDao != null && guideEventDao.queryBuilder() != null ) {
                QueryBuilder<GuideEvent> queryBuilder = guideEventDao.queryBuilder();
                queryBuilder.where(GuideEventDao.Properties.Id.eq(eventId));
                GuideEvent guideEvent = queryBuilder.unique();

                // The event's zoned start string is first localized for this context and then
                // tested against the next hour; an event two hours away is not added now but can
                // be added by a later call.
                if (guideEvent != null && DateUtil.isInNextHour(DateUtil.getLocalizedDate(context, guideEvent.getGuideZonedStartTimeString()))) {
                    mMyScheduleSessionIds.add(eventId);
                }
            }
        }
    }

    /**
     * Puts a plain-text version of a Post, AdminPost or Sponsor card on the clipboard, with tag
     * markup swapped for titles by replaceTagsWithText. Other card types and null copy nothing.
     */
    public static void copy(Context context, FeedCard feedCard) {
        if (feedCard == null) {
            return;
        }

        // isAssignableFrom also accepts Post subclasses such as Comment. In this branch feedCard
        // is a Post, so the clip label is the POST string followed by the id.
        if (Post.class.isAssignableFrom(feedCard.getClass())) {
            Post post = (Post) feedCard;

            List<Tag> tags = null;

            if (post.getTags() != null) {
                tags = new ArrayList<Tag>(post.getTags().values());
            }

            ClipboardUtil.copyText(context, String.format("%s %s",
                    feedCard instanceof Post ? context.getString(R.string.POST) : context.getString(R.string.COMMENT), post.getId()),
                    replaceTagsWithText(post.getText(), tags).toString());

        } else if (feedCard instanceof AdminPost) {
            // Admin posts copy the title, a newline, and then the tag-resolved message.
            AdminPost adminPost = (AdminPost) feedCard;

            List<Tag> tags = null;

            if (adminPost.getTags() != null) {
                tags = new ArrayList<Tag>(adminPost.getTags().values());
            }

            ClipboardUtil.copyText(context, String.format("%s %s", context.getString(R.string.POST), adminPost.getId()),
                    String.format("%s\n%s",
                            adminPost.getTitle(), replaceTagsWithText(adminPost.getMessage(), tags).toString()));

        } else if (feedCard instanceof Sponsor) {
            // Sponsor text is the name and the tag-resolved text on two lines, and the clip label
            // is the sponsor name.
            Sponsor sponsor = (Sponsor) feedCard;

            List<Tag> tags = null;

            if (sponsor.getTags() != null) {
                tags = new ArrayList<Tag>(sponsor.getTags().values());
            }

            StringBuilder copyTextBuilder = new StringBuilder();
            copyTextBuilder.append(String.format("%s\n%s", sponsor.getName(), replaceTagsWithText(sponsor.getText(), tags).toString()));

            // The URL becomes a third line only when present, so a sponsor without a URL yields
            // just the two lines.
            if (!TextUtils.isEmpty(sponsor.getUrl())) {
                copyTextBuilder.append(String.format("\n%s", sponsor.getUrl()));
            }

            ClipboardUtil.copyText(context, sponsor.getName(), copyTextBuilder.toString());
        }
    }

    /**
     * Extends the common builder with the event name InteractFeedCardInteraction, the card type
     * and the interaction type's string from FEED_INTERACTION_TYPE_MAP; both trackCardInteraction
     * overloads start from here.
     */
    private static TrackerEventBuilder createCardInteractionTrackerEventCommon(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE feedInteractionType) {
        Log.d(FEED_TRACKING_LOG_TAG,
                String.format("card type=%s interaction type=%s", cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE_MAP.get(feedInteractionType)));

        return createTrackerEventCommon("InteractFeedCardInteraction")
                .addProperty("card_type", cardType)
                .addProperty("interaction_type", AnalyticsTrackerUtil.FEED_INTERACTION_TYPE_MAP.get(feedInteractionType));
    }

    /**
     * Base builder for every feed analytics event: it sets the event name and attaches guide_id
     * and organization_id from GlobalsUtil, so callers only add their own properties and call
     * build.
     */
    private static TrackerEventBuilder createTrackerEventCommon(String eventName) {
        Log.d(FEED_TRACKING_LOG_TAG,
                String.format("event name=%s guide id=%s org id=%s", eventName, GlobalsUtil.GUIDE_ID, GlobalsUtil.GUIDE_OWNER_ID));

        return new TrackerEventBuilder()
                .setEvent(eventName)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * Deleting is two-step: a confirmation dialog first, and only the Delete button sends the API
     * call; Cancel passes a null listener, which just closes the dialog. Null posts are ignored
     * before any dialog is shown.
     */
    @SuppressLint("StringFormatInvalid")
    public static void deletePost(final Context context, final Post post) {
        if (post == null) {
            return;
        }

        // The prompt names the item as comment or post, lower-cased, by checking whether the Post
        // is a Comment.
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.ALERT_DELETE_POSTING,
                        context.getResources().getString(post instanceof Comment ? R.string.COMMENT : R.string.POST).toLowerCase()))
                .setPositiveButton(R.string.DELETE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedApi api = RetrofitProvider.newBuilderApi(FeedApi.class);

                        int id = post.getId();

                        // A missing legacy user id is sent as an empty string rather than null.
                        String legacyUserId = BaseSessionState.getInstance().getData();

                        api.deletePost(legacyUserId == null ? "" : legacyUserId, id).enqueue(
                                new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // On success a DELETED FeedEvent goes out on the default
                                        // EventBus so subscribers can drop the card, and then a
                                        // confirmation toast names the item.
                                        if (response.isSuccessful()) {
                                            EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.DELETED));
                                            ToastUtil.showToastBottom(context,
                                                    context
                                                            .getResources()
                                                            .getString(
                                                                    R.string.CONFIRMATION_DELETE_POSTING,
                                                                    context.getResources()
                                                                            .getString(post instanceof Comment ? R.string.COMMENT : R.string.POST)));
                                        } else {
                                            // A non-success HTTP status shows a generic error,
                                            // while a network failure below shows the throwable's
                                            // message.
                                            Toast.makeText(context, R.string.ERROR, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    /**
     * Shows the blocked-user notice filled with the current guide's name; GlobalsUtil.GUIDE must
     * be non-null. OK only dismisses.
     */
    public static void displayBlockedUserMessage(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(String.format(context.getString(R.string.BLOCKING_USER_MESSAGE), GlobalsUtil.GUIDE.getName()))
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Feed menu items are the current guide's menu items whose purpose is "Guide feed";
     * isFeedEnabled and getFeedTitle both depend on this list.
     */
    @Nullable
    public static List<GuideMenuItem> getFeedMenuItems(Context context) {
        return GuideUtil.getMenuItemsWithPurpose(context, GlobalsUtil.GUIDE, "Guide feed");
    }

    /**
     * Returns the first feed menu item's name, or null when the feed is off or has no items.
     */
    @Nullable
    public static String getFeedTitle(Context context){
        if (isFeedEnabled(context)) {
            List<GuideMenuItem> menuItems = getFeedMenuItems(context);
            if (menuItems != null && !menuItems.isEmpty()) {
                return menuItems.get(0).getName();
            }
        }
        return null;
    }

    /**
     * Returns the shared list itself, so any change a caller makes also changes what the other
     * methods see.
     */
    public static List<Integer> getMyScheduleSessionIds() {
        return mMyScheduleSessionIds;
    }

    public static Photo getPhotoFromPhotoPost(Object object) {
        return isPhotoPost(object) ? ((Post) object).getPhoto() : null;
    }

    /**
     * Returns the likers ordered for display with the current user first, then the user's
     * connections, then everyone else; null or empty input returns null.
     */
    public static List<User> getSortedWhoLikedList(Context context, WhoLiked whoLikedInfo) {
        if (whoLikedInfo == null || whoLikedInfo.getUserList() == null || whoLikedInfo.getUserList().isEmpty()) {
            return null;
        }

        List<User> contactsList = new ArrayList<>();
        // Connections are loaded only when there is a signed-in user and a context; otherwise the
        // list stays empty and only the current-user rule affects the order.
        if (GlobalsUtil.CURRENT_USER != null && context != null) {
            ConnectionCache connectionCache =
                    new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId());
            contactsList = connectionCache.getConnectionUsers();
        }

        List<User> sortedUsers = new ArrayList<>();

        for (Attendee attendee : whoLikedInfo.getUserList()) {
            sortedUsers.add(attendee);
        }
        // Sorting happens on a fresh list, so the WhoLiked object's own user list keeps its order.
        sortUserLikesList(sortedUsers, contactsList);
        return sortedUsers;
    }

    public static Matcher getTagMatcher(CharSequence message) {
        // The pattern is compiled again on each call. The first part stops at the first colon and
        // the second at the first closing bracket, so a tag cannot contain '>'.
        Pattern pattern = Pattern.compile("<@[^:]*:[^>]*>");
        return pattern.matcher(message);
    }

    /**
     * The feed counts as enabled when the current guide has at least one feed menu item; a null
     * context gives false.
     */
    public static boolean isFeedEnabled(Context context) {
        if (context == null) {
            return false;
        }
        List<GuideMenuItem> menuItems = getFeedMenuItems(context);
        return menuItems != null && !menuItems.isEmpty();
    }

    /**
     * Reads the feed-posting option for GlobalsUtil.GUIDE_ID; if there is no option store or no
     * entry for that guide, posting is treated as allowed.
     */
    public static boolean isInteractPostingDisabled() {
        GuideOptionPersistence guideOptionPersistence = Persistence.GUIDE_OPTION_PERSISTENCE != null ? Persistence.GUIDE_OPTION_PERSISTENCE.get(GlobalsUtil.GUIDE_ID) : null;

        return guideOptionPersistence != null && guideOptionPersistence.feedPostingDisabled();
    }

    /**
     * A photo post is a Post whose photo exists and has a non-empty URL; a Post with a photo
     * object but an empty URL does not count.
     */
    public static boolean isPhotoPost(Object object) {
        return object != null && object instanceof Post && ((Post) object).getPhoto() != null && !TextUtils.isEmpty(((Post) object).getPhoto().getUrl());
    }

    /**
     * guide must be non-null and have a database. The guide-wide option is read for
     * GlobalsUtil.GUIDE_ID, not for the guide argument, while the event is looked up in the
     * argument's database.
     */
    public static boolean isSessionUserPostingDisabled(Context context, Guide guide, long eventId) {
        DaoSession daoSession = guide.getDatabase(context).getSession();

        GuideOptionPersistence guideOptionPersistence = Persistence.GUIDE_OPTION_PERSISTENCE != null ? Persistence.GUIDE_OPTION_PERSISTENCE.get(GlobalsUtil.GUIDE_ID) : null;

        // The guide-wide switch is checked first and overrides any per-session flag.
        if (guideOptionPersistence != null && guideOptionPersistence.sessionPostingDisabled()) {
            return true;
        }

        QueryBuilder<GuideEvent> queryBuilder = daoSession.getGuideEventDao().queryBuilder();
        queryBuilder.where(GuideEventDao.Properties.Id.eq(eventId));
        GuideEvent sessionEvent = queryBuilder.unique();

        if (sessionEvent != null) {
            return sessionEvent.getSessionDiscussionPostingDisabled();
        }

        // No matching session in this guide's database: posting is disabled.
        return true;
    }

    /**
     * Accepts text that has at least one non-whitespace character and at most
     * FEED_POSTING_MAX_CHARS characters. For example "   " fails the trim check, and " hi " passes
     * at length 4.
     */
    public static boolean isValidInputText(String text) {
        return (text != null && text.length() > 0 && !text.trim().isEmpty() && text.length() <= FEED_POSTING_MAX_CHARS);
    }

    /**
     * Opens the content behind a notification. If the guide is not downloaded, it offers a
     * download and stops. Otherwise it switches space and guide by URI as needed, then opens
     * either the PSI screen or, after fetching the post and its comments, the post detail.
     * spaceUid and contentType must be non-null.
     */
    public static void openNotificationCenterAlert(@NonNull final Context context,
                                                   final int guideId,
                                                   final String spaceUid,
                                                   final String contentType,
                                                   final int objectId) {

        // Only guides already downloaded are found here; a null result sends the user to the
        // download flow instead.
        final Guide guide = GuideSet.get().getDownloadedWithId(guideId);

        if (guide == null) {
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setTitle(R.string.OPEN_GUIDE_MESSAGE)
                    .setMessage(R.string.ALERT_DIFFERENT_GUIDE_MESSAGE)
                    .setPositiveButton(R.string.DOWNLOAD, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Intent intent = FetchGuideDetailsActivity.Companion.makeIntent(context, guideId, spaceUid);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
            return;
        }

        // An empty spaceUid leaves the current space alone; a different one is launched as a space
        // URI before the guide switch below.
        if (!spaceUid.isEmpty() && !spaceUid.equals(SpacesManager.get().getCurrentSpace().getUid())) {
            UriLauncher.launch(String.format("gb://space/%s/", spaceUid), context);
        }

        // The guide URI is launched when the notification belongs to another guide or no guide is
        // open.
        if (GlobalsUtil.GUIDE_ID != guideId || !GlobalsUtil.isInGuide()) {
            UriLauncher.launch(String.format("gb://guide/%d/", guideId), context);
        }

        // The background task only sleeps 5 ms, so the work in onPostExecute runs on the main
        // thread in a later turn, after the launches above have been issued.
        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Content types are compared against the string that NaturalKey.sContentTypeMap
                // holds for PSI; any other type is fetched as a feed card.
                if (contentType.equals(NaturalKey.sContentTypeMap.get(NaturalKey.ContentType.PSI))) {
                    openPSI(context, guideId, objectId);
                } else {
                    FeedApi api = RetrofitProvider.newBuilderApi(FeedApi.class);
                    api.getComments(guide.getProductIdentifier(), contentType, objectId).enqueue(new Callback<GetCommentsResponse>() {
                        @Override
                        public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                GetCommentsResponse result = response.body();
                                FeedCard feedCard = result.getFeedCard();

                                if (feedCard != null) {
                                    // Only Posting cards carry comments, so comments from the
                                    // response are attached just to them before caching.
                                    if (feedCard instanceof Posting && result.getComments() != null) {
                                        ((Posting) feedCard).setComments(result.getComments());
                                    }

                                    // Caching the card under the notification's guide, and
                                    // recording when its comments were refreshed, makes the detail
                                    // screen read this fresh copy.
                                    FeedCache feedCache = new FeedCache(context, guide.getProductIdentifier());
                                    feedCache.write(feedCard);
                                    feedCache.updateLastTimeCommentsUpdated(ModelUtil.getIdForObject(feedCard));

                                    // The notification's guide becomes the global guide before the
                                    // detail opens, because openPostDetail and other helpers read
                                    // GlobalsUtil.
                                    GlobalsUtil.setGuide(guide);

                                    FeedUtil.openPostDetail(feedCard, context, false);
                                }
                            }
                        }

                        // Failed fetches are dropped silently, and so are responses without a body
                        // or a card: no detail screen and no message.
                        @Override
                        public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                        }
                    });
                }
            }
        }.execute();
    }

    public static void openPSI(final Context context, final int guideId, int eventId) {
        UriLauncher.launch(String.format("gb://guide/%d/event/?id=%d&type=meet", guideId, eventId), context);
    }

    /**
     * Starts PostDetailActivity with a FeedCard under "feedCard" or an AlbumPhoto under
     * "albumPhoto". Any other object type adds neither key, but the comment flag and the current
     * session id are still passed.
     */
    public static void openPostDetail(Object object, Context context, boolean isPostingComment) {
        Intent intent = new Intent(context, PostDetailActivity.class);

        Bundle bundle = new Bundle();

        // The bundle keys here are the names PostDetailActivity must read, so renaming one side
        // alone breaks the hand-off.
        if (object instanceof FeedCard) {
            bundle.putParcelable("feedCard", (FeedCard) object);
        } else if (object instanceof AlbumPhoto) {
            bundle.putParcelable("albumPhoto", (AlbumPhoto) object);
        }

        bundle.putBoolean("isPostingComment", isPostingComment);
        bundle.putLong("sessionId", GlobalsUtil.CURRENT_SESSION_ID);

        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context used from a notification.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Empties the shared schedule-id list in place, so references obtained from
     * getMyScheduleSessionIds see it empty too.
     */
    public static void removeAllMyScheduleSessionIds() {
        if (mMyScheduleSessionIds != null && !mMyScheduleSessionIds.isEmpty()) {
            mMyScheduleSessionIds.clear();
        }
    }

    /**
     * Removes the first occurrence of the id; if the list holds it twice, one copy stays.
     */
    public static void removeMyScheduleSessionId(Integer eventId) {
        if (mMyScheduleSessionIds != null && !mMyScheduleSessionIds.isEmpty() && mMyScheduleSessionIds.contains(eventId)) {
            // Because eventId is an Integer, this calls remove(Object) and deletes by value;
            // passing an int would call remove(int) and delete by index.
            mMyScheduleSessionIds.remove(eventId);
        }
    }

    /**
     * Replaces each known tag markup in the message with its tag's backup title; markup that
     * matches no tag is left in place. Empty messages or no tags return the input unchanged.
     */
    public static CharSequence replaceTagsWithText(CharSequence message, List<Tag> tags) {
        Map<String, String> tagMatchesMap = new HashMap<>();

        if (tags != null && !tags.isEmpty()) {
            for (Tag tag : tags) {
                // Tags with the same representation collapse to one entry, and the later tag's
                // title wins.
                tagMatchesMap.put(tag.getTagRepresentation(), tag.getBackupTitle());
            }
        }

        if (!TextUtils.isEmpty(message) && !tagMatchesMap.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();

            Matcher tagMatcher = getTagMatcher(message);

            while (tagMatcher.find()) {
                // Matches with no entry are not appended here, so their text is carried into the
                // output by the next appendReplacement or by appendTail.
                if (!TextUtils.isEmpty(tagMatcher.group()) && tagMatchesMap.containsKey(tagMatcher.group())) {
                    String replacement = tagMatchesMap.get(tagMatcher.group());
                    // quoteReplacement keeps '$' and '\' in titles literal. For example "Hi
                    // <@u:7>!" with "<@u:7>" mapped to "Ann" becomes "Hi Ann!".
                    tagMatcher.appendReplacement(stringBuffer, replacement != null ? Matcher.quoteReplacement(replacement) : null);
                }
            }

            // appendTail copies the rest after the last replaced match, including any unmatched
            // tags there.
            tagMatcher.appendTail(stringBuffer);

            message = stringBuffer.toString();
        }

        return message;
    }

    /**
     * Reverse of replaceTagsWithText: each tag's backup title found in the message is turned back
     * into its markup, and every occurrence of it is replaced. Tags are handled in list order, so
     * a later title can match text inserted by an earlier replacement.
     */
    public static String replaceTextWithTags(String message, List<Tag> tagsList) {
        if (!TextUtils.isEmpty(message) && tagsList != null && !tagsList.isEmpty()) {
            for (Tag tag : tagsList) {
                if (!message.contains(tag.getBackupTitle())) {
                    continue;
                }

                // Session tags are skipped, so session titles stay as plain text in the outgoing
                // message.
                if (!tag.getContentType().equals(NaturalKey.ContentType.SESSION)) {
                    message = message.replace(tag.getBackupTitle(), tag.getTagRepresentation());
                }
            }
        }

        return message;
    }

    /**
     * Reports a post using the device id and a payload with the current guide's product
     * identifier; GlobalsUtil.GUIDE must be non-null. A null post is sent with id -1.
     */
    public static void reportPost(Context context, Post post) {
        final Context finalContext = context;
        // Values used inside the callback are captured as finals first.
        final int postId = post != null ? post.getId() : -1;
        final String guideId = GlobalsUtil.GUIDE.getProductIdentifier();

        FeedApi api = RetrofitProvider.newBuilderApi(FeedApi.class);

        String deviceId = DeviceUtil.getDeviceId(context);

        api.reportComment(deviceId, postId, new ReportPayload(guideId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful status with an empty body is shown as an error, so only a present
                // body counts as reported.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();

                    if (responseBody != null) {
                        ToastUtil.showToastBottom(finalContext, finalContext.getResources().getString(R.string.REPORTED_SUCCESSFULLY));
                    } else {
                        ToastUtil.showToastBottom(finalContext, R.string.ERROR);
                    }
                } else {
                    Toast.makeText(finalContext, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(finalContext, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends all given ids as they are, with no duplicate check and no start-time check, unlike
     * addMyScheduleSessionId; null or empty input changes nothing.
     */
    public static void setMyScheduleSessionIds(List<Integer> eventIds) {
        if (eventIds != null && !eventIds.isEmpty()) {
            mMyScheduleSessionIds.addAll(eventIds);
        }
    }

    /**
     * Sorts in place with a comparator that puts the current user first, then contacts, then the
     * rest. Collections.sort is stable, so users the comparator ties keep their original relative
     * order.
     */
    public static void sortUserLikesList(List<? extends User> list, final List<? extends User> contactsList) {
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User left, User right) {
                // Null entries sort after all others.
                if (left == null) {
                    return 1;
                } else if (right == null) {
                    return -1;
                }

                // Identity comes from User.equals, so the current user moves to the front only if
                // equals recognises it in this list.
                if (GlobalsUtil.CURRENT_USER != null) {
                    if (GlobalsUtil.CURRENT_USER.equals(left)) {
                        return -1;
                    } else if (GlobalsUtil.CURRENT_USER.equals(right)) {
                        return 1;
                    }
                }

                // Contact membership uses contains, a linear scan on each comparison. For example,
                // with likers [X, C, Me] and contacts [C], the result is [Me, C, X].
                if (contactsList != null && !contactsList.isEmpty()) {
                    if (contactsList.contains(left) && !contactsList.contains(right)) {
                        return -1;
                    } else if (contactsList.contains(right) && !contactsList.contains(left)) {
                        return 1;
                    }
                }

                // Ties return 0, which leaves the stable sort's input order in place.
                return 0;
            }
        });
    }

    /**
     * Sends the card-interaction event with only the card type and interaction type; the overload
     * below also adds a content_id.
     */
    public static void trackCardInteraction(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE feedInteractionType) {
        AnalyticsTrackerUtil.trackEvent(createCardInteractionTrackerEventCommon(cardType, feedInteractionType).build());
    }

    /**
     * Sends InteractFeedCardLike with the card type, content id and the like count passed in by
     * the caller.
     */
    public static void trackCardLike(String cardType, int id, int likeCount) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("content id=%s like count=%s", id, likeCount));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedCardLike")
                .addProperty("card_type", cardType)
                .addProperty("content_id", id)
                .addProperty("like_count", likeCount)
                .build());
    }

    public static void trackCreatedComment(int postId, int commentId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("post id=%s like comment id=%s", postId, commentId));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedPostComment")
                .addProperty("post_id", postId)
                .addProperty("comment_id", commentId)
                .build());
    }

    public static void trackCreatedPost(int postId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("post id=%s", postId));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedPostCreated")
                .addProperty("post_id", postId)
                .build());
    }

    public static void trackDeletedPhotoPost(String cardType, int postId, int photoId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("post id=%s photo id=%s", postId, photoId));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedPhotoPostDeleted")
                .addProperty("card_type", cardType)
                .addProperty("content_id", postId)
                .addProperty("photo_id", photoId)
                .build());
    }

    public static void trackFeedView() {
        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedView").build());
    }

    /**
     * The flag tells whether a refresh reached the network, and is sent as network_request_made.
     */
    public static void trackRefresh(boolean networkRequestMade) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("network request made=%s", networkRequestMade));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedRefresh")
                .addProperty("network_request_made", networkRequestMade)
                .build());
    }

    public static void trackReportPhotoPost(String cardType, int postId, int photoId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("post id=%s photo id=%s", postId, photoId));

        AnalyticsTrackerUtil.trackEvent(createTrackerEventCommon("InteractFeedPhotoPostReported")
                .addProperty("card_type", cardType)
                .addProperty("content_id", postId)
                .addProperty("photo_id", photoId)
                .build());
    }

    /**
     * Writes the card into the feed cache of the current guide's product identifier; feedCard must
     * be non-null, and GlobalsUtil.GUIDE must be set.
     */
    public static void updateFeedCache(Context context, FeedCard feedCard) {
        PaperCache<FeedCard> feedCache = new FeedCache(context, GlobalsUtil.GUIDE.getProductIdentifier());

        // For any non-null FeedCard this check passes, so the write happens whenever the call gets
        // this far.
        if (FeedCard.class.isAssignableFrom(feedCard.getClass())) {
            feedCache.write(feedCard);
        }
    }

    /**
     * Same event as the two-argument overload, plus a content_id property of any type.
     */
    public static void trackCardInteraction(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE feedInteractionType, Object contentId) {
        Log.d(FEED_TRACKING_LOG_TAG, String.format("content id=%s", contentId));

        AnalyticsTrackerUtil.trackEvent(createCardInteractionTrackerEventCommon(cardType, feedInteractionType)
                .addProperty("content_id", contentId)
                .build());
    }

    /**
     * Maps card type ids 9 to 12 to the names sent as card_type in tracking events.
     */
    public static String getSessionCardType(int cardTypeId) {
        switch (cardTypeId) {
            case 9:
                return "upcoming_session";
            case 10:
                return "most_popular_session";
            case 11:
                return "my_schedule";
            case 12:
                return "limited_space_session";
        }

        // Any other id gives an empty name rather than null.
        return "";
    }

}
