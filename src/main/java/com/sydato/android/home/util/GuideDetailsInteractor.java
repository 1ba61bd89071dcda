/*
 * Concrete interactor that runs the upgrade check through GuideVersionUtil with the stored context
 * and returns the current space from SpacesManager.
 */
package com.sydato.android.home.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.home.GuideApi;
import com.sydato.android.util.GuideVersionUtil;
import com.sydato.persistence.Space;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;

public class GuideDetailsInteractor extends AbstractGuideDetailsInteractor {

    /**
     * Context kept for the version check.
     */
    private Context context;

    public GuideDetailsInteractor(@NonNull Context context, @NonNull GuideApi guideApi,
                                  @NonNull GuideDetailsInteractor.Listener listener) {
        super(guideApi, listener);
        this.context = context;
    }

    @Override
    protected boolean needsAppUpgrade(HomeGuide homeGuide) {
        return GuideVersionUtil.needsAppUpgrade(context, homeGuide);
    }

    @Override
    protected Space getCurrentSpace() {
        return SpacesManager.get().getCurrentSpace();
    }

    /**
     * Nested alias so that callers can name the listener through this class.
     */
    public interface Listener extends AbstractGuideDetailsInteractor.Listener {}
}
