package com.sydato.persistence.buildType;

import android.content.Context;

import com.sydato.util.router.UriLauncher;

public class NormalBuild extends Build{
    protected NormalBuild(Context context) {
        super(context);
    }

    @Override
    public void launchApp() {
        UriLauncher.launch("gb://",getContext());
    }

    @Override
    public void initializeBuild() {

    }
}
