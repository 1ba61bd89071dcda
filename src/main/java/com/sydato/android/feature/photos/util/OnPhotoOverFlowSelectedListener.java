/*
 * Shows a popup menu of photo actions when a photo's overflow view is clicked or long-pressed, and
 * runs the chosen action. The menu offers delete to the photo's author and report to anyone else,
 * then share when a photo exists, then download and cancel. The chosen item is matched back by its
 * label text and sent either to PhotoUtil or to Sharer. For sharing, an inner Shareable builds the
 * text, title and tracking event from the photo and the current guide globals.
 */
package com.sydato.android.feature.photos.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.module_common.Sharer;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentPopupList;

import java.util.ArrayList;
import java.util.List;

public class OnPhotoOverFlowSelectedListener implements View.OnClickListener, View.OnLongClickListener {

    private ObservableActivity context;
    private Bitmap bitmap;
    private AlbumPhoto photo;

    private boolean isUserInGallery;

    private int offsetX;
    private int offsetY;

    /**
     * When set, the popup's width is subtracted from offsetX. E.g. offsetX 40 with a popup 200
     * pixels wide gives a horizontal offset of -160.
     */
    private boolean addPopupWidthToOffsetX;

    private long guideOwnerId;

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = "PostOverFlowSelectedListener";

    /**
     * The three %d slots are filled in order with the guide id, album id and photo id.
     */
    private static final String SHARE_PHOTO = "http://photos.example/guide/%d/album/%d/photo/" +
            "%d/";

    /**
     * Kept in a field so the item listener can dismiss it; each click replaces it with a new
     * popup.
     */
    private ComponentPopupList popupList;

    public OnPhotoOverFlowSelectedListener(ObservableActivity context, AlbumPhoto photo,
                                           long guideOwnerId, int offsetX, int offsetY, Bitmap bitmap, boolean addPopupWidthToOffsetX,
                                           boolean isUserInGallery) {
        this.context = context;
        this.photo = photo;
        this.guideOwnerId = guideOwnerId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bitmap = bitmap;
        this.addPopupWidthToOffsetX = addPopupWidthToOffsetX;
        this.isUserInGallery = isUserInGallery;
    }

    private void handleClick(View v) {
        List<String> popupItems = new ArrayList<>();

        // The author may delete the photo, anyone else may report it
        if (photo != null) {
            // A photo with a null author gets the report item.
            if (photo.getAuthor() != null && AccountUtil.isCurrentUser(photo.getAuthor().getId())) {
                popupItems.add(context.getString(R.string.DELETE_PHOTO));
            } else {
                popupItems.add(context.getString(R.string.REPORT_PHOTO));
            }
        }

        // Share is offered only when there is a photo, since the share text needs its ids;
        // download and cancel are always added.
        if (photo != null) {
            popupItems.add(context.getString(R.string.SHARE));
        }
        popupItems.add(context.getString(R.string.DOWNLOAD_PHOTO));
        popupItems.add(context.getString(R.string.CANCEL));

        popupList = new ComponentPopupList(context, v, popupItems);

        int popupWidth = 0;
        if (addPopupWidthToOffsetX) {
            popupWidth = popupList.getWidth();
        }

        popupList.setHorizontalOffset(offsetX - popupWidth);
        popupList.setVerticalOffset(offsetY);
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked label is compared with the same string resources used to build the
                // menu, so those labels must stay distinct. Cancel matches no branch and only
                // dismisses the popup.
                if (parent.getItemAtPosition(position) != null &&
                        parent.getItemAtPosition(position) instanceof String) {
                    String value = parent.getItemAtPosition(position).toString();
                    if (value.equals(context.getString(R.string.REPORT_PHOTO))) {
                        PhotoUtil.reportPhoto(context, photo);
                    } else if (value.equals(context.getString(R.string.SHARE))) {
                        new Sharer(context).share(new GalleryShareable());
                    } else if (value.equals(context.getString(R.string.DOWNLOAD_PHOTO))) {
                        PhotoUtil.downloadPhoto(context, photo, bitmap);
                    } else if (value.equals(context.getString(R.string.DELETE_PHOTO))) {
                        PhotoUtil.deletePhoto(context, photo, isUserInGallery);
                    }

                }


                // The popup is dismissed after every item, Cancel included.
                if (popupList != null) {
                    popupList.dismiss();
                }
            }
        });
        popupList.show();
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        handleClick(v);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * Used only from the Share item, which appears only when photo is non-null, so these methods
     * read photo without checking it.
     */
    private class GalleryShareable implements Sharer.Shareable {

        @Override
        public String getContent() {
            String photoUrl = String.format(SHARE_PHOTO, GlobalsUtil.GUIDE_ID,
                    photo.getAlbumId(), photo.getId());
            // With no current guide, an empty guide name goes into the message.
            String guideName = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getName(): "";
            return context.getString(R.string.SHARE_MESSAGE_PHOTO, guideName, photoUrl);
        }

        @Override
        public String getShareMessage() {
            return context.getString(R.string.SHARE_PHOTO);
        }

        @Override
        public long getGuideOwnerId() {
            return guideOwnerId;
        }

        @Override
        public String getTitle() {
            String shareTitle = "";
            if (context != null) {
                String guideName = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getName() : "";
                shareTitle = context.getString(R.string.SHARE_MESSAGE_PHOTO_EMAIL_SUBJECT, guideName);
            }
            return shareTitle;
        }

        @Override
        public TrackerEvent getTrackerEvent() {
            // Records the share as a SocialShare event with the current guide id and this photo's
            // id.
            return new TrackerEventBuilder()
                    .setEvent("SocialShare")
                    .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                    .addProperty("content_type",
                            "Photo")
                    .addProperty("content_id",
                            photo.getId())
                    .build();
        }
    }
}
