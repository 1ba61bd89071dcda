package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.NaturalKey;
import com.sydato.models.ThemeColor;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.component.DateTimeTextView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;

/**
 * Row view for one ActivityFeedEvent in the alerts list. It needs the alert child ids from its
 * layout, and it takes its colors from resources until applyTheme replaces them.
 */
public class ActivityFeedEventItemView extends ChameleonGBLinearLayout implements Bindable<ActivityFeedEvent>, AppThemeThemeable {
    private ImageView avatar;
    private ImageView badge;
    private ImageView badgeCutout;
    private TextView text;
    private DateTimeTextView time;
    private View keyline;
    private View keylineLast;

    /**
     * The four color fields start as resource colors. Their initializers run after the superclass
     * constructor returns, so getContext() is already set here.
     */
    @SuppressWarnings("ResourceType")
    @ColorInt
    private int rowIconPrimary = ContextCompat.getColor(getContext(), R.color.row_icon_primary);
    @SuppressWarnings("ResourceType")
    @ColorInt
    private int rowIconSecondary = ContextCompat.getColor(getContext(), R.color.row_icon_secondary);
    @SuppressWarnings("ResourceType")
    @ColorInt
    private int rowTextMain = ContextCompat.getColor(getContext(), R.color.row_text_main);
    @SuppressWarnings("ResourceType")
    @ColorInt
    private int rowTextSub = ContextCompat.getColor(getContext(), R.color.row_text_sub);

    public ActivityFeedEventItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    private SpannableStringBuilder getAlertText(ActivityFeedEvent alertRayaModel) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (null == alertRayaModel) {
            return text;
        }

        String nameAppendText = "";

        // Deleted meeting alerts don't start with the user name
        if (alertRayaModel.getEventType() != ActivityFeedEvent.EVENT_TYPE.MEETING_DELETED_FROM_SCHEDULE) {
            String actorName = UserUtil.getName(getContext(), alertRayaModel.getUserFirstName(), alertRayaModel.getUserLastName());
            nameAppendText = actorName + " ";
        }

        String actionAppendText = "";

        NaturalKey.ContentType contentType = alertRayaModel.getContentType();
        // Every event type, including the meeting types that ignore contentTypeName, needs a
        // content type that is present in this map. Without one, or for an event type the switch
        // does not list, the action is only ".".
        if (contentType != null && NaturalKey.sContentTypeHumanReadableStringResIdMap.containsKey(contentType)) {
            String contentTypeName =
                    getContext().getString(NaturalKey.sContentTypeHumanReadableStringResIdMap.get(contentType)).toLowerCase();

            // The event type must be non-null, because switching on a null enum throws.
            switch (alertRayaModel.getEventType()) {
                case USER_LIKED_CONTENT:
                    actionAppendText = getContext().getString(R.string.ALERT_USER_LIKED_CONTENT,
                            contentTypeName, alertRayaModel.getGuideName());
                    break;
                case USER_POSTED_COMMENT:
                    actionAppendText = getContext().getString(R.string.ALERT_USER_COMMENTED_ON_CONTENT,
                            contentTypeName, alertRayaModel.getGuideName());
                    break;
                case USER_TAGGED_OTHER_USER:
                    actionAppendText = getContext().getString(R.string.ALERT_USER_TAGGED_YOU_IN,
                            contentTypeName, alertRayaModel.getGuideName());
                    break;
                case USER_MEETING_INVITE:
                    actionAppendText = getContext().getString(R.string.ALERT_USER_INVITED_YOU,
                            contentTypeName, alertRayaModel.getGuideName());
                    break;
                case USER_MEETING_ACCEPTED:
                    actionAppendText = getContext().getString(R.string.ALERT_USER_ACCEPTED_YOU,
                            alertRayaModel.getGuideName());
                    break;
                case USER_MEETING_REJECTED:
                    actionAppendText = getContext().getString(R.string.ALERT_USER_REJECTED_YOU,
                            alertRayaModel.getGuideName());
                    break;
                case MEETING_DELETED_FROM_SCHEDULE:
                    actionAppendText = getContext().getString(R.string.ALERT_MEETING_DELETED,
                            alertRayaModel.getEntityName(), alertRayaModel.getGuideName());
                    break;
            }
        }

        // The period is appended even when no action matched, so a non-null model never yields an
        // empty action.
        actionAppendText += "."; // all actions get a period

        ClickableSpanUtil.appendClickableSpan(text, nameAppendText,
                ClickableSpanUtil.getClickableSpanColorInt(getContext(), rowTextMain, 1.0f,
                        false));
        ClickableSpanUtil.appendClickableSpan(text, actionAppendText,
                ClickableSpanUtil.getClickableSpanColorInt(getContext(), rowTextSub, 1.0f, false));

        return text;
    }

    /**
     * The owner id stays -1 when the guide is not downloaded locally.
     */
    private void trackNotificationCenterActivityTap(@NonNull ActivityFeedEvent activityFeedEvent) {
        Guide guide = GuideSet.get().getDownloadedWithId(activityFeedEvent.getGuideId());
        long guideOwnerId = -1;
        if (guide != null) {
            guideOwnerId = guide.getOwnerId();
        }

        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("NotificationCenterActivityTap")
                .addProperty("guide_id", activityFeedEvent.getGuideId())
                .addProperty("content_type", activityFeedEvent.getContentTypeString())
                .addProperty("content_id", activityFeedEvent.getObjectId())
                .build(), guideOwnerId);
    }

    /**
     * This only stores the colors. Rows that are already bound keep their badge and text colors
     * until bindObject runs again.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
        rowTextMain = theme.get(ThemeColor.ROW_TEXT_MAIN);
        rowTextSub = theme.get(ThemeColor.ROW_TEXT_SUB);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // setLastItem and bindObject dereference these fields, so they must only be called after
        // inflation. The casts fail if the layout uses other view types for these ids.
        avatar = (ImageView) findViewById(R.id.alertAvatar);
        badge = (ImageView) findViewById(R.id.alertBadge);
        badgeCutout = (ImageView) findViewById(R.id.alertBadgeCutout);
        text = (TextView) findViewById(R.id.alertText);
        time = (DateTimeTextView) findViewById(R.id.alertTime);
        keyline = findViewById(R.id.alertDivider);
        keylineLast = findViewById(R.id.alertDividerLast);
    }

    public void setLastItem(boolean lastItem) {
        // Exactly one of the two dividers is visible at a time.
        keyline.setVisibility(lastItem ? View.GONE : View.VISIBLE);
        keylineLast.setVisibility(lastItem ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindObject(final ActivityFeedEvent activityFeedEvent) {
        // A null event returns early and leaves the previous binding, including its click
        // listener, on a recycled row.
        if (null == activityFeedEvent) {
            return;
        }

        // Configure avatar thumbnail
        ActionBarUtil.setAvatarThumbnail(getContext(), avatar,
                activityFeedEvent.getUserAvatar(), activityFeedEvent.getUserFirstName(), false);

        // Configure avatar badge: circular background color is different between
        // read/unread states
        Drawable badgeBgdDrawable = new ShapeDrawable(new OvalShape());
        // A new drawable is made on every bind, so each row gets its own read or unread color.
        // Read rows use the secondary icon color and unread rows the primary.
        int size = getResources().getDimensionPixelSize(R.dimen.alert_badge_size);
        ((ShapeDrawable) badgeBgdDrawable).setIntrinsicHeight(size);
        ((ShapeDrawable) badgeBgdDrawable).setIntrinsicWidth(size);
        ((ShapeDrawable) badgeBgdDrawable).getPaint().setColor(
                activityFeedEvent.isRead() ? rowIconSecondary : rowIconPrimary);
        badge.setBackgroundDrawable(badgeBgdDrawable);

        // Select badge icon based on event and content type
        int drawableId = R.drawable.ic_chat_24;
        // The ic_chat_24 initial value is always overwritten, since every branch, including
        // default, assigns drawableId.
        switch (activityFeedEvent.getEventType()) {
            case USER_POSTED_COMMENT:
                drawableId = R.drawable.ic_chat_24;
                break;
            // A tag shows a camera for photos, a chat bubble for comments, and a heart for any
            // other or null content type.
            case USER_TAGGED_OTHER_USER:
                NaturalKey.ContentType contentType = activityFeedEvent.getContentType();
                drawableId = R.drawable.ic_heart_24;

                if (contentType != null) {
                    switch (contentType) {
                        case ALBUM_PHOTO:
                        case PHOTO:
                            drawableId = R.drawable.ic_camera_24;
                            break;
                        case COMMENT:
                            drawableId = R.drawable.ic_chat_24;
                            break;
                    }
                }

                break;
            case USER_MEETING_INVITE:
            case USER_MEETING_ACCEPTED:
            case USER_MEETING_REJECTED:
            case MEETING_DELETED_FROM_SCHEDULE:
                drawableId = R.drawable.ic_calendar_add_24;
                break;
            default:
                drawableId = R.drawable.ic_heart_24;
                break;
        }
        // The icon is drawn in the row background color on top of the colored circle.
        badge.setImageDrawable(
                DrawableUtil.createVectorDrawable(getContext(), drawableId, R.color.row_bgd));

        // Badge cutout is the same color as background drawable
        badgeCutout.setBackgroundTintList(ColorStateList.valueOf(
                AppThemeUtil.getColor(getContext(), R.color.row_bgd)));

        // Configure message
        SpannableStringBuilder alertText = getAlertText(activityFeedEvent);
        text.setText(alertText);

        // Configure timestamp
        time.setDate(activityFeedEvent.getTime());

        // Configure click listener for opening the alert detail view
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackNotificationCenterActivityTap(activityFeedEvent);

                String spaceUid = activityFeedEvent.getSpaceUid();
                if (spaceUid == null) {
                    // Events without their own space open in the currently selected space.
                    spaceUid = SpacesManager.get().getCurrentSpace().getUid();
                }

                // Open activity feed alert
                FeedUtil.openNotificationCenterAlert(v.getContext(),
                        activityFeedEvent.getGuideId(), spaceUid,
                        activityFeedEvent.getContentTypeString(), activityFeedEvent.getObjectId());
            }
        });

        // This must follow setOnClickListener, because setting a listener makes the view clickable
        // again. Deleted-meeting rows keep a listener but do not react to taps.
        setClickable(activityFeedEvent.getEventType() !=
                ActivityFeedEvent.EVENT_TYPE.MEETING_DELETED_FROM_SCHEDULE);
    }
}
