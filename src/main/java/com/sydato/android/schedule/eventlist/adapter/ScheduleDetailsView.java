/*
 * Fills in the details part of a schedule row: a strip of location and connection items, a
 * registration-status pill and the alert button. The constructor looks up the three views once,
 * and setDetails is the single public entry for each ScheduleRowData. setDetails rebuilds the
 * detail strip every time. It sets the pill and the button state only when the row has
 * limited-event data. The button state follows the alarm flag alone, or, when registration is
 * required, the registration status stored for the event.
 */
package com.sydato.android.schedule.eventlist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.RegisterStatusViewModel;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.EventStatusViewModel;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.android.view.SessionAlertButton;
import com.sydato.android.view.SessionAlertImageView;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.ApiLevel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Populate rows with details.
 */
public class ScheduleDetailsView {

    private final LinearLayout rowDetailsView;
    private final SessionAlertButton alertButton;
    private final TextView eventLimitedText;
    /**
     * Registration opening times print as time of day, such as "9:05 PM", when registration opens
     * today. Later dates print as month and day, such as "Mar. 7".
     */
    private final DateTimeFormatter sameDayFormatter = DateTimeFormat.forPattern("h':'mm' 'aa");
    private final DateTimeFormatter futureDayFormatter = DateTimeFormat.forPattern("MMM'. 'd");

    public ScheduleDetailsView(View rowView) {
        rowDetailsView = (LinearLayout) rowView.findViewById(R.id.eventRowDetails);
        alertButton = (SessionAlertButton) rowView.findViewById(com.sydato.apps.kafka.android.R.id.myAlertImage);
        eventLimitedText = (TextView) rowView.findViewById(R.id.spacesTextLabel);
    }

    /**
     * Location comes before connections, and empty or null strings are skipped, so the list holds
     * zero to two items.
     */
    private List<DetailsItem> buildDetailItems(String location, String connections) {
        List<DetailsItem> list = new ArrayList<>();

        boolean showLocation = !TextUtils.isEmpty(location);
        boolean showConnections = !TextUtils.isEmpty(connections);

        if (showLocation) {
            list.add(new DetailsItem(location, R.drawable.ic_pin_filled_12));
        }

        if (showConnections) {
            list.add(new DetailsItem(connections, R.drawable.ic_person_filled_12));
        }
        return list;
    }

    private class DetailsItem {
        public String text;
        public int icon;
        public DetailsItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    @SuppressLint("NewApi")
    private void setImageTransparent(ImageView image, boolean transparent) {
        // From API 11 the whole image fades to half opacity. Older levels fade only the background
        // drawable, using 128 of 255, and do nothing when there is none.
        if (ApiLevel.aboveEq(11)) {
            image.setAlpha(transparent ? 0.5f : 1.0f);
        } else if (image.getBackground() != null){
            image.getBackground().setAlpha(transparent ? 128 : 255);
        }
    }

    private void setIndicator(long eventId, boolean myAlert,
                              boolean registrationEnabled, boolean overlayButton,
                              boolean allowAdd, boolean presetSchedule) {
        // The first visibility comes from overlayButton, but adding not being allowed or a preset
        // schedule hides the button whatever that says.
        alertButton.setVisibility(overlayButton ? View.VISIBLE : View.INVISIBLE);
        if (!allowAdd || presetSchedule) {
            alertButton.setVisibility(View.INVISIBLE);
            return;
        }

        // Without registration, the state depends only on whether the item is on the user's
        // schedule.
        if (!registrationEnabled) {
            if (myAlert) {
                alertButton.setState(SessionAlertImageView.State.REGISTERED);
                alertButton.setContentDescription(alertButton.getContext().getString(R.string.REMOVE_SCHEDULE_ITEM_CONTENT_DESCRIPTION));
            } else {
                alertButton.setState(SessionAlertImageView.State.UNREGISTERED);
                alertButton.setContentDescription(alertButton.getContext().getString(R.string.ADD_SCHEDULE_ITEM_CONTENT_DESCRIPTION));
            }
        } else {
            EventRegistration eventRegistration = new EventRegistration();
            // With registration, the status is read per event from EventRegistration, and the view
            // model answers the flag checks.
            int registerStatusCode = eventRegistration.getRegistrationStatus(alertButton.getContext(), eventId);
            RegisterStatusViewModel registerStatusViewModel = new RegisterStatusViewModel(registerStatusCode);

            // The image is dimmed while a register or unregister request is in progress.
            setImageTransparent(alertButton.getImageView(), registerStatusViewModel.isRegistering() || registerStatusViewModel.isUnregistering());

            // Pending wins first: any request in progress, or a waitlist entry for an item on the
            // schedule. Registered needs both the registered status and the item being on the
            // schedule. For example, a registered status with myAlert false falls to UNREGISTERED
            // with the add description.
            if (registerStatusViewModel.isRegistering() || registerStatusViewModel.isUnregistering() || (registerStatusViewModel.isWaitlisted() && myAlert)) {
                alertButton.setState(SessionAlertImageView.State.PENDING);
            } else if (registerStatusViewModel.isRegistered() && myAlert) {
                alertButton.setState(SessionAlertImageView.State.REGISTERED);
                alertButton.setContentDescription(alertButton.getContext().getString(R.string.REMOVE_SCHEDULE_ITEM_CONTENT_DESCRIPTION));
            } else {
                alertButton.setState(SessionAlertImageView.State.UNREGISTERED);
                alertButton.setContentDescription(alertButton.getContext().getString(R.string.ADD_SCHEDULE_ITEM_CONTENT_DESCRIPTION));
            }
        }
    }

    private void setItemView(TextView detailsItem, String text, int icon) {
        // Empty text hides the view. An icon of 0 leaves any existing compound drawable in place.
        int visible = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
        detailsItem.setVisibility(visible);
        detailsItem.setText(text);

        if (icon != 0) {
            VectorDrawableCompat drawable = DrawableUtil
                    .createVectorDrawable(detailsItem.getContext(), icon);

            detailsItem.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtil.tint(detailsItem.getContext(), drawable, R.color.row_icon_secondary),
                    null, null, null);
        }
    }

    private void setLimitedText(boolean registrationRequired, EventLimitedData eventLimitedData) {
        // Text on the danger pill is black unless the danger color is dark, in which case it is
        // white.
        int colorId = android.R.color.black;
        if (!ColorUtil.isBright(rowDetailsView.getResources().getColor(R.color.danger_primary))) {
            colorId = android.R.color.white;
        }

        // The pill is hidden when registration is not required or the event is over. The branches
        // below only set its content, except the last, which hides it.
        int visible = !registrationRequired || eventLimitedData.isEventOver() ? View.GONE : View.VISIBLE;
        eventLimitedText.setVisibility(visible);

        int spacesLeft = eventLimitedData.getOpenSpaces();
        EventStatusViewModel statusVM = new EventStatusViewModel(eventLimitedData);

        // Branches are checked in order: registration not yet open for a future event shows the
        // opening time, or the date when it opens on a later day. Closed registration comes next,
        // then full, then spots left. With none of these, the pill is hidden.
        if (eventLimitedData.getRegistrationRequired() && !eventLimitedData.getCanRegister() && eventLimitedData.isEventInFuture()) {
            if (eventLimitedData.isRegistrationOpeningToday()) {
                String regOpen = sameDayFormatter.print(eventLimitedData.getEventRegistrationTime());
                eventLimitedText.setText(String.format(rowDetailsView.getResources().getString(R.string.REG_OPENS_TEMPLATE), regOpen));
            } else {
                String regOpen = futureDayFormatter.print(eventLimitedData.getEventRegistrationTime());
                eventLimitedText.setText(String.format(rowDetailsView.getResources().getString(R.string.REG_OPENS_TEMPLATE), regOpen));
            }
            eventLimitedText.setBackgroundResource(R.drawable.text_pill_bgd_normal);
            eventLimitedText.setTextColor(rowDetailsView.getResources().getColor(R.color.row_bgd));
        } else if (eventLimitedData.getRegistrationRequired() && !eventLimitedData.getCanRegister()) {
            eventLimitedText.setText(R.string.REGISTRATION_CLOSED);
            eventLimitedText.setBackgroundResource(R.drawable.text_pill_bgd_danger);
            eventLimitedText.setTextColor(rowDetailsView.getResources().getColor(colorId));
        } else if (eventLimitedData.getRegistrationRequired() &&
                ((statusVM.isEventFull() && statusVM.maxCapacity > 0) ||
                (statusVM.isOpenWaitlist() && !statusVM.isOpenRegistration()))
        ) {
            eventLimitedText.setText(R.string.FULL);
            eventLimitedText.setBackgroundResource(R.drawable.text_pill_bgd_danger);
            eventLimitedText.setTextColor(rowDetailsView.getResources().getColor(colorId));
        } else if (eventLimitedData.getMaxCapacity() > 0) {
            // The plural form is chosen by the count and formatted with it. For example, 3 open
            // spaces picks the plural form with 3 filled in.
            eventLimitedText.setText(eventLimitedText.getContext().getResources().getQuantityString(R.plurals.SESSION_SPOTS, spacesLeft, spacesLeft));
            eventLimitedText.setBackgroundResource(R.drawable.text_pill_bgd_normal);
            eventLimitedText.setTextColor(rowDetailsView.getResources().getColor(R.color.row_bgd));
        } else {
            eventLimitedText.setVisibility(View.GONE);
        }
    }

    private void setRowView(List<DetailsItem> list) {
        // An empty list hides the whole strip and skips the children.
        int visible = list.isEmpty() ? View.GONE : View.VISIBLE;
        rowDetailsView.setVisibility(visible);
        if (rowDetailsView.getVisibility() == View.GONE) {
            return;
        }

        // Fill each child row; unused children are cleared and hidden
        for (int i = 0; i < rowDetailsView.getChildCount(); i++) {
            if (i < list.size()) {
                setItemView((TextView) rowDetailsView.getChildAt(i), list.get(i).text, list.get(i).icon);
            } else {
                // Children beyond the list get empty text, which hides them.
                setItemView((TextView) rowDetailsView.getChildAt(i), "", 0);
            }
        }
    }

    public void setDetails(@NonNull Context context, @NonNull ScheduleRowData rowData, boolean overlayIndicator) {
        // For ad hoc events and meeting invitations, the button shows the owner's avatar before
        // the rest of the row is filled.
        if (rowData.isAdHocEvent || rowData.isMeetingInvitation) {
            alertButton.setState(SessionAlertImageView.State.AVATAR, ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItemOwner(context, rowData.adHocScheduleItem));
        }

        setRowView(buildDetailItems(rowData.locationText, rowData.connectionsCount));

        EventLimitedData eventLimitedData = rowData.eventLimitedData;
        if (eventLimitedData != null) {
            // The pill is made visible first, and setLimitedText may then hide it again.
            eventLimitedText.setVisibility(View.VISIBLE);
            setLimitedText(eventLimitedData.getRegistrationRequired(), eventLimitedData);
            setIndicator(rowData.eventId,
                    !TextUtils.isEmpty(rowData.alarmString),
                    eventLimitedData.getRegistrationRequired(),
                    rowData.allowAdd,
                    overlayIndicator,
                    rowData.isPresetSchedule);
        } else {
            // Without limited data, setIndicator is not called, so the button keeps whatever state
            // it already had.
            eventLimitedText.setVisibility(View.GONE);
        }
    }
}
