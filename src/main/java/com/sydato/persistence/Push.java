/*
 * Keeps the device's push channel subscriptions in line with app state through one process-wide
 * implementation, installed by setPushImplementation. Once initialize registers it on the default
 * EventBus, each GuideSetUpdated event calls refresh. refresh rebuilds the full channel set and
 * hands it to the subclass's subscribe. Subclasses supply the registration id and the actual
 * subscription.
 */
package com.sydato.persistence;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.User;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class Push {

    public interface GuideAccessProvider {
        boolean userHasAccess(Guide guide, User currentUser);
    }

    private final GuideAccessProvider guideAccessProvider;

    /**
     * Null until setPushImplementation is called, so get returns null before then.
     */
    private static Push ourInstance;

    private final CurrentUserProvider currentUserProvider;
    private final PushPreferences prefs;
    private final String appChannel;

    protected Push(Context context, CurrentUserProvider currentUserProvider, GuideAccessProvider guideAccessProvider) {
        this.prefs = new PushPreferences(context);
        this.currentUserProvider = currentUserProvider;
        this.appChannel = makeAppChannel(context);
        this.guideAccessProvider = guideAccessProvider;
    }

    public static Push get() {
        return ourInstance;
    }

    private String makeAppChannel(Context context) {
        return "a" + context.getString(R.string.app_id);
    }

    public static String makeGuideChannel(int guideId) {
        return "g" + guideId;
    }

    private String makeUserChannel() {
        // No user channel is made for a signed-out user or for a user whose id is 0.
        if (!currentUserProvider.userLoggedIn() || currentUserProvider.getCurrentUser().getId() == 0) {
            return null;
        }

        // A user with id 7 gets channel "gu7". The app channel starts with "a" and guide channels
        // start with "g".
        return "gu" + currentUserProvider.getCurrentUser().getId();
    }

    public static void setPushImplementation(Push push) {
        ourInstance = push;
    }

    public abstract String getRegID();

    public void initialize(Context context) {
        try {
            EventBus.getDefault().register(this);
        } catch(Exception e) {
            // Registration failures are ignored
        }
    }

    public abstract void onNewRegID(String regID);

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideSetUpdated event) {
        refresh();
    }

    public void refresh() {
        // The set is built from scratch on every call, so a guide whose push was turned off, or
        // whose access was lost, drops out of the set passed to subscribe.
        Set<String> channels = new HashSet<String>();
        channels.add(appChannel);

        String userChannel = makeUserChannel();
        if (!TextUtils.isEmpty(userChannel)) {
            channels.add(userChannel);
        }

        for (Guide guide : GuideSet.get()) {
            int id = guide.getGuideId();
            // A guide is added only when push is on for it in PushPreferences (on by default) and
            // the access provider allows the current user. Guide 42 becomes "g42".
            boolean shouldAddGuide = (prefs.isPushEnabled(id) &&
                    guideAccessProvider.userHasAccess(guide, currentUserProvider.getCurrentUser()));
            if (shouldAddGuide) {
                channels.add(makeGuideChannel(guide.getGuideId()));
            }
        }

        subscribe(channels);
    }

    public abstract void subscribe(Set<String> channels);
}
