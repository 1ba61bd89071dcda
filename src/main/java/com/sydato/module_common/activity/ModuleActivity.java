package com.sydato.module_common.activity;

import android.os.Bundle;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.Util1;

/**
 * An activity of one guide module; its extras may name the module's item by "id".
 */
public class ModuleActivity extends GuideActivity {

    private static final String KEY_ID = "id";

    protected long id_2 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id_2 = getIdFromExtras();
    }

    protected Guide getGuideFromExtras() {
        return new GuideParams(getIntent().getExtras()).getGuide();
    }

    protected long getIdFromExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.containsKey(KEY_ID)) {
            return -1;
        }
        return Util1.getLong(KEY_ID, extras);
    }
}
