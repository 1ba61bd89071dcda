/*
 * Fixed "guidebook" provider entry: always enabled, shown with the app icon, has an empty
 * description and maps to the guidebook button id. getCredentials has an empty body, so the
 * listener passed to it receives no callback.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.view.Provider;

public class GuidebookProvider implements Provider {

    @Override
    public String getProvider() {
        return "guidebook";
    }

    @Override
    public String getTitle() {
        return "Guidebook";
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }

    @Override
    public void setIcon(ImageView icon) {
        icon.setImageResource(R.mipmap.icon);
    }

    @Override
    public String getDescriptionString(Context context) {
        return "";
    }

    @Override
    public void getCredentials(ProviderListener listener) {

    }

    @Override
    public int getButtonId() {
        return R.id.guidebook;
    }
}
