package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.model.MapParams;

/** Shows a map, and the location it names, in the app's own map screen. */
public class DefaultMapViewer implements MapViewer {

    @Override
    public void viewMap(MapParams mapParams, Context context) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtras(mapParams.toBundle());
        context.startActivity(intent);
    }
}
