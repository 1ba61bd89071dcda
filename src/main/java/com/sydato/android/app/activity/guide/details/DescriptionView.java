/*
 * Shows the description of the current details item as HTML in a web view and turns URLs in the
 * page into links. The constructor reads a CSS class name from the DescriptionView styleable and
 * keeps the DetailsContext. onAttachedToWindow then enables JavaScript, wraps the description with
 * the autolink script and the body class, and loads the result.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DescriptionView extends GBWebView {

    private final DetailsContext context;
    private String parentClass;

    public DescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout preview has no DetailsContext, so the field stays null and onAttachedToWindow
        // returns before using it.
        if (isInEditMode()) {
            this.context = null;
            return;
        }

        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.DescriptionView);
        // Index 0 of the styleable is the class set on the body; when it is missing the empty
        // string is used, giving class=''.
        parentClass = styles.getString(0);
        if (parentClass == null) parentClass = "";

        this.context = (DetailsContext) context;

        setGuide(this.context.guide);
    }

    /**
     * Reads the autolink raw resource line by line and joins the lines with no separator, so the
     * resource's line breaks do not reach the page. On IOException it logs and returns whatever
     * was read before the error.
     */
    private String getAutoLinkScript() {
        StringBuilder buf = new StringBuilder();
        try {
            InputStream is = getResources().openRawResource(R.raw.autolink);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            Log.d("Guidebook", "Error reading the resource " + e);
        }

        return buf.toString();
    }

    /**
     * The onload handler calls autoLink on a string, so it depends on the injected script adding
     * that method, and it only runs because JavaScript is enabled before loading.
     */
    private String wrap(String str) {
        return "<html>" +
                "<head>" +
                "<script>" + getAutoLinkScript() + "</script>" +
                "</head>" +
                "<body style=\"background-color:transparent\" bgcolor=\"transparent\" class='" + parentClass + "'>" +
                str +
                "<script type='text/javascript'>" +
                "    window.onload = function() {" +
                "        document.body.innerHTML = document.body.innerHTML.autoLink();" +
                "    };" +
                "</script>" +
                "</body>" +
                "</html>";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);

        String desc = context.getDescription().trim();
        // A blank or whitespace-only description is replaced by a faded "no description"
        // paragraph.
        if (TextUtils.isEmpty(desc)) {
            desc = "<p style='opacity:.4'>" + context.getString(R.string.NO_DESC_PROVIDED) + "</p>";
        }
        String html = wrap(desc);
        loadData(html, "text/html", "UTF-8", EVENTDETAIL);

    }
}
