package com.sydato.android.controller.urilauncher;

import com.sydato.android.app.activity.WebActivity;

/**
 * Opens a video module: its dataSource plays in the web module.
 */
public class VideoActivityIntentFactory extends ProductIdentifierIntentFactory {

    public VideoActivityIntentFactory() {
        super(WebActivity.class);
    }
}
