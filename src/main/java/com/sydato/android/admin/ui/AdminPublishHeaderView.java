/*
 * Shows the guide's publish state as a header and lets the user publish pending updates. The guide
 * id and product identifier are read once from the hosting activity's intent at construction.
 * While the view is attached, it listens for the guide-publish permission, and each permission
 * change re-renders through setUpdatesPending. Tapping the action shows a loading overlay and
 * enqueues a publish request. Its callbacks hide the overlay and then either mark the guide
 * published or show an error dialog.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.AppThemeUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminPublishHeaderView extends FrameLayout implements View.OnClickListener, Callback<ResponseBody>, PermissionManager.PermissionListener {

    /**
     * Each view builds its own Retrofit API, and this view is the callback for every publish call
     * it enqueues.
     */
    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);

    private int guideId;
    private String productIdentifier;
    private View action;
    private TextView title;
    private TextView message;
    private ImageView titleIcon;
    private View loadingOverlay;
    /**
     * Holds the last pending state passed to setUpdatesPending, so a permission change can
     * re-render with the same title and message.
     */
    private boolean updatesPending = false;
    /**
     * Only permission callbacks set this. Until the first callback arrives, any render hides the
     * header.
     */
    private boolean userHasAccess = false;

    public AdminPublishHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor has no activity intent to read, so extraction is skipped there.
        if (isInEditMode())
            return;

        extractIntentExtras();
    }

    private void extractIntentExtras() {
        // The context is cast to Activity. Without an intent, guideId stays 0 and
        // productIdentifier stays null.
        if (getContext() == null || ((Activity) getContext()).getIntent() == null)
            return;

        Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                guideId = guide !=null ? guide.getGuideId() : 0;
                productIdentifier = guide != null ? guide.getProductIdentifier() : "";
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration uses the productIdentifier read in the constructor, and access updates
        // arrive in onPermissionChanged.
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.GUIDE_PUBLISH);
    }

    @Override
    public void onClick(View view) {
        loadingOverlay.setVisibility(VISIBLE);
        // Every tap sends a new publish request for the current guideId.
        api.publish(guideId).enqueue(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PermissionManager.getInstance().removePermissionListener(this);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        loadingOverlay.setVisibility(GONE);
        // The overlay is hidden even when the view is detached, but the dialog is shown only while
        // the view is still in a window.
        if (!isAttachedToWindow())
            return;
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.UNABLE_TO_PUBLISH_TITLE)
                .setMessage(R.string.UNABLE_TO_PUBLISH_NO_INTERNET_MESSAGE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingOverlay = findViewById(com.sydato.apps.kafka.android.R.id.loadingOverlay);
        action = findViewById(R.id.action);
        title = (TextView) findViewById(R.id.title);
        titleIcon = (ImageView) findViewById(R.id.titleIcon);
        message = (TextView) findViewById(R.id.message);
        action.setOnClickListener(this::onClick);

        titleIcon.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary));
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean userHasAccess) {
        this.userHasAccess = userHasAccess;
        // Re-applies the stored pending state so the header's visibility follows the new access
        // value.
        setUpdatesPending(this.updatesPending);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingOverlay.setVisibility(GONE);
        // Only a successful HTTP status clears the pending state and sets the global published
        // flag. Other responses show the generic publish error, while network failures reach
        // onFailure and show the no-internet message.
        if (response.isSuccessful()) {
            setUpdatesPending(false);
            GlobalsUtil.setGuideIsPublished(true);
        }
        else if (isAttachedToWindow()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.UNABLE_TO_PUBLISH_TITLE)
                    .setMessage(R.string.UNABLE_TO_PUBLISH_MESSAGE)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Renders the header. When pending, it shows the unpublished-updates title, the publish prompt
     * and the action button, and hides the icon. When not pending, it shows the published title,
     * the up-to-date message and the icon, with no action. Whether the whole view is visible
     * depends only on userHasAccess.
     */
    public void setUpdatesPending(boolean pending) {
        updatesPending = pending;

        setVisibility(userHasAccess ? VISIBLE : GONE);

        // Every render clears a loading overlay that may still be showing.
        if (loadingOverlay.getVisibility() == VISIBLE) {
            loadingOverlay.setVisibility(GONE);
        }

        title.setText(pending ? R.string.UNPUBLISHED_UPDATES_EXCLAMATION : R.string.PUBLISHED);
        message.setText(pending ? R.string.PUBLISH_TO_MAKE_THEM_LIVE : R.string.THIS_GUIDE_IS_UP_TO_DATE);
        titleIcon.setVisibility(pending ? GONE : VISIBLE);
        action.setVisibility(pending ? VISIBLE : GONE);
    }
}
