/*
 * Shows the details page of one schedule entry: a regular session, a limited session, an ad hoc
 * item, or a meeting looked up by its builder id, with guide details as the fallback. onCreate
 * reads the arguments written by newInstance and resolves a DetailsContext. onCreateView wraps the
 * inflater with that context and a TypeFilter, so views in the layout appear or vanish according
 * to the context's type string. The view is inflated once and then reused. While resumed, the
 * fragment listens for sticky ad hoc update and delete events carrying its own id, and it either
 * restarts or closes the host activity.
 */
package com.sydato.android.schedule.details.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.activity.Filter;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext;
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionQuickInfoView;
import com.sydato.android.schedule.adhoc.AdHocSessionDeletedEvent;
import com.sydato.android.schedule.adhoc.AdHocSessionUpdatedEvent;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentButton;
import com.sydato.util.ToastUtil;
import com.sydato.util.Util1;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SessionDetailsFragment extends ModuleFragment  {

    private DetailsContext detailsContext;
    private ComponentButton editSession;
    /**
     * newInstance writes the session id as a String under KEY_ID and the guide id as a long under
     * KEY_GUIDE_ID. onCreate reads them back with these same keys, so any change to a key's value
     * must keep both sides in step.
     */
    public static String KEY_ID = "guide_id";
    public static String KEY_GUIDE_ID = "session_id";
    public static String KEY_IS_LIMITED = "session_is_limited";
    public static String KEY_IS_ADHOC = "session_is_adhoc";
    public static String KEY_IS_MEETING = "session_is_adhoc_builder_id";
    private long guideId;
    private long id;
    private boolean isAdhoc;
    private boolean isMeeting;
    private LayoutInflater inflater;
    private ObservableActivity observableActivity;
    private View contentView;

    /**
     * Looks the item up by builder id for meetings, otherwise by item id. A deleted item is
     * checked first and yields null. A missing item yields null and also starts a sync down, so a
     * later open may find it. Toasts are shown only when showToast is true. A found item is
     * wrapped in a GuideEvent using the guide's time zone.
     */
    private static AdHocSessionDetailsContext getAdHocSessionContext(Context context, long id, Guide guide, Boolean isMeeting, Boolean showToast) {
        AdHocScheduleItem adHocSession;
        if (isMeeting) {
            adHocSession = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItemFromBuilderID(context.getApplicationContext(), guide.getId(), id);
        } else {
            adHocSession = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context.getApplicationContext(), guide.getId(), id);
        }
        if (ScheduleUtil.isMeetingDeleted(context, adHocSession)) {
            if (showToast) {
                ToastUtil.showToastBottom(context.getApplicationContext(), R.string.ADHOC_SESSION_NO_LONGER_EXISTS);
            }
            return null;
        } else if (adHocSession == null) {
            if (showToast) {
                ToastUtil.showToastBottom(context.getApplicationContext(), R.string.ADHOC_SESSION_NOT_SYNCED_DOWN);
            }
            AdHocScheduleUtil.syncDown(context.getApplicationContext());
            return null;
        }

        if (adHocSession != null) {
            GuideEvent guideEvent = new GuideEvent(adHocSession, guide.getDateTimeZone());
            return new AdHocSessionDetailsContext(context, guide, guideEvent);
        }
        return null;
    }

    // type: 1 = session, 4 = limited session
    public static DetailsContext getDetailsContext(Context context, int type, long guideId, long id, boolean isMeeting) {
        Guide guide = Persistence.GUIDE_SESSION.get(guideId).getGuideDao().load(guideId);

        if (id != 0) {
            DaoSession session = Persistence.GUIDE_SESSION.get(guideId);

            if (type == 1) {
                GuideEvent guideEvent = session.getGuideEventDao().load(id);
                if (guideEvent != null) {
                    return new SessionDetailsContext(context, guide, guideEvent);
                }
            } else if (type == 4) {
                GuideEvent guideEvent = session.getGuideEventDao().load(id);
                if (guideEvent != null) {
                    return new LimitedSessionDetailsContext(context, guide, guideEvent);
                }
            }
        }

        AdHocSessionDetailsContext adHocSessionDetailsContext = getAdHocSessionContext(context, id, guide, isMeeting, false);
        if (adHocSessionDetailsContext != null) {
            return adHocSessionDetailsContext;
        }

        return new GuideDetailsContext(context, guide);
    }

    @Nullable
    public static SessionDetailsContext getSessionDetailsContext(Context context, int type, long guideId, long id, boolean isMeeting) {
        Guide guide = Persistence.GUIDE_SESSION.get(guideId).getGuideDao().load(guideId);
        
        if (id != 0) {
            DaoSession session = Persistence.GUIDE_SESSION.get(guideId);

            if (type == 1) {
                GuideEvent guideEvent = session.getGuideEventDao().load(id);
                if (guideEvent != null) {
                    return new SessionDetailsContext(context, guide, guideEvent);
                }
            } else if (type == 4) {
                GuideEvent guideEvent = session.getGuideEventDao().load(id);
                if (guideEvent != null) {
                    return new LimitedSessionDetailsContext(context, guide, guideEvent);
                }
            }
        }

        AdHocSessionDetailsContext adHocSessionDetailsContext = getAdHocSessionContext(context, id, guide, isMeeting, true);
        if (adHocSessionDetailsContext != null) {
            return adHocSessionDetailsContext;
        }

        return null;
    }

    public static SessionDetailsFragment newInstance(long guideId,
                                                     long sessionId,
                                                     boolean isLimited,
                                                     boolean isAdHoc,
                                                     boolean isMeeting) {

        // The arguments are built through an Intent so that GuideParams can add its extras; the
        // resulting extras bundle becomes the fragment's arguments. The guide id is narrowed to
        // int for GuideParams.
        SessionDetailsFragment sessionFragment = new SessionDetailsFragment();

        Intent intent = new Intent();
        GuideParams guideParams = new GuideParams((int) guideId);
        guideParams.setAsExtras(intent);

        intent.putExtra(KEY_ID, String.valueOf(sessionId));
        intent.putExtra(KEY_GUIDE_ID, guideId);
        intent.putExtra(KEY_IS_LIMITED, isLimited);
        intent.putExtra(KEY_IS_ADHOC, isAdHoc);
        intent.putExtra(KEY_IS_MEETING, isMeeting);
        sessionFragment.setArguments(intent.getExtras());

        return sessionFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fragment is retained and its view is cached, so a configuration change only rebinds
        // the quick info adapter instead of rebuilding the layout. getView is non-null here only
        // after onCreateView has run.
        SessionQuickInfoView quickInfoView = (SessionQuickInfoView) getView().findViewById(R.id.sessionQuickInfo);
        quickInfoView.setAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps detailsContext and the cached contentView across activity
        // recreation.
        setRetainInstance(true);

        // The host must be an ObservableActivity, or this cast throws. The activity then serves as
        // the Context for the details lookup.
        observableActivity = (ObservableActivity) getContext();

        inflater = LayoutInflater.from(getContext());
        guideId = Util1.getLong(KEY_GUIDE_ID, getArguments());
        id = Util.getLong(getArguments(), KEY_ID);
        boolean isLimited = Util.getBoolean(getArguments(), KEY_IS_LIMITED, false);
        isAdhoc = Util.getBoolean(getArguments(), KEY_IS_ADHOC, false);
        isMeeting = Util.getBoolean(getArguments(), KEY_IS_MEETING, false);

        // Maps the limited flag onto the type codes that getDetailsContext expects: 4 for limited,
        // 1 otherwise.
        int type = isLimited ? 4 : 1;

        detailsContext = getDetailsContext(observableActivity, type, guideId, id, isMeeting);

        // Only resets the global guide when none is set or it belongs to a different guide; the
        // downloaded guide is looked up by an int id.
        if (GlobalsUtil.GUIDE == null || GlobalsUtil.GUIDE_ID != guideId) {
            // Make the global guide match this session's guide.
            GlobalsUtil.setGuide(GuideSet.get().getDownloadedWithId((int) guideId));
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only the first time; later calls, including those after the retained
        // fragment is reattached, return the same view.
        if (contentView == null) {
            String filter = detailsContext.getType();

            // The wrapped inflater replaces the field and is kept, so the context's wrapping
            // applies to everything this fragment inflates from now on.
            this.inflater = detailsContext.wrap(this.inflater);

            // Process filters
            Filter type = new TypeFilter(filter);
            // Every view inflated with this inflater is first checked against the TypeFilter. For
            // example, a type of "x|y" hides a view tagged type="z" and keeps one tagged type="x".
            LayoutInterceptor.apply(this.inflater, type);

            contentView = this.inflater.inflate(R.layout.view_event_details, container, false);

            GuideTrackDao guideTrackDao = Persistence.GUIDE_SESSION.get(guideId).getGuideTrackDao();

            // Passes detailsContext as the Context and always uses type 1. For an ad hoc entry it
            // may show a toast or start a sync down. The result is used only to decide whether the
            // divider appears.
            SessionDetailsContext sessionDetailsContext = getSessionDetailsContext(detailsContext, 1, guideId, id, isMeeting);

            GuideEvent guideEvent = sessionDetailsContext != null ? sessionDetailsContext.session : null;
            // The divider appears only when the event exists and has at least one track.
            if (guideEvent != null && !ScheduleUtil.getTracks(guideEvent, guideTrackDao).isEmpty()) {
                contentView.findViewById(R.id.dateTimeDivider).setVisibility(View.VISIBLE);
            }
        }

        return contentView;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AdHocSessionUpdatedEvent event) {
        // Sticky delivery means an update posted while the fragment was paused arrives on resume.
        // Removing the event stops it from being delivered again to the reopened screen.
        if (isAdhoc && event.getSessionId() == id) {
            EventBus.getDefault().removeStickyEvent(event);

            Activity activity = getActivity();
            // The activity is replaced with a fresh one showing page 0 of the same ad hoc item.
            // Pending transitions are overridden before and after the swap, so no animation is
            // visible.
            activity.overridePendingTransition(0, 0);
            activity.finish();

            Intent intent = EventDetailsActivity.getIntent(getContext(), (int) guideId, id, isAdhoc);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AdHocSessionDeletedEvent event) {
        // A deletion for this ad hoc item just closes the host activity; the sticky event is
        // removed first, so it is not delivered again.
        if (isAdhoc && event.getSessionId() == id) {
            EventBus.getDefault().removeStickyEvent(event);

            Activity activity = getActivity();
            activity.finish();
        }
    }

    /**
     * Decides per inflated view whether it may be shown. It compares the view's type and exclude
     * attributes, read with no namespace, against the set of names taken from the details context
     * type. For example, with the set {x, y}, a view with type="x" and exclude="y" is hidden, and
     * a view with neither attribute is shown.
     */
    private static class TypeFilter implements Filter {
        private final Set<String> typeSet = new HashSet<>();

        @Override
        public boolean allow(String name, Context context, AttributeSet attrs) {
            final String WOB_TYPE = "type";
            final String WOB_EXCL = "exclude";

            boolean show = true;

            String include = attrs.getAttributeValue(null, WOB_TYPE);
            String exclude = attrs.getAttributeValue(null, WOB_EXCL);

            // A view is shown only if its "type" is in the set and its "exclude" is not.
            // An empty type hides the view unless the set contains an empty entry.
            if(include != null && !setContains(include)) {
                show = false;
            }

            if (exclude != null && setContains(exclude)) {
                show = false;
            }

            return show;
        }

        /**
         * A linear equals scan over the set; it gives the same answer as typeSet.contains.
         */
        private boolean setContains(final String type) {
            for (final String type2 : typeSet) {
                if (type2.equals(type)) {
                    return true;
                }
            }

            return false;
        }

        private TypeFilter(final String type) {
            // Pattern.quote is needed because a bare "|" is regex alternation. String.split drops
            // trailing empty strings, so "x|y|" yields {x, y}, while "x||y" also adds an empty
            // entry.
            typeSet.addAll(Arrays.asList(type.split(Pattern.quote("|"))));
        }
    }

}
