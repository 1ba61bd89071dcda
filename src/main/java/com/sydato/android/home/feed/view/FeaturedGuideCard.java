/*
 * Feed card for one featured guide that binds a header and a guide view. While the card is
 * attached to a window, it listens on the default event bus and rebinds its last entry whenever
 * the guide set is updated. Each bind looks up the current space's guide set. If the featured
 * guide is downloading there, the view gets that in-progress guide converted to a home guide;
 * otherwise it gets the entry's own guide.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.view.header.FeaturedGuideCardHeaderView;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeaturedGuideCard extends HomeCard<FeaturedGuideItem> {

    private FeaturedGuideCardHeaderView header;
    private FeaturedGuideView guideView;
    private GuideSet guideSet;
    private FeaturedGuideItem item;

    public FeaturedGuideCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because the subscription is sticky, registering here delivers the most recent
        // GuideSetUpdated at once, on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super stops a detached card from receiving further updates.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated updated) {
        bindObject(item);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.cardHeader);
        guideView = findViewById(R.id.guide);
    }

    @Override
    public void bindObject(FeaturedGuideItem entry) {
        // The guide set is fetched on every bind, not cached, so the lookup follows the current
        // space and its latest download state.
        guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
        this.item = entry;
        header.bindObject(entry);
        guideView.setDownloadMethod("root");
        guideView.setMethodType(entry.getCardType());
        if (guideSet.get(entry.getGuide().getProductIdentifier()) instanceof GuideDownloading) {
            guideView.bindObject(
                    HomeGuideFactory.utilGuideToHomeGuide(guideSet.get(
                            entry.getGuide().getProductIdentifier())));
        } else {
            guideView.bindObject(entry.getGuide());
        }
    }
}
