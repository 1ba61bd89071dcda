/*
 * Shows a guide's HTML description in a web view with the vertical scrollbar turned off, wrapped
 * in a page with a transparent body so the card behind shows through. An empty description is
 * replaced by a placeholder at 40% opacity. Content is reloaded both when the view is bound and
 * when it is attached to a window.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;
import com.sydato.bindableadapter.Bindable;

public class DownloadDescriptionView extends GBWebView implements Bindable<GuideDownloadData> {

    private String description;

    public DownloadDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVerticalScrollBarEnabled(false);
    }

    private void refresh() {
        String content = description;

        // A non-empty description is trimmed and makes the view visible; the placeholder path
        // leaves visibility unchanged.
        if (TextUtils.isEmpty(content)) {
            content = "<p style='opacity:.4'>" + context.getString(R.string.NO_DESC_PROVIDED) + "</p>";
        } else {
            content = content.trim();
            setVisibility(VISIBLE);
        }

        loadData(wrap(content), "text/html", "UTF-8", EVENTDETAIL);

        requestLayout();
    }

    private String wrap(String description) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head></head>");
        sb.append("<body style=\"background-color:transparent\" bgcolor=\"transparent\" class='card'>").append(description).append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        refresh();
    }

    @Override
    public void bindObject(GuideDownloadData downloadData) {
        description = downloadData.getGuide().getDescriptionHtml();
        refresh();
    }
}
