/*
 * Shows the parsed link categories of the current details item. While attached it stays registered
 * on the EventBus, so a MyScheduleUpdateEvent rebuilds the list. setContent clears the links when
 * ScheduleUtil says session content should be hidden. Otherwise it parses the context's link JSON
 * against the downloaded guide bundle.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class LinksView extends LinksViewBase {
    /**
     * Null in the layout editor; every other use assumes a DetailsContext.
     */
    private final DetailsContext context;

    public LinksView(Context c, AttributeSet a) {
        super(c, a);
        if (isInEditMode()) {
            context = null;
        } else {
            context = (DetailsContext) c;
        }
    }

    /**
     * Returns null for missing or malformed link JSON, and setLinks treats null as a reason to
     * hide the view. The bundle is looked up by the current guide's id narrowed to int.
     */
    private List<LinkCategory> getCategories() {
        final String linkedObjects = context.getLinks();
        if (linkedObjects == null) {
            return null;
        }
        try {
            final List<LinkCategory> linkCategories = LinkCategory.parseList(
                    new JSONArray(linkedObjects),
                    GuideSet.get()
                            .getDownloadedWithId((int) context.guide.getId().longValue())
                            .getBundle(),
                    context
            );
            return linkCategories;
        } catch (JSONException e) {
            return null;
        }
    }

    private void setContent() {
        if (ScheduleUtil.shouldHideSessionContent(context, GlobalsUtil.GUIDE_ID)) {
            setLinks(null);
        } else {
            setLinks(getCategories());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // In the editor, context is null, so the view skips super, bus registration and content.
        if (isInEditMode()) return;

        super.onAttachedToWindow();
        // Pairs with unregister in onDetachedFromWindow, so the bus drops this view after detach.
        EventBus.getDefault().register(this);

        setContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because setContent rebuilds child views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        setContent();
    }
}
