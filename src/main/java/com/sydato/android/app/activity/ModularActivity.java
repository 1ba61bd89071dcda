/*
 * Deprecated base activity that resolves a guide from the "prodIdent" extra. It also offers
 * helpers for opening that guide's database and for loading a header animation. When the extra is
 * missing, mGuideSummary and the bundle returned by getGuideBundle stay null.
 */
package com.sydato.android.app.activity;

import android.database.SQLException;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sydato.android.R;
import com.sydato.android.persistence.GuidebookDBAdapter;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideSummary;

@Deprecated
public class ModularActivity extends ObservableActivity {

    protected Animation bar;

    protected int barCounter;

    public GuideSummary mGuideSummary;
    private GuideBundle guideBundle;

    protected GuideBundle getGuideBundle() {
        return guideBundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The summary comes from the shared GuideSet by product identifier, and the bundle is
        // built from that summary's identifier.
        if(bundle != null && bundle.containsKey("prodIdent")) {
            GuideSet guideSet = GuideSet.get();
            mGuideSummary = guideSet.get(bundle.getString("prodIdent")).getSummary();
            guideBundle = GuideBundleFactory.get(mGuideSummary.productIdentifier, this);
        }
    }

    protected GuidebookDBAdapter openGuidebookDBAdapter(String productIdentifier) {
        GuidebookDBAdapter guidebookDBAdapter = new GuidebookDBAdapter(this, productIdentifier);
        // On SQLException the activity is asked to finish, yet the adapter is still returned, so
        // callers may receive one that was never opened.
        try {
            guidebookDBAdapter.open();
        }catch(SQLException e) {
            this.finish();
        }
        return guidebookDBAdapter;
    }

    protected void setHeaderAnimations() {
        // The counter is reset to 0 each time the animation is loaded.
        barCounter = 0;
        bar = AnimationUtils.loadAnimation(this, R.anim.header_anim);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onCreated() {
    }

}
