package com.sydato.android.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.router.UriLauncher;

import java.util.regex.Pattern;

/**
 * A web view for a guide's HTML descriptions: relative images and links resolve inside the guide's bundle, and a
 * tapped link opens through the app's router
 */
public class GBWebView extends WebView {

    /**
     * loadData flag for the app's own description pages: their scripts are kept
     */
    public static final int EVENTDETAIL = 1;

    /**
     * Non-greedy and DOTALL, so each script block is cut up to its own closing tag, across lines.
     * e.g. "<script>a</script>x<script>b</script>" leaves "x".
     */
    private static final Pattern SCRIPT = Pattern.compile("<script.*?</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    protected final Context context;

    private String baseUrl;

    public GBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Transparent, so the hosting layout's background shows through.
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    UriLauncher.launch(url, view.getContext());
                } catch (RuntimeException e) {
                    CrashLogger.logException(e);
                }
                // Returning true means the web view never navigates itself. Every link goes to the
                // router, and a failure is logged while the page stays.
                return true;
            }
        });
    }

    public void setGuide(Guide guide) {
        setGuide(guide.getId());
    }

    public void setGuide(long guideId) {
        // The guide id is narrowed to int for the lookup.
        com.sydato.persistence.guideset.guide.Guide guide = GuideSet.get() != null ? GuideSet.get().getDownloadedWithId((int) guideId) : null;
        // The trailing slash makes relative paths resolve inside the bundle's root, not beside it.
        // With no downloaded guide the base is null and relative paths don't resolve.
        baseUrl = guide != null ? Uri.fromFile(guide.getBundle().getRootDirectory()) + "/" : null;
    }

    /**
     * @param disableSanitization {@link #EVENTDETAIL} keeps the page's scripts, 0 strips them
     */
    public void loadData(String data, String mimeType, String encoding, int disableSanitization) {
        // Any value with bit 1 set keeps the scripts.
        if ((disableSanitization & EVENTDETAIL) == 0) {
            data = SCRIPT.matcher(data).replaceAll("");
        }
        loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
    }
}
