/*
 * Custom CoordinatorLayout that builds a guide's support screen. At construction it reads the
 * guide id and product identifier from the hosting Activity's intent, and after inflation it binds
 * the header, images and contact rows. The email, phone and web rows each launch an intent or
 * activity and log an analytics event through trackSupportAction. When the default locale's
 * country is not the US, the phone row and the header views are hidden. The last published time
 * comes from the guide bundle's manifest, read in a task posted once setup is done.
 */
package com.sydato.android.admin.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.BlurTransformation;
import com.sydato.ui.util.CircleTransformation;
import com.sydato.util.Util1;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportView extends CoordinatorLayout{

    private ImageView avatar;
    private ImageView cover;
    private TextView name;
    private TextView guideIdText;
    private TextView lastPublishedTimeText;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View phoneLayout;

    private ImageView phoneIcon;
    private ImageView emailIcon;
    private ImageView webIcon;

    private int guideId;
    private String productIdentifier;

    private View otherHeader;
    private View phoneHeader;

    public SupportView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor has no hosting Activity or intent, so reading the extras is skipped
        // there.
        if (this.isInEditMode()) {
            return;
        }

        // This runs before onFinishInflate, so guideId is already set when the guide id text is
        // formatted there.
        extractIntentExtras();
    }

    private void emailClick() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@vendor.example"});
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.GUIDE_ID_SUPPORT),guideId));
        // A chooser lets the user pick which app sends the message.
        getContext().startActivity(Intent.createChooser(intent, getResources().getString(R.string.SHARE_SEND_MAIL)));

        trackSupportAction("email");
    }

    private void extractIntentExtras() {
        // The context is cast to Activity, so this view must be inflated with an Activity context.
        if (getContext() != null && ((Activity)getContext()).getIntent() != null) {
            Bundle extras = ((Activity)getContext()).getIntent().getExtras();
            if (extras != null) {
                try {
                    GuideParams params = new GuideParams(extras);
                    Guide guide = params.getGuide();
                    // With no guide, guideId stays 0 and productIdentifier is empty. If a
                    // RuntimeException is caught, guideId stays 0 and productIdentifier stays
                    // null.
                    guideId = (guide != null) ? guide.getGuideId() : 0;
                    productIdentifier = (guide != null) ? guide.getProductIdentifier() : "";
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        }
    }

    // Shows the newest file timestamp listed in the guide's manifest as the last publish time.
    private void findLastPublished() {
        // Only the first line of manifest.json is read, so the whole JSON must sit on that one
        // line.
        double mostUpdated = 0;
        File manifestFile = GuideBundleFactory.get(productIdentifier, getContext()).getFile("manifest.json");
        try {
            FileReader fileReader = new FileReader(manifestFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String json = bufferedReader.readLine();
            JSONObject manifestJson = new JSONObject(json);
            JSONObject files = manifestJson.getJSONObject("files");
            if (files != null) {
                Iterator<String> iterator = files.keys();
                while (iterator.hasNext()) {
                    String fileKey = iterator.next();
                    // Every value under files is read as a number of seconds, and the largest one
                    // wins. For values 1500000000 and 1600000000, mostUpdated ends as 1600000000.
                    mostUpdated = Math.max(mostUpdated,files.getDouble(fileKey));
                }
            }
            bufferedReader.close();
            fileReader.close();

            // Prints the month name, day and year, then "at" and a 12-hour time with an AM or PM
            // marker.
            DateTimeFormatter fmt = DateTimeFormat.forPattern("MMMM d, yyyy 'at' h':'mm aa");
            // The cast drops fractional seconds before the value is scaled to milliseconds, so
            // 1600000000.7 becomes 1600000000000. With an empty files object the value stays 0,
            // which is the epoch.
            final String timeText = fmt.print(((long) mostUpdated) * 1000);
            ((Activity)getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lastPublishedTimeText.setText(timeText);
                }
            });
        } catch (IOException | JSONException e) {
            // A missing or malformed manifest leaves the text unchanged, and the error is only
            // printed.
            e.printStackTrace();
        }
    }

    private void phoneClick() {
        // Devices without telephony get a snackbar instead of the dialog.
        if (Util1.hasTelephony(getContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(String.format(getResources().getString(R.string.SUPPORT_PHONE_DIALOG_MESSAGE),guideId))
                    .setPositiveButton(R.string.CALL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String uri = "tel:" + getResources().getString(R.string.SUPPORT_PHONE_NUMBER);
                            // ACTION_DIAL opens the dialer with the number filled in, and the user
                            // still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                            getContext().startActivity(intent);

                            // The phone action is tracked only after the user confirms in the
                            // dialog, not when the dialog opens.
                            trackSupportAction("phone");
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            Snackbar.make(this, R.string.SHARE_NO_PHONE, Snackbar.LENGTH_LONG).show();
        }
    }


    private void trackSupportAction(String actionType) {

        // The guide and organization ids come from GlobalsUtil, not from the guideId read from the
        // intent.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("MobileAdminSupportAction")
                .addProperty("guide_id",(long) GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id",(long) GlobalsUtil.GUIDE_OWNER_ID)
                .addProperty("action_type",actionType)
                .build());
    }

    private void webClick() {
        String url = getResources().getString(R.string.SUPPORT_URL);
        // Opens the support page in the app's own WebViewActivity and passes url and title as
        // extras.
        Intent i = new Intent(getContext(), WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", getResources().getString(R.string.GUIDEBOOK_SUPPORT));
        getContext().startActivity(i);

        trackSupportAction("website");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The avatar and name views use ids from the chat module's R class, so the layout must
        // contain views with those ids.
        avatar = (ImageView)findViewById(com.sydato.chat.R.id.avatar);
        cover = (ImageView)findViewById(R.id.coverImage);
        name = (TextView)findViewById(com.sydato.chat.R.id.name);
        guideIdText = (TextView)findViewById(R.id.guideIdText);
        lastPublishedTimeText = (TextView)findViewById(R.id.lastPublishedTimeText);
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsingToolbarLayout);

        otherHeader = findViewById(R.id.otherHeader);
        phoneHeader = findViewById(R.id.phoneHeader);
        phoneLayout = findViewById(R.id.phone);
        phoneIcon = (ImageView)findViewById(R.id.phoneIcon);
        emailIcon = (ImageView)findViewById(R.id.emailIcon);
        webIcon = (ImageView)findViewById(R.id.webIcon);

        // The click listeners go on the row containers found by id, while the icon fields are only
        // tinted.
        findViewById(R.id.email).setOnClickListener(view -> emailClick());
        findViewById(R.id.phone).setOnClickListener(view -> phoneClick());
        findViewById(R.id.web).setOnClickListener(view -> webClick());

        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd));

        collapsingToolbarLayout.setTitleEnabled(false);
        collapsingToolbarLayout.setTitle(null);

        // The avatar and the cover load the same image URL: one is cropped to a circle, the other
        // is blurred as a backdrop.
        RequestCreator avatarRequest = Picasso.with(getContext()).load(getResources().getString(R.string.SUPPORT_IMAGE_URL));
        avatarRequest.transform(new CircleTransformation());
        avatarRequest.into(avatar);

        RequestCreator coverRequest = Picasso.with(getContext()).load(getResources().getString(R.string.SUPPORT_IMAGE_URL));
        coverRequest.transform(new BlurTransformation(getContext()));
        coverRequest.into(cover);

        name.setText(getContext().getString(R.string.GUIDEBOOK_SUPPORT_TEAM));
        guideIdText.setText(String.format(getResources().getString(R.string.GUIDE_ID_SUPPORT),guideId));

        // Only the country of the default locale is compared. For any country other than the US,
        // the phone row and both headers are hidden.
        if ( !Locale.getDefault().getCountry().equals(Locale.US.getCountry())) {
            phoneHeader.setVisibility(GONE);
            phoneLayout.setVisibility(GONE);
            otherHeader.setVisibility(GONE);
        }

        int iconColor = AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary);
        phoneIcon.setColorFilter(iconColor);
        emailIcon.setColorFilter(iconColor);
        webIcon.setColorFilter(iconColor);

        // Posting to the current thread's looper defers reading the manifest until the current
        // work, including inflation, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                findLastPublished();
            }
        });

    }

    /**
     * Logs a view event with the same global ids. Nothing in this class calls it.
     */
    public void trackSupportView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("MobileAdminSupportView")
                .addProperty("guide_id",(long) GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id",(long) GlobalsUtil.GUIDE_OWNER_ID)
                .build());
    }
}
