/*
 * A form for creating or editing one session of a guide. The guide, and an existing session if
 * there is one, are read from the host activity's intent, and the name, all-day switch, dates,
 * description and location widgets are filled from them. save builds a fresh Session from the
 * widgets, diffs it against the loaded one and sends only the difference through the schedule API.
 * The description is edited in a separate activity whose result comes back through a registered
 * observer. Delete and update both report to this view's Retrofit callback, which finishes the
 * activity on success. The context is cast to both Activity and ObservableActivity throughout.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionDescriptionActivity;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationsApi;
import com.sydato.android.admin.sessions.util.ScheduleApi;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.android.admin.ui.SessionLocationView;
import com.sydato.android.util.DiffUtil;
import com.sydato.android.view.OnCheckedChangedVisibilityListener;
import com.sydato.models.TranslatableField;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.DateUtil;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditSessionView extends FrameLayout implements Callback<ResponseBody> {
    private EditText sessionName;
    private SwitchCompat allDaySession;
    private TextView description;
    private View descriptionContainer;
    private View startEndDateTimeContainer;
    private DateTimeView startDateTimeView;
    private DateTimeView endDateTimeView;
    private FrameLayout allDayDateContainer;
    private DateView allDayDateView;
    private View cancelSession;
    private SessionLocationView location;
    private TextView timezoneText;

    /**
     * The baseline for diffing: the session from the intent, or an empty Session when creating.
     */
    private Session session;
    private Guide guide;
    private boolean isNewSession;
    private boolean hasShownFormattingWarning = false;
    private boolean descriptionChanged = false;
    /**
     * Set only when fetching the existing location returns a body. updateSessionModel uses it to
     * tell a location the user cleared apart from one that never finished loading.
     */
    private boolean locationLoaded = false;

    private Callback<Location> locationCallback = new Callback<Location>() {
        @Override
        public void onFailure(Call<Location> call, Throwable t) {
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call<Location> call, Response<Location> response) {
            // A response without a body, such as an error status, leaves the location widget
            // unchanged and only logs the message.
            if (response.body() != null) {
                location.setSelectedLocation(response.body());
                locationLoaded = true;
            } else {
                Log.d("EditCreateSessionView", response.message());
            }
        }
    };


    public EditSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    /**
     * A missing SESSION_KEY extra means a new session. A RuntimeException while reading the extras
     * is printed and swallowed, which can leave guide null.
     */
    private void extractIntentExtras() {
        if (((Activity) this.getContext()).getIntent() == null) {
            return;
        }

        Bundle extras = ((Activity) this.getContext()).getIntent().getExtras();

        if (extras != null) {
            try {
                guide = new GuideParams(extras).getGuide();
                isNewSession = !extras.containsKey(AdminEditSessionActivity.SESSION_KEY);
                setSession(isNewSession ? null : (Session)extras.getParcelable(AdminEditSessionActivity.SESSION_KEY));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered just before the description activity is launched. On RESULT_OK it copies the
     * "description" extra and unregisters itself. On any other result it returns false and stays
     * registered.
     */
    private ActivityDelegate.Observer descriptionObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                if (description != null) {
                    setDescriptionText(data.getStringExtra("description"));
                    descriptionChanged = true;
                }

                ((ObservableActivity)EditSessionView.this.getContext()).activityObservable.unregister(descriptionObserver);

                return true;
            }

            return false;
        }
    };

    private void setDescriptionText(String descriptionString) {
        description.setText(descriptionString);
        description.setTextColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd_text_main));
    }

    /**
     * Needs the child views already found, because it writes into them. Stored ISO times are
     * parsed and shown in the guide's zone. The all-day date is the start time's day at midnight.
     * A new session defaults to starting one hour from now, ending two hours from now, with an
     * all-day date of tomorrow.
     */
    private void setSession(Session session) {
        if (session != null) {
            this.session = session;

            String sessionNameString = this.session.getName().getWithDefaultLocale();
            sessionName.setText(sessionNameString);
            // Puts the cursor after the loaded name.
            sessionName.setSelection(sessionNameString.length());

            allDaySession.setChecked(session.isAllDay());

            if (guide != null) {
                final DateTimeZone guideTimeZone = guide.getSummary().dateTimeZone;

                startDateTimeView.setTimeZone(guideTimeZone);
                startDateTimeView.setDateTime(DateTime.parse(session.getStartTime()).toDateTime(guideTimeZone));

                endDateTimeView.setTimeZone(guideTimeZone);
                endDateTimeView.setDateTime(DateTime.parse(session.getEndTime()).toDateTime(guideTimeZone));

                allDayDateView.setTimeZone(guideTimeZone);
                allDayDateView.setDate(DateTime.parse(session.getStartTime()).toDateTime(guideTimeZone).withTimeAtStartOfDay());
            }

            TranslatableField desc = this.session.getDescriptionHtml();
            if (desc != null && desc.getWithDefaultLocale() != null) {
                // The stored HTML is shown as plain text, so markup is not visible in the form.
                setDescriptionText(Html.fromHtml(desc.getWithDefaultLocale()).toString());
            }

            if (this.session.getLocations() != null && !this.session.getLocations().isEmpty() ) {
                // Only the first location id is fetched. The result arrives asynchronously through
                // locationCallback.
                locationsApi.getLocation(this.session.getLocations().get(0)).enqueue(locationCallback);
            } else {
                location.setSelectedLocation(null);
            }
        } else {
            this.session = new Session();

            if (guide != null) {
                startDateTimeView.setTimeZone(guide.getSummary().dateTimeZone);
                startDateTimeView.setDateTime(DateTime.now(guide.getSummary().dateTimeZone).plusHours(1));

                endDateTimeView.setTimeZone(guide.getSummary().dateTimeZone);
                endDateTimeView.setDateTime(DateTime.now(guide.getSummary().dateTimeZone).plusHours(2));

                allDayDateView.setTimeZone(guide.getSummary().dateTimeZone);
                allDayDateView.setDate(DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay().plusDays(1));
            }
        }
    }

    private void showError(@StringRes int message) {
        Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Builds a new Session entirely from the current widgets, and compares it with the loaded
     * session. Times are converted to UTC before formatting. For an all-day session, start and end
     * are both the chosen day's midnight in the guide zone, converted to UTC.
     */
    private Session updateSessionModel() {
        Session _session = new Session();

        _session.setName(new TranslatableField());
        _session.getName().putWithDefaultLocale(sessionName.getText().toString());

        _session.setAllDay(allDaySession.isChecked());
        if (_session.isAllDay()) {
            _session.setStartTime(DateUtil.dateTimeToBuilderTimeString(allDayDateView.getData().toDateTime(DateTimeZone.UTC)));
            _session.setEndTime(DateUtil.dateTimeToBuilderTimeString(allDayDateView.getData().toDateTime(DateTimeZone.UTC)));
        } else {
            _session.setStartTime(DateUtil.dateTimeToBuilderTimeString(startDateTimeView.getData().toDateTime(DateTimeZone.UTC)));
            _session.setEndTime(DateUtil.dateTimeToBuilderTimeString(endDateTimeView.getData().toDateTime(DateTimeZone.UTC)));
        }

        _session.setDescriptionHtml(new TranslatableField());

        // An edited description is plain text re-wrapped as HTML. An untouched one copies the
        // original HTML. If the original had none, the field is null, so the diff sees no change.
        if (descriptionChanged) {
            _session.getDescriptionHtml().putWithDefaultLocale(Html.toHtml(new SpannedString(description.getText())));
        } else if (session != null && session.getDescriptionHtml() != null){
            _session.getDescriptionHtml().putWithDefaultLocale(session.getDescriptionHtml().getWithDefaultLocale());
        } else if (session != null) {
            _session.setDescriptionHtml(null);
        }

        // An id of -1 counts as no location. A null selection before the fetch has completed keeps
        // the original ids. A null selection after loading means the user cleared it, which sends
        // an empty list.
        if (this.location.getSelectedLocation() != null && this.location.getSelectedLocation().getId() != -1) {
            _session.setLocations(Arrays.asList(this.location.getSelectedLocation().getId()));
        } else if (this.location.getSelectedLocation() == null && !locationLoaded){
            // The session's location was never loaded, so keep the original ones
            _session.setLocations(this.session.getLocations());
        } else {
            _session.setLocations(new ArrayList<Integer>());
        }

        return _session;
    }

    private boolean validate() {
        if (!TextUtils.isEmpty(sessionName.getText().toString().trim())) {
            // Equal start and end pass. For example, 10:00 to 10:00 is accepted and 10:00 to 09:59
            // shows the end-before-start error. All-day sessions skip the time check.
            if (allDaySession.isChecked() || !endDateTimeView.getData().isBefore(startDateTimeView.getData())) {
                return true;
            } else {
                showError(R.string.ADMIN_EDIT_SESSION_END_TIME_BEFORE_START_TIME);
            }
        } else {
            showError(R.string.ADMIN_EDIT_SESSION_NO_SESSION_NAME);
        }

        return false;
    }

    public boolean hasUnsavedChanges() {
        Session _session = updateSessionModel();
        // Reuses the same model-building and diff as save, so any field save would send counts as
        // unsaved.
        return !DiffUtil.isEmpty(DiffUtil.diff(Session.class,session,_session));
    }

    /**
     * Views must be found before extractIntentExtras, because setSession fills them. In the layout
     * editor the method stops after the lookups, since there is no activity intent.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sessionName = (EditText) findViewById(R.id.sessionName);
        allDaySession = (SwitchCompat) findViewById(R.id.allDaySession);
        startEndDateTimeContainer = findViewById(R.id.startEndDateTimeContainer);
        description = (TextView) findViewById(R.id.description);
        descriptionContainer = findViewById(R.id.descriptionContainer);
        cancelSession = findViewById(R.id.cancelSession);
        location = (SessionLocationView) findViewById(R.id.location);
        startDateTimeView = (DateTimeView) findViewById(R.id.startDateTimeView);
        endDateTimeView = (DateTimeView) findViewById(R.id.endDateTimeView);
        allDayDateContainer = (FrameLayout) findViewById(R.id.allDayDateContainer);
        allDayDateView = (DateView) findViewById(R.id.allDayDateView);

        if (isInEditMode()) {
            return;
        }

        extractIntentExtras();

        this.location.setObservableActivity((ObservableActivity)this.getContext());
        this.descriptionContainer.setOnClickListener(v -> {
            // The warning appears only for an existing session whose original description HTML is
            // non-empty, and only once per view. Editing goes through plain text, and Html.toHtml
            // rebuilds the markup on return.
            if (!isNewSession && session.getDescriptionHtml() != null
                    && !TextUtils.isEmpty(session.getDescriptionHtml().getWithDefaultLocale())
                    && !hasShownFormattingWarning) {

                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.WARNING)
                        .setMessage(R.string.ADMIN_SESSION_DESCRIPTION_FORMATTING_WARNING)
                        .setPositiveButton(R.string.YES_EDIT_ANYWAY, (v1, param) -> {
                            ((ObservableActivity) getContext()).activityObservable.register(descriptionObserver);
                            if (isNewSession) {
                                if (descriptionChanged) {
                                    AdminEditSessionDescriptionActivity.start((Activity) EditSessionView.this.getContext(), guide.getGuideId(), description.getText().toString());
                                } else {
                                    AdminEditSessionDescriptionActivity.start((Activity) EditSessionView.this.getContext(), guide.getGuideId());
                                }
                            } else {
                                // Sends the already-edited text if there is one, otherwise the
                                // plain-text form of the original HTML.
                                String descriptionText = Html.fromHtml(session.getDescriptionHtml().getWithDefaultLocale()).toString();
                                AdminEditSessionDescriptionActivity.start((Activity) EditSessionView.this.getContext(), guide.getGuideId(), descriptionChanged ? description.getText().toString() : descriptionText);
                            }
                        })
                        .setNegativeButton(R.string.CANCEL, (v12, id) -> description.clearFocus())
                        .create()
                        .show();

                // Set when the dialog is shown, not when it is accepted, so after Cancel the next
                // tap opens the editor directly.
                hasShownFormattingWarning = true;
            } else {
                ((ObservableActivity) this.getContext()).activityObservable.register(descriptionObserver);
                AdminEditSessionDescriptionActivity.start((Activity) this.getContext(), this.guide.getGuideId(), this.description.getText().toString());
            }
        });

        // Built to show the all-day date container when the switch is on and the start/end
        // container when it is off.
        allDaySession.setOnCheckedChangeListener(new OnCheckedChangedVisibilityListener.Builder()
                .showWhenTrue(allDayDateContainer)
                .showWhenFalse(startEndDateTimeContainer)
                .notifyInitialState(allDaySession)
                .build());

        // Deleting only makes sense for a session that already exists, so the button is hidden
        // when creating.
        cancelSession.setVisibility(isNewSession ? View.GONE : View.VISIBLE);
        cancelSession.setOnClickListener(v -> {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.DELETE_SESSION_CONFIRM_MESSAGE)
                        .setPositiveButton(R.string.YES, (dialog, which) -> {
                            dialog.dismiss();
                            // The delete result goes to this view's onResponse/onFailure, the same
                            // handlers as an update.
                            scheduleApi.deleteSession(session.getId()).enqueue(EditSessionView.this);
                        })
                        .setNegativeButton(R.string.NO, (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
        });

        timezoneText = (TextView) findViewById(R.id.timezoneText);
        // Dereferences guide, so a failed extras read that left guide null stops here.
        timezoneText.setText(guide.getSummary().timeZone.getDisplayName());
    }

    /**
     * An empty diff finishes the activity without any request. Otherwise only the changed fields
     * are sent as the update body.
     */
    public void save() {
        if (validate()) {
            Session _session = updateSessionModel();
            _session = DiffUtil.diff(Session.class, session, _session);

            if (DiffUtil.isEmpty(_session)) {
                ((Activity)getContext()).finish();
            } else {
                if (session != null) {
                    scheduleApi.updateSession(session.getId(), _session).enqueue(EditSessionView.this);
                }
            }
        }
    }

    /**
     * Instance initializers run during construction, so both APIs exist before onFinishInflate
     * uses them, even though they are declared below.
     */
    private final ScheduleApi scheduleApi = RetrofitProvider.newBuilderApi(ScheduleApi.class);
    private final LocationsApi locationsApi = RetrofitProvider.newBuilderApi(LocationsApi.class);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Any successful status closes the screen. Other statuses keep the form open with an
        // error.
        if (response.isSuccessful()) {
            ((Activity) this.getContext()).finish();
        } else {
            Snackbar.make(this, getResources().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_ADMIN_EDIT_SESSION), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Snackbar.make(this, getResources().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_ADMIN_EDIT_SESSION), Snackbar.LENGTH_SHORT).show();
    }
}
