/*
 * Maps module names from guide uris to intent factories and builds the module's intent. The static
 * FACTORIES table is the only lookup, several names share a factory type, and unknown names raise
 * CouldNotCreateIntentException. The chosen factory builds its base intent, then every query
 * parameter is copied onto it as a string extra, except a dataSource that is empty or None.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.admin.AdminActivity;
import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.android.admin.support.AdminSupportActivity;
import com.sydato.android.app.activity.ExternalAppActivity;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.controller.AlbumIntentFactory;
import com.sydato.android.controller.EventIntentFactory;
import com.sydato.android.controller.PoiIntentFactory;
import com.sydato.android.feature.photos.PhotoIntentFactory;
import com.sydato.android.identity.IdentityActivity;
import com.sydato.android.identity.util.IdentityIntentFactory;
import com.sydato.android.schedule.ScheduleIntentFactory;
import com.sydato.android.session_verification.AttendanceRecordActivity;
import com.sydato.android.session_verification.AttendanceVerificationActivity;
import com.sydato.android.session_verification.EmailVerificationActivity;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.survey.SurveyActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class ModuleIntentFactory {

    /**
     * Filled once by a double-brace initializer, which creates an anonymous HashMap subclass. Keys
     * are case sensitive. Each alias holds its own instance, so info and poi use two separate
     * PoiIntentFactory objects, while googleMaps uses whatever GmapsFactory.get returns.
     */
    private final static Map<String, ModuleIntentFactory> FACTORIES = new HashMap<String, ModuleIntentFactory>() {{
        put("event", new EventIntentFactory());
        put("map", new MapIntentFactory());
        put("maps", new MapIntentFactory());
        put("album", new AlbumIntentFactory());
        put("photos", new AlbumIntentFactory());
        put("photo", new PhotoIntentFactory());
        put("info", new PoiIntentFactory());
        put("poi", new PoiIntentFactory());
        put("pois", new NewIntentFactory(PoisActivity.class));
        put("list", new NewIntentFactory(PoisActivity.class));
        put("exhibitors", new NewIntentFactory(PoisActivity.class));
        put("exhibitor", new NewIntentFactory(PoisActivity.class));
        put("twitter", new NewIntentFactory(TwitterActivity.class));
        put("web", new ProductIdentifierIntentFactory(WebActivity.class));
        put("video", new VideoActivityIntentFactory());
        put("feedback", new ProductIdentifierIntentFactory(WebActivity.class));
        put("calendar", new ScheduleIntentFactory());
        put("schedule", new ScheduleIntentFactory());
        put("task", new NewIntentFactory(TodoActivity.class));
        put("rss", new NewIntentFactory(RssActivity.class));
        put("scanner", new IdentityIntentFactory());
        put("messages", new MessageIntentFactory());
        put("message", new NewIntentFactory(MessageActivity.class));
        put("inbox", new NewIntentFactory(InboxActivity.class));
        put("pdf", new OpenPdfIntentFactory());
        put("googleMaps", GmapsFactory.get());
        put("attendees", new NewIntentFactory(AttendeesActivity.class));
        put("notes", new NewIntentFactory(NotesActivity.class));
        put("externalApp", new NewIntentFactory(ExternalAppActivity.class));
        put("tour", new NewIntentFactory(TourActivity.class));
        put("menuitemcards", new NewIntentFactory(MenuItemCardHomeActivity.class));
        put("guidefeed", new NewIntentFactory(FeedActivity.class));
        put("sessions", new NewIntentFactory(AdminSessionsActivity.class));
        put("admin", new NewIntentFactory(AdminActivity.class));
        put("support", new NewIntentFactory(AdminSupportActivity.class));
        put("consent-view", new PrivacyConsentIntentFactory());
        put("survey", new NewIntentFactory(SurveyActivity.class));
        put("attendee-badge", new NewIntentFactory(IdentityActivity.class));
        put("attendance-verification", new NewIntentFactory(AttendanceVerificationActivity.class));
        put("attendance-record", new NewIntentFactory(AttendanceRecordActivity.class));
        put("verify-attendance", new NewIntentFactory(EmailVerificationActivity.class));
        put("chat", new ChatIntentFactory());
    }};

    /**
     * Returns the intent before query parameters are added to it.
     */
    protected abstract Intent createBaseIntent(GuideUri guideUri, Context context);

    /**
     * For example, ?dataSource=None&x=1 leaves only x as an extra.
     */
    private static void transferParameters(GuideUri guideUri, Intent intent) {

        final GuideUri.Parameters parameters = guideUri.parameters;
        for (String key : parameters.getKeys()) {
            String value = parameters.get(key);
            // skip empty or "None" data sources
            if (key.equals("dataSource") && (value.equals("None") || TextUtils.isEmpty(value))) {
                continue;
            }
            intent.putExtra(key, value);
        }
    }

    private final Intent createIntent(GuideUri guideUri, Context context) {
        final Intent intent = createBaseIntent(guideUri, context);

        // Runs after the base intent is built, so a query value replaces any extra the factory set
        // under the same name.
        transferParameters(guideUri, intent);

        return intent;
    }

    /**
     * containsKey is checked first, so an unknown name, or null, raises
     * CouldNotCreateIntentException instead of a NullPointerException from get.
     */
    public static Intent createIntent(GuideUri guideUri, String module, Context context) {
        if (!FACTORIES.containsKey(module)) {
            throw new CouldNotCreateIntentException("Module '" + module + "' does not exist.");
        }

        return FACTORIES.get(module).createIntent(guideUri, context);
    }
}
