/*
 * Details screen for a single point of interest. getIntent stores the guide type through
 * GuideParams, and puts the category and the point id into the intent extras under "category" and
 * "id".
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.details.DetailsActivity;
import com.sydato.module_common.GuideParams;

public class PoiActivity extends DetailsActivity {

    public static Intent getIntent(Context context, int guideType, long id, String category) {
        Intent intent = new Intent(context, PoiActivity.class);
        new GuideParams(guideType).setAsExtras(intent);
        intent.putExtra("category", category);
        intent.putExtra("id", id);
        return intent;
    }

    public PoiActivity() {
        super(2);
    }
}
