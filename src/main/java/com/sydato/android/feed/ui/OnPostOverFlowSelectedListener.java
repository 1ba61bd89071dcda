/*
 * Opens a popup menu for one feed posting on tap or long press and runs the chosen action. The
 * menu always offers copy and cancel; a post adds delete when the current user is its author and
 * report otherwise, while a sponsor adds share. A selection is recognised by comparing its text
 * with the same string resources, and the popup is dismissed after any selection.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sydato.android.R;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentPopupList;
import com.sydato.ui.util.ImageUtil;
import com.sydato.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the context and posting for one menu, plus the offsets applied to the popup each time it
 * is built.
 */
public class OnPostOverFlowSelectedListener implements View.OnClickListener, View.OnLongClickListener {
    private static String TAG = OnPostOverFlowSelectedListener.class.getSimpleName();

    private ComponentPopupList popupList;
    private Context context;
    private Posting posting;
    /**
     * Offsets handed to the popup. When addPopupWidthToOffsetX is set, the popup's width is
     * subtracted from offsetX.
     */
    private int offsetX;
    private int offsetY;
    private boolean addPopupWidthToOffsetX;

    /**
     * Leaves both offsets at zero and the width flag false.
     */
    public OnPostOverFlowSelectedListener(Context context, Posting posting) {
        this.context = context;
        this.posting = posting;
        this.offsetX = this.offsetY = 0;
    }

    public OnPostOverFlowSelectedListener(Context context, Posting posting, int offsetX, int offsetY, boolean addWidth) {
        this.context = context;
        this.posting = posting;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.addPopupWidthToOffsetX = addWidth;
    }


    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    /**
     * Returns true so the long press counts as handled once the menu opens.
     */
    @Override
    public boolean onLongClick(View view) {
        handleClick(view);
        return true;
    }

    private void handleClick(View v) {
        // No menu is shown when the context, view or posting is missing.
        if (context == null || v == null || posting == null || !(posting instanceof Posting)) {
            return;
        }

        List<String> items = new ArrayList<String>();
        items.add(context.getString(R.string.COPY));

        if (posting instanceof Post) {
            final Post post = (Post) posting;
            // Authorship is decided by equals between the current user and the post's author. With
            // no signed-in user or no author, report is offered instead of delete.
            if (GlobalsUtil.CURRENT_USER != null && post.getAuthor() != null && GlobalsUtil.CURRENT_USER.equals(post.getAuthor())) {
                items.add(context.getString(R.string.DELETE_POST));
            } else {
                items.add(context.getString(R.string.REPORT_POST));
            }
        } else if (posting instanceof Sponsor) {
            items.add(context.getString(R.string.SHARE));
        }

        items.add(context.getString(R.string.CANCEL));

        // A new popup is built on every click and replaces the previous reference.
        popupList = new ComponentPopupList(context, v, items);
        // For example, offsetX 0 with the flag set and a popup 200 wide gives a horizontal offset
        // of -200; with the flag clear it stays 0.
        int added = offsetX - (addPopupWidthToOffsetX ? popupList.getWidth() : 0);
        popupList.setHorizontalOffset(added);
        popupList.setVerticalOffset(offsetY);
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Cancel matches no branch, so choosing it only dismisses the popup.
                if (adapterView.getItemAtPosition(i) != null && adapterView.getItemAtPosition(i) instanceof String) {
                    String selection = adapterView.getItemAtPosition(i).toString();
                    if (selection.equals(context.getString(R.string.COPY))) {
                        FeedUtil.copy(context, posting);
                    } else if (selection.equals(context.getString(R.string.REPORT_POST))) {
                        if (posting instanceof Post) {
                            // Photo posts go through the photo helper and other posts through the
                            // feed helper; delete uses the same split.
                            if (FeedUtil.isPhotoPost(posting)) {
                                PhotoUtil.reportPhoto(context, posting);
                            } else {
                                FeedUtil.reportPost(context, (Post) posting);
                            }
                        }
                    } else if (selection.equals(context.getString(R.string.DELETE_POST))) {
                        if (posting instanceof Post) {
                            if (FeedUtil.isPhotoPost(posting)) {
                                PhotoUtil.deletePhoto(context, posting, false);
                            } else {
                                FeedUtil.deletePost(context, (Post) posting);
                            }
                        }
                    } else if (selection.equals(context.getString(R.string.SHARE))) {
                        if (posting instanceof Sponsor) {
                            final Sponsor sponsor = (Sponsor) posting;
                            // Sharing waits for the sponsor image to resolve to a Uri, then shares
                            // the name with the text and URL on separate lines.
                            ImageUtil.loadUriFromImageUrl(context, sponsor.getImageUrl(), new ImageUtil.ImageUriListener() {
                                @Override
                                public void onFinished(Uri imageUri) {
                                    ShareUtil.share(context,
                                            R.string.SHARE_ON, sponsor.getName(), String.format("%s\n%s", sponsor.getText(), sponsor.getUrl()), imageUri);
                                }
                            });
                        }
                    }
                }

                if (popupList != null) {
                    popupList.dismiss();
                }
            }
        });
        popupList.show();
    }
}
