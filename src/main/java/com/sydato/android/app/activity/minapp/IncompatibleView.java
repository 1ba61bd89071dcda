/*
 * Builds the screen that tells the user to update the app: a header naming the app, an optional
 * message and an update button that opens the app's store listing. inflate creates the view from
 * the layout, onFinishInflate looks up and wires the children, then setMessage fills or hides the
 * message. setMessage depends on gearsMessageView being found in onFinishInflate, so it only works
 * after inflation has finished.
 */
package com.sydato.android.app.activity.minapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.buildType.Build;
import com.sydato.util.Util1;

public class IncompatibleView extends RelativeLayout {

    private TextView gearsMessageView;

    public IncompatibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static IncompatibleView inflate(Context context, String message) {
        // onFinishInflate runs inside this inflate call, so gearsMessageView is already set when
        // setMessage is called on the next line.
        IncompatibleView view = (IncompatibleView) LayoutInflater.from(context).inflate(R.layout.minapp_incompatible, null);
        view.setMessage(message);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        final Context context = getContext();

        gearsMessageView = (TextView) findViewById(R.id.gearsmessage);

        String headerMessage = context.getString(R.string.TIME_TO_UPDATE_MESSAGE, Build.getAppNameInSentence(context));
        ((TextView) findViewById(R.id.header)).setText(headerMessage);

        View update = findViewById(R.id.update);
        // The update button is only wired when Play Services is available; otherwise it is hidden
        // rather than left without a click handler.
        if (Util1.isGooglePlayServicesAvailable(context)) {
            update.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    // If no installed app handles the market URI, the exception is swallowed and
                    // the tap does nothing.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });
        } else {
            update.setVisibility(GONE);
        }
    }

    public void setMessage(String message) {
        // Both null and empty strings hide the message view instead of showing blank text.
        if (TextUtils.isEmpty(message)) {
            gearsMessageView.setVisibility(GONE);
        }else {
            gearsMessageView.setText(message);
        }
    }

}
