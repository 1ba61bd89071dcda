/*
 * Fills feed card list rows: the card's image, its text with tagged sessions and users made
 * tappable, an optional website link box, the author's position and company, the like, comment and
 * overflow footer, and a post photo's upload state. The text is built off the main thread by an
 * AsyncTask from setTextWithClickableTags, which calls getSpannableStringWithClickableSpans. The
 * task marks its TextView with a view tag so that only the newest task for a recycled view writes
 * to it. While a photo post is still being sent, the footer and photo helpers both check the same
 * local album id and upload set, and they turn off the row's clicks and the photo.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.android.util.ViewUtils;
import com.sydato.android.view.ClickableMovementMethod;
import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.AppProfile;
import com.sydato.models.NaturalKey;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;

public class FeedViewHelper {

    /**
     * Opacity applied to the " — " separator text before a session tag when the caller gives no
     * other value.
     */
    public static final float DEFAULT_SEPARATOR_LINK_ALPHA = 0.4f;
    /**
     * Color resource for the separator, used when the context supplies no theme.
     */
    @ColorRes public static final int DEFAULT_SEPARATOR_LINK_COLOR = R.color.app_bgd_text_main;
    /**
     * Theme key for the separator color, read instead of the resource when the context is a
     * GuidebookActivity with a current theme.
     */
    public static final ThemeColor DEFAULT_SEPARATOR_LINK_COLOR_KEY = ThemeColor.APP_BGD_TEXT_MAIN;

    /**
     * Passes no image, title or link, so the main overload takes its no-link branch and the card
     * text goes into the bottom text view.
     */
    public static void setFeedCardContent(final View section, FeedCard feedCard) {
        setFeedCardContent(section, feedCard, null, null, null);
    }

    /**
     * Passes no link, so only the image and the bottom text are filled.
     */
    public static void setFeedCardContent(final View section, FeedCard feedCard, final String image) {
        setFeedCardContent(section, feedCard, image, null, null);
    }

    /**
     * Sets image on top, text on the bottom, website title, and the link from top of the text.
     *
     * @param section View in a list.
     * @param feedCard Object of the whole FeedCard.
     * @param image Top image. Optional.
     * @param link Website link. Optional.
     * @param websiteTitle Website title. Optional.
     */
    public static void setFeedCardContent(final View section, Object feedCard,
                                          @Nullable final String image, @Nullable String websiteTitle, @Nullable final String link) {
        // Without a context no colors, strings or activities can be resolved, so nothing is bound.
        if ((section == null) || (section.getContext() == null)) {
            return;
        }

        // For tags
        Context context = section.getContext();

        // Binds the optional top image into feedCardImage before the text layout below is chosen.
        ViewUtils.setImage(feedCard, section, image, R.id.feedCardImage, true, null);

        View linkContainer = section.findViewById(R.id.feedCardImageLinkContainer);

        // The link layout needs a non-empty link and a real FeedCard; in every other case, such as
        // an AlbumPhoto, the plain layout in the else branch is used.
        if (!TextUtils.isEmpty(link) &&(feedCard instanceof FeedCard)) {
            TextView textView = (TextView) section.findViewById(R.id.feedCardTextTop);

            setTextWithClickableTags(context, textView, feedCard);

            // Clearing the task tag on the bottom view makes any text task still running for it
            // drop its result when it finishes, so a recycled row can't show stale bottom text
            // over the link layout.
            section.findViewById(R.id.feedCardTextBottom).setTag(R.id.feedCardTextBottom, null);
            section.findViewById(R.id.feedCardTextBottom).setVisibility(View.GONE);

            ViewUtils.setText(section, websiteTitle, R.id.feedCardWebsiteTitle, true);
            ViewUtils.setText(section, link, R.id.feedCardLink, true);


            // The link box gets a rounded background plus side margins and half a bottom margin;
            // for example, a feed_item_margin of 15px gives 15px at the sides and 7px at the
            // bottom by integer division.
            linkContainer.setBackgroundDrawable(section.getResources()
                    .getDrawable(R.drawable.feed_rounded_corner_photo));

            LinearLayout.LayoutParams parameter = (LinearLayout.LayoutParams) linkContainer
                    .getLayoutParams();

            int margin = (int) section.getResources().getDimension(R.dimen.feed_item_margin);
            parameter.leftMargin = margin;
            parameter.rightMargin = margin;
            parameter.bottomMargin = margin / 2;

            linkContainer.setPadding(
                    linkContainer.getPaddingLeft(),
                    linkContainer.getPaddingTop(),
                    linkContainer.getPaddingRight(),
                    (int) section.getResources().getDimension(R.dimen.feed_item_padding_half));

            // Copied into a final local so the anonymous click listener can capture it.
            final String finalWebsiteTitle = websiteTitle;
            linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link in the in-app web view, passing the link and the website
                    // title as the "url" and "title" extras.
                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    intent.putExtra("url", link);
                    intent.putExtra("title", finalWebsiteTitle);
                    v.getContext().startActivity(intent);
                }
            });

        } else {
            // Undoes everything the link branch may have set on this recycled view: listener,
            // background, margins and the visibility of the top text, title and link.
            linkContainer.setOnClickListener(null);
            linkContainer.setClickable(false);
            linkContainer.setBackgroundDrawable(null);
            LinearLayout.LayoutParams parameter = (LinearLayout.LayoutParams) linkContainer.getLayoutParams();
            parameter.leftMargin = 0;
            parameter.rightMargin = 0;
            parameter.bottomMargin = 0;
            // The tag key is feedCardTextBottom because that is the key the text task uses on any
            // view; clearing it on the top view cancels a pending task that would make it visible
            // again.
            section.findViewById(R.id.feedCardTextTop).setTag(R.id.feedCardTextBottom, null);
            section.findViewById(R.id.feedCardTextTop).setVisibility(View.GONE);
            section.findViewById(R.id.feedCardWebsiteTitle).setVisibility(View.GONE);
            section.findViewById(R.id.feedCardLink).setVisibility(View.GONE);

            // With no image above, the top padding is removed so the text isn't pushed down by
            // empty space.
            linkContainer.setPadding(
                    linkContainer.getPaddingLeft(),
                    TextUtils.isEmpty(image) ? 0 : linkContainer.getPaddingTop(),
                    linkContainer.getPaddingRight(),
                    linkContainer.getPaddingBottom());

            setTextWithClickableTags(
                    context,
                    (TextView) section.findViewById(R.id.feedCardTextBottom),
                    feedCard);
        }
    }

    /**
     * Builds the clickable text in the background and shows it in textView, or hides the view when
     * the result is empty; calling it again on the same view makes the earlier call's result be
     * ignored.
     */
    public static void setTextWithClickableTags(final Context context,
                                                 final TextView textView, final Object feedCard) {
        // The thread pool executor lets text tasks for several rows run at once instead of queuing
        // one after another.
        new AsyncTask<Void, Void, Void>() {

            // The textView get clickable text.
            private SpannableStringBuilder spannableStringBuilder;

            // Raw text taken from the card; it stays null for card types without text, and the
            // view is then hidden.
            private String string;
            // Colors and alphas are set in doInBackground and read back through the spannable
            // result built there; they default to the resource colors.
            @ColorInt private int linkColor;
            @ColorInt private int separatorColor;
            private float linkAlpha;
            private float separatorAlpha;

            @Override
            protected Void doInBackground(Void... params) {
                // An early return leaves spannableStringBuilder null, which onPostExecute treats
                // as empty and hides the view.
                if (context == null || textView == null || feedCard == null) {
                    return null;
                }

                spannableStringBuilder = new SpannableStringBuilder();

                linkColor = ContextCompat.getColor(context, R.color.card_icon_primary);
                separatorColor = ContextCompat.getColor(context, DEFAULT_SEPARATOR_LINK_COLOR);
                // A themed GuidebookActivity overrides both the link and separator colors with its
                // theme values; any other context keeps the resource colors.
                if (context instanceof GuidebookActivity && ((GuidebookActivity) context).getCurrentTheme() != null) {
                    BaseAppTheme theme = ((GuidebookActivity) context).getCurrentTheme();
                    linkColor = theme.get(ClickableSpanUtil.DEFAULT_LINK_COLOR_KEY);
                    separatorColor = theme.get(DEFAULT_SEPARATOR_LINK_COLOR_KEY);
                }
                // Links are drawn at 80% opacity and separators at the default 0.4, unless the
                // gallery case below sets both to 1.
                linkAlpha = 0.8f;
                separatorAlpha = DEFAULT_SEPARATOR_LINK_ALPHA;

                Map<String, Tag> tags = new HashMap<>();
                // Post, AdminPost and Sponsor each keep their text in a different getter, but
                // their tags all come from the shared Posting type.
                if ((feedCard instanceof FeedCard) && (feedCard instanceof Posting)) {

                    Posting post = (Posting) feedCard;

                    if (post instanceof Post) {
                        string = ((Post) post).getText();

                    } else if (post instanceof AdminPost) {
                        string = ((AdminPost) post).getMessage();

                    } else if (feedCard instanceof Sponsor) {
                        string = ((Sponsor) feedCard).getText();
                    }

                    tags = post.getTags();

                } else if (feedCard instanceof AlbumPhoto) {

                    AlbumPhoto albumPhoto = (AlbumPhoto) feedCard;
                    string = albumPhoto.getCaption();

                    // Change the color in gallery.
                    if (context.getClass().getSimpleName().equals("GalleryActivity")) {
                        linkColor = Color.WHITE;
                        separatorColor = Color.WHITE;
                        separatorAlpha = 1f;
                        linkAlpha = 1f;
                    }

                    tags = albumPhoto.getTags();

                }

                if (!TextUtils.isEmpty(string)) {
                    spannableStringBuilder.append(getSpannableStringWithClickableSpans(
                            context,
                            string,
                            tags != null ? new ArrayList<>(tags.values()) : null,
                            linkColor,
                            linkAlpha,
                            separatorColor,
                            separatorAlpha));
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                if (textView != null) {
                    // Runs on the main thread before the background work and marks the view with
                    // this task; a later call on the same view replaces the mark.
                    textView.setTag(R.id.feedCardTextBottom, this);
                }
            }

            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // A different mark means a newer task, or a layout change in setFeedCardContent,
                // has taken over this view, so this result is thrown away.
                if (textView.getTag(R.id.feedCardTextBottom) != this) {
                    return;
                }

                if (!TextUtils.isEmpty(spannableStringBuilder)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(spannableStringBuilder);
                    // Linkify works on the text already in the view, so it comes after setText; it
                    // turns plain web URLs in the text into links alongside the tag spans.
                    Linkify.addLinks(textView, Linkify.WEB_URLS);
                    ClickableMovementMethod.setTextViewLinkClickable(textView);

                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as the full version but with the default separator color from resources and the default
     * separator alpha.
     */
    private static SpannableStringBuilder getSpannableStringWithClickableSpans(final Context context, final String string,
                                                                               final List<Tag> tags, @ColorInt int linkColor, float linkAlpha) {
        return getSpannableStringWithClickableSpans(context, string, tags, linkColor, linkAlpha,
                ContextCompat.getColor(context, DEFAULT_SEPARATOR_LINK_COLOR), DEFAULT_SEPARATOR_LINK_ALPHA);
    }

    /** Need to call this on non-UI thread. Color and alpha is the color and alpha of the link.**/
    private static SpannableStringBuilder getSpannableStringWithClickableSpans(final Context context, final String string,
        final List<Tag> tags, @ColorInt final int linkColor, final float linkAlpha,
        @ColorInt final int separatorColor, final float separatorAlpha) {

        // The whole original text is always kept; when there are no tags, a plain copy is returned
        // with no spans.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(string);

        if (tags == null || tags.isEmpty()) {
            return spannableStringBuilder;
        }

        for (Tag tag : tags) {
            // Session tags are only shown when no session is currently open; user tags always.
            if (tag == null
                    || !((tag.getContentType() == NaturalKey.ContentType.SESSION && GlobalsUtil.CURRENT_SESSION_ID == -1)
                    || (tag.getContentType() == NaturalKey.ContentType.USER))) {
                continue;

            }

            // Recorded before appending, so it marks where this tag's separator starts.
            final int currentPosition = spannableStringBuilder.length();
            switch (tag.getContentType()) {
                case SESSION: {
                    // A session tag is appended at the end rather than placed inline: " — ", the
                    // localized session suffix and a space, all in the separator color, then the
                    // tappable session name. For example, "Nice talk" with one session tag becomes
                    // "Nice talk — <suffix> <name>", and the space at the end of the loop follows
                    // it.
                    String sessionTitle = context.getString(R.string.SESSION_TAG_EXTENSION);
                    String spaceSeparatorWithSessionTitle= " — " + sessionTitle + " ";
                    spannableStringBuilder.append(spaceSeparatorWithSessionTitle);
                    ForegroundColorSpan separatorSpan = new ForegroundColorSpan(ColorUtil.adjustAlpha(separatorColor, separatorAlpha));
                    spannableStringBuilder.setSpan(separatorSpan, currentPosition, currentPosition + spaceSeparatorWithSessionTitle.length(),
                            spannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The session is looked up in the current guide by the tag's object id, and
                    // the result may be null.
                    GuideEvent guideEvent = GuideUtil.getSession(
                            context,
                            GlobalsUtil.GUIDE,
                            tag.getObjectId());

                    ClickableSpan linkSpan = ClickableSpanUtil.getClickableSpanSession(
                            context,
                            guideEvent,
                            linkColor, linkAlpha);

                    // Falls back to the tag's backup title when the session can't be found or has
                    // no name.
                    String title = (guideEvent != null && !TextUtils.isEmpty(guideEvent.getName()))
                            ? guideEvent.getName()
                            : tag.getBackupTitle();

                    ClickableSpanUtil.appendClickableSpan(spannableStringBuilder, title, linkSpan);
                    break;
                }
                case USER: {
                    User attendee = null;

                    // The attendee can only be looked up when the guide has a product identifier;
                    // otherwise attendee stays null and the backup title is used.
                    if (GlobalsUtil.GUIDE !=null &&  !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                        AttendeeCache attendeeCache = new AttendeeCache(context, GlobalsUtil.GUIDE.getProductIdentifier());
                        attendee = attendeeCache.getAttendee(Long.valueOf(tag.getObjectId()).intValue());
                    }

                    String title = (attendee != null && !TextUtils.isEmpty(attendee.getName(context)))
                            ? attendee.getName(context)
                            : tag.getBackupTitle();

                    // A user tag is replaced in place: each tag token in the text that equals this
                    // tag's representation becomes the attendee's tappable name.
                    Matcher matcher = FeedUtil.getTagMatcher(spannableStringBuilder);

                    while (matcher.find()) {
                        if (!TextUtils.isEmpty(matcher.group())
                                && matcher.group().equals(tag.getTagRepresentation())) {

                            SpannableStringBuilder localStringBuilder = new SpannableStringBuilder();
                            ClickableSpanUtil.appendClickableSpan(localStringBuilder, title,
                                    ClickableSpanUtil.getClickableSpanUser(context, attendee, linkColor, linkAlpha));
                            // Replacing the token changes the text length, so match positions
                            // after it are no longer valid; matcher.start() still gives the start
                            // of the token just replaced, which is where the name now begins.
                            spannableStringBuilder.replace(matcher.start(), matcher.end(), localStringBuilder);

                            ClickableSpanUtil.setClickableSpan(matcher.start(), spannableStringBuilder, title,
                                    ClickableSpanUtil.getClickableSpanUser(context, attendee, linkColor, linkAlpha));

                            // Update after appending the clickableSpan.
                            matcher = FeedUtil.getTagMatcher(spannableStringBuilder);
                        }
                    }

                    break;
                }
                default:
                    break;
            }

            // Appended after every session or user tag, including user tags with no matching token
            // in the text, so the text ends with one space per such tag.
            spannableStringBuilder.append(" ");

        }

        return spannableStringBuilder;
    }

    /**
     * Hides the view first, so that with a null user or no position and company it stays hidden
     * instead of keeping text from an earlier row.
     */
    public static void setAppProfileText(AppProfile user, TextView profileTextView) {
        if (profileTextView == null) {
            return;
        }

        profileTextView.setVisibility(View.GONE);

        if (user == null) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(user.getPosition())) {
            stringBuilder.append(user.getPosition());
        }

        // The comma appears only when both parts are present; for example, position "Designer" and
        // company "Studio" give "Designer, Studio", and company alone gives "Studio".
        if (!TextUtils.isEmpty(user.getCompany())) {
            if (!TextUtils.isEmpty(user.getPosition())) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(user.getCompany());
        }

        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            profileTextView.setText(stringBuilder.toString());
            profileTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds the like count and heart, the comment label, and the click, long-click and overflow
     * handlers; while the post is still being sent every handler is removed.
     */
    public static void configureFeedCardFooter(final RecyclerView.ViewHolder holder, final Posting posting, boolean hideCommentSection) {
        if (holder == null || holder.itemView == null || posting == null) {
            return;
        }

        // A post counts as sending when it has a local album id, still holds its local bitmap, and
        // its id is not in the photo upload progress set; the photo helper below uses the same id
        // and set checks.
        boolean isSending = (posting instanceof Post)
                && ((Post) posting).getLocalAlbumId() != -1
                && ((Post) posting).getLocalBitmap() != null
                && !PhotoUtil.isIdInPhotoPostUploadProgressSet(posting.getId());

        ImageView heartIcon = (ImageView) holder.itemView.findViewById(R.id.feedCardHeartIcon);
        heartIcon.setImageDrawable(DrawableUtil.tint(holder.itemView.getContext(), R.drawable.ic_heart_24, R.color.card_text_sub));

        final int commentsCount = posting.getCommentCount();
        int likeCount = 0;
        boolean isLiked = false;
        // For a Post, tapping the avatar row opens the author's public profile unless the post is
        // sending, and a post with a photo shows the photo's like count instead of its own.
        if (posting instanceof Post) {
            final Post tmpPost = (Post)posting;
            View headerView = holder.itemView.findViewById(R.id.postAvatarRow);
            if(!isSending) {
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicProfileActivity.start(v.getContext(), tmpPost.getAuthor());
                    }
                });
            } else {
                headerView.setOnClickListener(null);
            }

            if(tmpPost.getPhoto() != null) {
                likeCount = tmpPost.getPhoto().getLikeCount();
            } else {
                likeCount = tmpPost.getLikeCount();
            }
            isLiked = tmpPost.isLiked();
        } else {
            likeCount = posting.getLikeCount();
            isLiked = posting.isLiked();
        }

        View footer = holder.itemView.findViewById(R.id.feedCardFooter);

        // The heart is filled and drawn in the primary icon color when liked, and outlined in the
        // secondary text color otherwise.
        heartIcon.setImageDrawable(DrawableUtil.tint(
                holder.itemView.getContext(),
                isLiked? R.drawable.ic_heart_filled_24 : R.drawable.ic_heart_24,
                isLiked? R.color.card_icon_primary : R.color.card_text_sub));

        TextView heartText = (TextView) holder.itemView.findViewById(R.id.feedCardHeartText);
        Resources resources = heartIcon.getResources();
        LikeUtil.setLikeCount(heartText, likeCount);

        ImageView commentIcon = (ImageView) holder.itemView.findViewById(R.id.feedCardCommentIcon);
        if (hideCommentSection) {
            commentIcon.setVisibility(View.GONE);
        } else {
            commentIcon.setVisibility(View.VISIBLE);
        }

        TextView commentText = (TextView) holder.itemView.findViewById(R.id.feedCardCommentText);
        // Zero comments shows the singular "comment" label instead of a count, for example
        // "Comment" rather than "0 comments"; otherwise the plural resource gets the count both
        // for choosing the form and as the format argument.
        if (commentsCount > 0) {
            commentText.setText(resources.getQuantityString(R.plurals.COMMENTS, commentsCount, commentsCount));
        } else {
            commentText.setText(resources.getString(R.string.COMMENT));
        }

        // Hiding the comment section hides only the icon and the label; the comment container's
        // click handler is still set below.
        commentText.setVisibility(hideCommentSection ? View.GONE : View.VISIBLE);

        // Clicking on the icons should either trigger like / comment action.
        final View commentContainer = holder.itemView.findViewById(R.id.feedCardCommentContainer);
        View likeContainer = holder.itemView.findViewById(R.id.feedCardLikeContainer);

        if (!isSending) {
            likeContainer.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     ImageView heartImageView = (ImageView) v.findViewById(R.id.feedCardHeartIcon);
                     TextView heartTextView = (TextView) v.findViewById(R.id.feedCardHeartText);
                     LikeUtil.like(v, posting, heartImageView, heartTextView, false);
                 }
            });

            // Sponsor cards are tracked as sponsor detail views and all other cards as post detail
            // views, both from the comment container and from a tap on the whole row.
            final AnalyticsTrackerUtil.FEED_INTERACTION_TYPE interactionType = posting instanceof Sponsor ?
                    AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_SPONSOR_DETAIL :
                    AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_POST_DETAIL;
            commentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedUtil.trackCardInteraction(posting.getCardType(), interactionType, posting.getId());
                    // The comment container passes true and the row tap passes false to
                    // openPostDetail, so the two open the detail screen differently.
                    FeedUtil.openPostDetail(posting, v.getContext(), true);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press posts a COPY event with this posting on the default event bus
                    // and consumes the press.
                    EventBus.getDefault().post(new FeedEvent(posting, FeedEvent.EventType.COPY));
                    return true;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedUtil.trackCardInteraction(posting.getCardType(), interactionType, posting.getId());
                    FeedUtil.openPostDetail(posting, v.getContext(), false);
                }
            });
        } else {
            likeContainer.setOnClickListener(null);
            commentContainer.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setOnClickListener(null);
        }

        // Overflow
        final ImageView overflowIcon = (ImageView) holder.itemView.findViewById(R.id.feedCardOverflowIcon);
        final Drawable overflowIconDrawable = overflowIcon.getDrawable();
        // The horizontal offset given to the overflow menu is the icon's intrinsic width plus its
        // left padding, and the vertical offset comes from a dimension resource.
        final int dx =  overflowIconDrawable.getIntrinsicWidth() + overflowIcon.getPaddingLeft();

        if (!isSending) {
            overflowIcon.setOnClickListener(new OnPostOverFlowSelectedListener(
                    overflowIcon.getContext(), posting, dx,
                    (int) overflowIcon.getContext().getResources().getDimension(R.dimen.feed_post_overflow_menu_offset_y), true));
        } else {
            overflowIcon.setOnClickListener(null);
        }
    }

    /**
     * Chooses one of three states: a server photo, a local photo still uploading, or no photo.
     */
    public static void setFeedCardPostPhotoAndUploadStatus(final RecyclerView.ViewHolder holder, final Context context,
                                                           final Post post, ProgressBar progress, ImageView image, View view) {
        Photo photo = post.getPhoto();

        // A photo is shown once it has a URL; its medium-size image is loaded over a dark
        // placeholder color, and the whole row is set back to full opacity.
        if ((photo != null) && (photo.getUrl() != null)) {
            int darkImageBackgroundColor = PhotoUtil.getDarkImageBackgroundColor(context);
            PhotoUtil.loadPhoto(context, photo.getImage().getMediumUrl(), darkImageBackgroundColor, image);

            view.setVisibility(View.VISIBLE);
            image.setEnabled(true);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedUtil.trackCardInteraction(post.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_PHOTOS_DETAIL, photo.getId());
                    // Tapping the photo is tracked and opens the gallery on this photo's album in
                    // the current guide.
                    GalleryActivity.start(photo.getId(), photo.getAlbumId(), (int) GlobalsUtil.GUIDE_ID, true, v.getContext());
                }
            });

            image.setAlpha(1f);
            holder.itemView.setAlpha(1.0f);
            progress.setVisibility(View.GONE);
        } else if (post.getLocalBitmap() != null && !post.getLocalBitmap().isRecycled()) {
            Drawable icon = DrawableUtil.createVectorDrawable(context, R.drawable.ic_loading_image, R.color.app_bgd_icon_secondary);
            image.setImageDrawable(icon);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            // The photo is disabled while the post counts as sending under the same album id and
            // upload set checks used in configureFeedCardFooter.
            if(post.getLocalAlbumId() != -1 && !PhotoUtil.isIdInPhotoPostUploadProgressSet(post.getId())) {
                image.setEnabled(false);
            }
        } else {
            // With no photo at all, the photo area and the progress bar are hidden.
            view.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            if(post.getLocalAlbumId() != -1 && !PhotoUtil.isIdInPhotoPostUploadProgressSet(post.getId())) {
                image.setEnabled(false);
            }
        }
    }
}
