/*
 * Renders the guide download control: a labelled button and a progress bar, both found among the
 * inflated children. Clicks and bound data go to a DownloadButtonPresenter, which decides whether
 * to launch, cancel or download. The presenter then calls back here (onCancel, onError,
 * setProgress and the text setters) to update the view, so those callbacks assume onFinishInflate
 * has already run.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

public class DownloadButton extends RelativeLayout implements Bindable<GuideDownloadData> {

    private ComponentButton downloadButton;
    private ProgressBar progressBar;
    private DownloadButtonPresenter presenter;

    public DownloadButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no presenter is created, because the presenter casts the context to
        // the download activity; the presenter stays null there.
        if (isInEditMode()) return;

        presenter = new DownloadButtonPresenter(this);
    }

    private void download() {
        // Label and bar are set from the state before the presenter acts. While a download runs,
        // the click cancels it, so the label goes back to DOWNLOAD and the bar hides. Otherwise
        // the label becomes CANCEL and the bar shows.
        downloadButton.setText(getContext().getString(presenter.isDownloading() ? R.string.DOWNLOAD : R.string.CANCEL));
        progressBar.setVisibility(presenter.isDownloading() ? GONE : VISIBLE);
        presenter.handleDownloadAction();
    }

    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;
    }

    /**
     * Hides the bar and rewinds it to zero so that a later download starts from an empty bar.
     */
    public void onCancel() {
        progressBar.setVisibility(GONE);
        progressBar.setProgress(0);
    }

    public void onError() {
        onCancel();
        // Duration 0 is Snackbar's long duration.
        Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, 0).show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        downloadButton = (ComponentButton) findViewById(R.id.downloadButton);
        progressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);

        downloadButton.setOnClickListener(view -> download());
        progressBar.setVisibility(GONE);
        progressBar.setProgress(0);
    }

    /**
     * A size of 0 gives the bare download label. Any other size appends a bullet and the short
     * formatted size, tinted with the primary button text colour at 60% alpha so it reads dimmer
     * than the label.
     */
    public void setDownloadText(int bundleSize) {
        String baseText = getContext().getString(R.string.DOWNLOAD);
        if(bundleSize == 0) {
            downloadButton.setText(baseText);
        } else {
            SpannableStringBuilder spannableString = SpannableStringBuilder.valueOf(baseText);

            String sizeString = " \u2022 " + Formatter.formatShortFileSize(getContext(), bundleSize);

            int transparentColor = AppThemeUtil.getColor(getContext(), R.color.button_primary_text);
            transparentColor = ColorUtil.adjustAlpha(transparentColor, 0.6f);

            SpannableStringBuilder sizeSpannable = SpannableStringBuilder.valueOf(sizeString);
            sizeSpannable.setSpan(new ForegroundColorSpan(transparentColor), 0, sizeSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.append(sizeSpannable);

            downloadButton.setText(spannableString);
        }
    }

    public void setDownloadedText() {
        downloadButton.setText(getContext().getString(R.string.VIEW_GUIDE));
    }

    /**
     * Scales a fraction by 100 and truncates it, e.g. 0.457 becomes 45; on API 24 and up the
     * change is animated.
     */
    public void setProgress(float progress) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress((int)(progress * 100), true);
        } else {
            progressBar.setProgress((int)(progress * 100));
        }
    }

    public void setVenue(GuideVenue venue) {
        presenter.setVenue(venue);
    }

    @Override
    public void bindObject(GuideDownloadData downloadData) {
        presenter.bindObject(downloadData);
    }
}
