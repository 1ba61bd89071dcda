/*
 * Module screen that only sets the activity_no_spinner layout after the base ModuleActivity
 * set-up.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.module_common.activity.ModuleActivity;

public class ModuleNoSpinnerActivity extends ModuleActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_spinner);
    }

}
