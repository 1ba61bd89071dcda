/*
 * Shows one web page or bundled guide file in a WebView, with a back/forward/refresh toolbar whose
 * visibility follows a ToolbarConfig from the arguments. onCreateView reads the arguments and
 * configures the WebView. It installs a client that routes each navigation: JWT reload, PDF,
 * tel/mailto/geo, intent:, in-app router, allowed-domain check, and the +ext and +new scheme
 * suffixes. It also installs a chrome client that hands file uploads to an upload handler, then
 * loads dataSource either as a URL or as a file path inside the guide bundle. After every finished
 * page the client injects a JavaScript object with login data and, when revealIdentity is set,
 * device and account data, and an EventBus subscription reloads the page when attendee data
 * changes.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.dialog.SSOAuthDialogCreator;
import com.sydato.android.attendance.util.AttendeeDataInterface;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.util.WebFragmentUploadHandler;
import com.sydato.android.util.WebViewUtil;
import com.sydato.attendees.event.AttendeeDataUpdatedEvent;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DeviceUtil;
import com.sydato.util.StringUtil;
import com.sydato.util.UriUtil;
import com.sydato.util.router.UriLauncher;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends GuideFragment {

    /**
     * These argument keys are also used as Intent extras when a +new link opens a sub-page in a
     * fresh WebActivity.
     */
    public static final String GUIDE_ID_KEY = "guideId";
    public static final String DATA_SOURCE_KEY = "dataSource";
    public static final String TOOLBAR_CONFIG_KEY = "toolBarConfig";
    /**
     * Fallback argument key for the page source, read only when DATA_SOURCE_KEY is absent.
     */
    public static String ENCODED_FRAGMENT = "KEY_ENCODED_FRAGMENT";
    /**
     * onActivityResult forwards only results carrying this request code to uploadHandler.
     */
    public static final int FILE_SELECTED_REQUEST_CODE = 4;
    /**
     * Bundle key for the WebView's vertical scroll offset, saved in onSaveInstanceState and
     * reapplied after the initial load.
     */
    private static final String SCROLL_POSITION = "scrollPosition";

    /**
     * Set once the user follows an ordinary link, and it may also start true from the
     * "actionTaken" argument; with ON_ACTION_SHOW the toolbar stays hidden while this is false.
     */
    private boolean actionTaken = false;
    /**
     * When true, device id and account email are sent as headers on the first load and included in
     * the injected JavaScript object.
     */
    private boolean revealIdentity;
    /**
     * URL or bundle-relative file path to show; the open-PDF button relaunches it too.
     */
    private String dataSource;

    private ToolbarConfig toolbarConfig = ToolbarConfig.ALWAYS_SHOW;

    private class GuidebookWebViewClient extends WebViewClient {

        /**
         * Set by the first onPageStarted and cleared in onPageFinished, so the spinner and
         * video-host check run once per load even if onPageStarted is reported again before the
         * page finishes.
         */
        boolean startedLoad = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            // Back/forward enabled state is refreshed from the WebView history now that the new
            // page is in it.
            setupNavButtons();
            loading.setVisibility(View.GONE);
            startedLoad = false; // make possible to trigger onPageStarted again
            // Each new document starts without the injected object, so it is evaluated again after
            // every finished page.
            evaluateJavascript();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!startedLoad) {
                startedLoad = true;
                loading.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // Video-host links are opened with ACTION_VIEW outside the WebView, and a hosting
                // WebActivity is finished.
                if (host != null && (host.endsWith("youtube.com") || host.endsWith("youtu.be"))) {
                    launchUri(uri);
                    if (getActivity() instanceof WebActivity) {
                        getActivity().finish(); // finish this activity, we're done here.
                    }
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The first matching branch wins, so a URL that needs a JWT is reloaded through
            // WebViewUtil before the PDF, scheme or domain checks are reached.
            if (WebViewUtil.shouldIncludeJwt(url)) {
                WebViewUtil.loadWithJwt(view, url);
                return true;
            } else if (UriUtil.isPDF(url)) {
                launchUri(Uri.parse(url));
                return true;
            } else if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                // allow phone / email / location links to launch the appropriate application
            	launchUri(Uri.parse(url));
                return true;
            } else if (url.startsWith("intent:") && launchIntent(url)) {
                return true;
            } else if (handleInternal(url) || invalidDomain(url))  {
                return true;
            } else {
                setToolbarBehavior();
                // Records that the user followed a link; setToolbarBehavior reads this to decide
                // whether an ON_ACTION_SHOW toolbar is shown.
                actionTaken = true;
                int firstColonInUrl = url.indexOf(':');
                String scheme = url.substring(0, firstColonInUrl);

                Integer extScheme = scheme.indexOf("+ext");
                if (extScheme > 0) {
                    launchUri(Uri.parse(getUrlWithScheme(url, extScheme)));
                    return true;
                }

                Integer newActivityScheme = scheme.indexOf("+new");
                if (newActivityScheme > 0) {
                    // launch the new web view activity
                    final Intent intent = new Intent(view.getContext(), WebActivity.class);
                    intent.putExtra(GUIDE_ID_KEY, guideId);
                    intent.putExtra(TOOLBAR_CONFIG_KEY, ToolbarConfig.ALWAYS_SHOW); // always show the toolbar for sub items
                    intent.putExtra(DATA_SOURCE_KEY, getUrlWithScheme(url, newActivityScheme));

                    startActivity(intent);
                    return true;
                }
            }
            // Links that reach this point without a suffix get the default handling, which lets
            // this WebView load them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
            SSOAuthDialogCreator.create(view.getContext(), new SSOAuthDialogCreator.Listener() {

                @Override
                public void onCancel() {
                    handler.cancel();
                }

                @Override
                public void onSubmit(String user, String password) {
                    handler.proceed(user, password);
                }

            }).show();
        }

        private void evaluateJavascript() {
            webView.evaluateJavascript(getGuidebookJavascriptAPIString(webView.getContext()), null);
        }

        /**
         * Builds a script that defines a global from a JSON dictionary and then calls the page's
         * onGuidebookLoad if it defines one. Example: logged out with revealIdentity false, the
         * dictionary is empty and the script starts "var Guidebook = {};".
         */
        private String getGuidebookJavascriptAPIString(Context context) {
            try {
                boolean loggedIn = GlobalsUtil.CURRENT_USER != null;

                JSONObject guidebookDict = new JSONObject();

                //only provide device or account information if revealIdentity is set.
                if (revealIdentity) {
                    guidebookDict.put("device_id", DeviceUtil.getDeviceId(context));
                    guidebookDict.put("logged_in", loggedIn);
                    // When logged out the value is null, and JSONObject.put with null removes the
                    // key, so account_email is simply absent.
                    guidebookDict.put("account_email", loggedIn ? GlobalsUtil.CURRENT_USER.getEmail() : null);
                }

                //only give attendee and import id when logged in
                if (loggedIn) {
                    guidebookDict.put("attendee_id", RegisterUserManager.get().getAttendeeId());
                    guidebookDict.put("import_id", RegisterUserManager.get().getImportId());
                }

                StringBuilder sb = new StringBuilder();
                sb.append(String.format("var Guidebook = %s;", guidebookDict)).append("\n");
                sb.append("if (typeof onGuidebookLoad == 'function') { onGuidebookLoad();}");
                return sb.toString();
            } catch (JSONException err) {
                err.printStackTrace();
                // not much you can do here
                return String.format("var Guidebook = {\"error\": \"%s\"};\n", err.toString());
            }
        }

        /**
         * The && chain short-circuits, so only schemes outside the listed ones reach
         * UriLauncher.launch; true means the launcher consumed the URL.
         */
        private boolean handleInternal(String url) {
            String scheme = Uri.parse(url).getScheme();
            boolean resolved = !scheme.equals("http") &&
                    !scheme.equals("https") &&
                    !scheme.equals("http+ext") &&
                    !scheme.equals("http+new") &&
                    !scheme.equals("file") &&
                    UriLauncher.launch(url, webView.getContext());
            return resolved;
        }

        /**
         * Allowed domains come from the downloaded guide's summary as a comma list; a guide not in
         * GuideSet or an empty list allows every URL. Matching ignores case and skips empty
         * entries, and a URL without a host fails every entry. An entry starting with a dot
         * matches hosts ending with it; any other entry must equal the host or be its parent
         * domain. Example: "example.com" passes "example.com" and "m.example.com" but not
         * "badexample.com".
         */
        private boolean invalidDomain(String url) {
            boolean hadInvalidDomains = false;
            if (GuideSet.get().contains(guideId)) {
                GuideSummary summary = GuideSet.get().getDownloadedWithId(guideId).getSummary();
                if (!TextUtils.isEmpty(summary.allowedDomains)) {
                    String[] allowedDomains = summary.allowedDomains.trim().split(",");
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    boolean passedDomain = false;
                    for (String domain : allowedDomains) {
                        String d = domain.trim().toLowerCase();
                        String h = host != null ? host.toLowerCase() : null;
                        if (h != null && !d.isEmpty() && (d.startsWith(".") ? h.endsWith(d) : (h.equals(d) || h.endsWith("." + d)))) {
                            passedDomain = true;
                            break;
                        }
                    }
                    if (!passedDomain) {
                        hadInvalidDomains = true;
                        showUrlNotAllowedDialog();
                    }
                }
            }
            return hadInvalidDomains;
        }

    }

    public WebFragment() {
        // Required empty public constructor
    }

    private WebView webView;
    private ProgressBar loading;
    private LinearLayout navLayout;
    /**
     * Pending file-chooser request; replaced on each chooser opening and cleared once
     * onActivityResult delivers its result.
     */
    private WebFragmentUploadHandler uploadHandler;

    /**
     * Shown only when dataSource is a PDF, so the user can relaunch the external viewer.
     */
    private View openPdfButton;

    private ImageView back;
    private ImageView forward;
    private ImageView refresh;
    /**
     * -1 when the arguments omit it; used to look up allowed domains and passed to sub-page
     * activities.
     */
    private int guideId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attachment so onEvent can reload the page on attendee data
        // changes; onDetach unregisters it so no events reach a detached fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webviewactivity, container, false);
        // bindView must run first because the later setup calls use the views it finds, and
        // handleExtras must precede setToolbarBehavior, which reads toolbarConfig and actionTaken
        // from the arguments.
        bindView(view);
        enableCookies();
        handleExtras();
        setWebViewProperties();
        setToolbarBehavior();

        int scrollPosition = 0;
        if (savedInstanceState != null && savedInstanceState.containsKey(SCROLL_POSITION)) {
            scrollPosition = savedInstanceState.getInt(SCROLL_POSITION);
        }

        webView.setWebViewClient(new GuidebookWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String [] acceptTypes = null;
                if (Build.VERSION.SDK_INT >= 21) {
                    acceptTypes = fileChooserParams.getAcceptTypes();
                }
                StringBuilder acceptTypesString = new StringBuilder();
                for (String type:acceptTypes) {
                    if (type != null && type.length() != 0) {
                        acceptTypesString.append(type);
                        acceptTypesString.append(";");
                    }
                }
                if (acceptTypesString.length() == 0) {
                    acceptTypesString.append("*/*");
                }
                openFileChooser(uri -> {
                    // The single picked Uri is wrapped in the array the WebView expects, and a
                    // null Uri is passed on as null.
                    filePathCallback.onReceiveValue(uri != null ? new Uri[] {uri} : null);
                }, acceptTypesString.toString(), "filesystem");
                return true;
            }

            // This variant ignores the given accept types and passes an empty string.
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptTypes) {
                openFileChooser(filePathCallback, "", "filesystem");
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback,  String acceptTypes, String capture) {
                // A new handler replaces any earlier one, so onActivityResult delivers to the most
                // recent request.
                uploadHandler = new WebFragmentUploadHandler(WebFragment.this);
                uploadHandler.openFileChooser(filePathCallback, acceptTypes, capture);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so they are not logged.
                return true;// suppress console output
            }
        });

        // Add attendee info to allow javascript to get attendee data
        webView.addJavascriptInterface(new AttendeeDataInterface(getGuide()), "AttendeeData");

        // The nav buttons start disabled; onPageFinished enables them once there is history.
        back.setEnabled(false);
        forward.setEnabled(false);

        // PDFs are not rendered here: the external viewer is launched, only the open-PDF button is
        // shown, and the scroll restore is skipped.
        if (UriUtil.isPDF(dataSource)) {
            loading.setVisibility(View.GONE);
            openPdfButton.setVisibility(View.VISIBLE);
            launchUri(Uri.parse(dataSource));
            return view;
        }

        try {
            // The URL is built only to test whether dataSource parses; a MalformedURLException
            // selects the bundle-file branch.
            new URL(dataSource);
            if (revealIdentity) {
                HashMap<String, String> headers = new HashMap<>();
                // The identity headers go on this first request: the device id, plus the account
                // email when logged in or null otherwise.
                headers.put("Guidebook-Device-Id", DeviceUtil.getDeviceId(getContext()));
                headers.put("Guidebook-Account-Email", GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getEmail() : null);
                WebViewUtil.loadWithJwt(webView, dataSource, headers);

            } else {
                WebViewUtil.loadWithJwt(webView, dataSource);
            }
        } catch (MalformedURLException error) {
            // not a URL, load it as a file from the guide bundle
            if (getArguments() != null && getArguments().containsKey("prodIdent")) {
                webView.loadUrl("file://"
                    + GuideSet.get().get(getArguments().getString("prodIdent")).getBundle().getFilePath(dataSource));
            }
        }

        // only set the scroll position after any other web action is executed
        if (scrollPosition > 0) {
            webView.setScrollY(scrollPosition);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is paused and resumed along with the fragment.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // The handler is cleared after one result, so a second result with this code is ignored.
        if (requestCode == FILE_SELECTED_REQUEST_CODE) {
            if (uploadHandler != null) {
                uploadHandler.onResult(resultCode, resultData);
                uploadHandler = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SCROLL_POSITION, webView.getScrollY());
    }

    private void bindView(View view) {
        back = (ImageView) view.findViewById(R.id.backButton);
        // History state is read before going back and read again by onPageFinished once the
        // previous page loads.
        back.setOnClickListener(v -> {
            setupNavButtons();
            webView.goBack();
        });

        forward = (ImageView) view.findViewById(R.id.forwardButton);
        forward.setOnClickListener(v -> onForwardPressed());

        refresh = (ImageView) view.findViewById(R.id.refreshButton);
        refresh.setOnClickListener(v -> onRefreshPressed());

        openPdfButton = view.findViewById(R.id.openPdfButton);
        openPdfButton.setOnClickListener(v -> onOpenPDFPressed());

        webView = (WebView) view.findViewById(R.id.webviewDisplay);
        loading = (ProgressBar) view.findViewById(R.id.busyIndicator);
        navLayout = (LinearLayout) view.findViewById(R.id.navLayout);
    }

    private void onOpenPDFPressed() {
        launchUri(Uri.parse(dataSource));
    }

    private void enableCookies() {
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager.getInstance().acceptThirdPartyCookies(webView);
    }

    private String getUrlWithScheme(String url, int startIndex) {
        // Both "+new" and "+ext" are four characters, so this one length serves both callers.
        int excludeLength = "+new".length();
        // remove the additional protocol bits
        return url.substring(0, startIndex) + url.substring(startIndex + excludeLength);
    }

    private void handleExtras() {
        Bundle extras = getArguments();
        if (extras != null) {
            guideId = extras.getInt(GUIDE_ID_KEY, -1);
            // The flags arrive as strings; Boolean.parseBoolean gives true only for "true",
            // ignoring case.
            actionTaken = Boolean.parseBoolean(extras.getString("actionTaken"));
            revealIdentity = Boolean.parseBoolean(extras.getString("revealIdentity"));

            String title = extras.getString("title");
            if (!StringUtil.isEmpty(title)) {
                getActivity().setTitle(title);
            }

            String toolBarValue = extras.getString(TOOLBAR_CONFIG_KEY);
            if (toolBarValue != null) {
                // values() is indexed by position, not by the enum's value field; the two agree
                // because the constants are declared 0, 1, 2 in order, so "1" selects
                // ON_ACTION_SHOW.
                toolbarConfig = ToolbarConfig.values()[Integer.parseInt(toolBarValue)];
            }
            dataSource = extras.getString(DATA_SOURCE_KEY);
            if (dataSource == null) {
                dataSource = extras.getString(ENCODED_FRAGMENT);
            }
        }
    }

    private void launchUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler app is logged rather than crashing the fragment.
            CrashLogger.logException(e);
        }
    }

    /**
     * If an installed activity resolves the parsed intent it is started, otherwise any
     * browser_fallback_url extra is opened with ACTION_VIEW. Returns true whenever parsing
     * succeeds, even if nothing launched, so the WebView never loads the raw intent: URL.
     */
    private boolean launchIntent(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null == true) {
                startActivity(intent);
            }
            else {
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null) {
                    launchUri(Uri.parse(fallbackUrl));
                }
            }
            return true;
        } catch (URISyntaxException ex) {
            return false;
        }
    }

    private void onForwardPressed() {
        setupNavButtons();
        webView.goForward();
    }

    private void onRefreshPressed() {
        webView.reload();
    }

    private void setupNavButtons() {
        back.setEnabled(webView.canGoBack());
        forward.setEnabled(webView.canGoForward());
    }

    private void setToolbarBehavior() {
            // NEVER_SHOW always hides the toolbar, ON_ACTION_SHOW hides it until actionTaken is
            // set, and ALWAYS_SHOW always shows it.
            boolean hiddenToolbar = (toolbarConfig == ToolbarConfig.NEVER_SHOW ||
                (toolbarConfig == ToolbarConfig.ON_ACTION_SHOW && !actionTaken));

        int visibility = hiddenToolbar ? View.GONE : View.VISIBLE;
        navLayout.setVisibility(visibility);
    }

    private void setWebViewProperties() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDatabaseEnabled(true);
        // The database path comes from the activity, so this must run while the fragment is
        // attached.
        settings.setDatabasePath(getActivity().getFileStreamPath("databases").getAbsolutePath());
        settings.setDomStorageEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // A transparent background lets the layout behind the WebView show through.
        webView.setBackgroundColor(0);
        webView.setBackgroundResource(R.color.trans);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeDataUpdatedEvent event) {
        webView.reload();
    }

    /**
     * Declaration order matters because handleExtras selects a constant by its position in
     * values().
     */
    public enum ToolbarConfig {
        NEVER_SHOW(0),
        ON_ACTION_SHOW(1),
        ALWAYS_SHOW(2);

        private final int value;

        ToolbarConfig(int value) {
            this.value = value;
        }
    }

    private void showUrlNotAllowedDialog() {
        // The dialog only informs the user; the blocked URL stays consumed and nothing else
        // happens on OK.
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.URL_NOT_ALLOWED_TITLE)
            .setMessage(R.string.URL_NOT_ALLOWED_MSG)
            .setPositiveButton(R.string.OK, null)
            .show();
    }
}
