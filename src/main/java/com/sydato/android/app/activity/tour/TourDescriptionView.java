/*
 * Web view for a tour's HTML description. setDescription wraps the trimmed text in a minimal page
 * with a transparent body, or shows a dimmed placeholder when the text is only whitespace. Every
 * loadData call then sets the app background color.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;
import com.sydato.ui.util.AppThemeUtil;

public class TourDescriptionView extends GBWebView {

    public TourDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds only html, head and a transparent body around the fragment; the fragment is inserted as
     * is.
     */
    private String wrap(String htmlFragment) {
        StringBuilder description = new StringBuilder();

        description.append("<html>");
        description.append("<head></head>");
        description.append("<body style=\"background-color:transparent\" bgcolor=\"transparent\">");
        description.append(htmlFragment);
        description.append("</body>");
        description.append("</html>");

        return description.toString();
    }

    /**
     * Every load, whatever its caller, ends by setting the view background to the app background
     * color.
     */
    @Override
    public void loadData(String data, String mimeType, String encoding, int disableSanitization) {
        super.loadData(data, mimeType, encoding, disableSanitization);
        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd));
    }

    public void setDescription(String description) {
        // Null or empty input leaves the current content unchanged, while whitespace-only input
        // shows the placeholder.
        if (!TextUtils.isEmpty(description)) {
            loadData(wrap((!TextUtils.isEmpty(description.trim()) ? description.trim() : "<p style='opacity:.4'>" + getContext().getString(R.string.NO_DESC_PROVIDED) + "</p>")), "text/html", "UTF-8", GBWebView.EVENTDETAIL);
        }
    }
}
