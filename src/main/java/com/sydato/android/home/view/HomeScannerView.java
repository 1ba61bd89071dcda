/*
 * A home-screen QR scanner view that acts as its own scan listener. It overlays a close button at
 * the top start and a flash toggle at the top end, both pushed below the status bar by the top
 * window inset. A scanned intent stops scanning, marks any guide download as started by a scan,
 * posts ScanEndedEvent and launches the intent. A scanned identity pauses scanning behind a
 * dialog. Showing and hiding the view fade it, and when it is not wider than tall its height is
 * set from its width plus the top inset.
 */
package com.sydato.android.home.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.home.event.ScanEndedEvent;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.models.scanning.IdentityScanResult;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.DrawableUtil;

import kotlin.Unit;

public class HomeScannerView extends QRScannerView implements QRScannerView.Listener {

    private ImageView close;
    private ImageView flash;

    /**
     * Top system window inset in pixels, read by createImageViewParams and onMeasure; it is 0
     * until the first insets arrive.
     */
    private int insetTop = 0;

    public HomeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        close = createImageView(context, R.drawable.ic_cancel_24, Gravity.START);
        close.setContentDescription(getResources().getString(R.string.CLOSE));
        close.setOnClickListener(view -> onCloseClicked());

        flash = createImageView(context, R.drawable.ic_flash_24, Gravity.END);
        flash.setContentDescription(getResources().getString(R.string.ENABLE_FLASH));
        flash.setOnClickListener(view -> toggleFlash());

        addView(close);
        addView(flash);

        setListener(this);

        // The layout params are rebuilt here because createImageViewParams reads insetTop, so the
        // buttons made in the constructor start with a top margin that ignores the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, windowInsets) -> {
            insetTop = windowInsets.getSystemWindowInsetTop();

            close.setLayoutParams(createImageViewParams(Gravity.START));
            flash.setLayoutParams(createImageViewParams(Gravity.END));
            setInsetTop(insetTop);

            return windowInsets;
        });
    }

    private AppCompatImageView createImageView(Context context, @DrawableRes int drawableIds, int gravity) {
        AppCompatImageView imageView = new AppCompatImageView(context);
        imageView.setBackgroundResource(R.drawable.ripple_round);
        imageView.setImageDrawable(DrawableUtil.tintColorInt(context, drawableIds, Color.WHITE));
        imageView.setLayoutParams(createImageViewParams(gravity));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.app_home_action_strip_button_padding);
        imageView.setPadding(padding, padding, padding, padding);
        return imageView;
    }

    private FrameLayout.LayoutParams createImageViewParams(int gravity) {
        int size = getResources().getDimensionPixelSize(R.dimen.home_scanner_view_button_size);
        int padding = getResources().getDimensionPixelSize(R.dimen.home_scanner_view_button_padding);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = gravity | Gravity.TOP;
        // For example, a 63 px inset and 8 px padding give a 71 px top margin.
        params.topMargin =  insetTop + padding;
        params.bottomMargin = padding;
        params.leftMargin = padding;
        params.rightMargin = padding;
        return params;
    }

    protected void onCloseClicked() {
        new ScanEndedEvent().post();
    }

    @Override
    public void onIdentityScanned(IdentityScanResult identityScanResult) {
        // Scanning stays off while the dialog is up and resumes 500 ms after it is dismissed by
        // any means, since the dialog's dismiss listener runs the callback.
        setScanning(false);
        new IdentityScanOutsideGuideDialogBuilder(getContext(), () -> {
            postDelayed(() -> setScanning(true), 500);
        }).show();
    }

    protected void onIntentFound(Intent intent) {
        String downloadExtrasKey = FetchGuideDetailsActivity.Companion.getDownloadExtrasKey();
        // Only intents carrying DownloadExtras under this key are rewritten; other intents are
        // launched unchanged.
        if (intent.hasExtra(downloadExtrasKey)) {
            DownloadExtras extras = intent.getParcelableExtra(downloadExtrasKey);

            // indicate that this guide download started due to a qr code scan, so we can track
            // guide downloads by how they started.
            DownloadExtras newExtras = extras.buildUpon()
                    .downloadMethod("scan")
                    .build();

            // The rebuilt extras overwrite the originals under the same key before the activity is
            // started.
            intent.putExtra(downloadExtrasKey, newExtras);
        }

        // The close button and this path both end scanning through the same ScanEndedEvent.
        new ScanEndedEvent().post();
        getContext().startActivity(intent);
    }

    @Override
    public void onIntentScanned(Intent intent) {
        setScanning(false);
        onIntentFound(intent);
    }

    /**
     * When the offered width is not greater than the offered height, the height becomes exactly
     * width plus insetTop: a 1080 px width with a 63 px inset measures 1143 px tall, whatever
     * height was offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the view's width is greater than its height, just let it scale down.
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            //expand the view a bit to cover the full height of the screen when dialog is animating
            //in and accommodate an inset top to prevent displaying behind a translucent status bar
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) + insetTop, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A call with the current visibility returns early, so it does not restart a fade.
        if (visibility == getVisibility()) {
            return;
        }

        if (visibility == VISIBLE) {
            // Alpha is zeroed before the view becomes visible, so it fades in from transparent
            // over 300 ms instead of appearing at full opacity.
            setAlpha(0);
            super.setVisibility(visibility);
            animate()
                    .alpha(1)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new EmptyAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            HomeScannerView.this.setAlpha(1);
                        }
                    }).start();
        } else {
            // When hiding, super.setVisibility runs only when the fade-out ends, so for those 300
            // ms the view stays shown and reports VISIBLE.
            setAlpha(1);
            animate()
                    .alpha(0)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new EmptyAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            HomeScannerView.this.setAlpha(0);
                            HomeScannerView.super.setVisibility(visibility);
                        }
                    }).start();
        }
    }

    @Override
    public void startCamera() {
        super.startCamera();
        // The flash button is shown only when the camera reports a flash unit, and is otherwise
        // gone; Unit.INSTANCE is returned because the callback is a Kotlin function type.
        deviceHasFlash(hasFlash -> {
            flash.setVisibility(hasFlash ? VISIBLE : GONE);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void toggleFlash() {
        super.toggleFlash();

        // This runs after the superclass toggle, so getFlash() gives the new state: with the flash
        // on, the button is described as disabling it.
        flash.setContentDescription(getResources().getString(getFlash() ? R.string.DISABLE_FLASH : R.string.ENABLE_FLASH));
    }
}
