/*
 * Binds schedule session rows to list or card item views in a RecyclerView and answers questions
 * about each row's add-to-schedule state. Rows arrive through a constructor, are replaced through
 * refresh, or are inserted through addItem and addItems. Whenever the list is swapped, a
 * NowPositionCalculator is rebuilt over it. A registered data observer recomputes each row's alarm
 * text from the schedule DAO on every full data-set change. Clicks on a row or on its alert button
 * go to the row-selection and add-to-schedule listeners that callers set, together with the
 * holder's current adapter position.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventStatusViewModel;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.model.MyScheduleDataImpl;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.eventlist.adapter.ScheduleDetailsView;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.NowPositionCalculator;
import com.sydato.android.view.RelativeLayoutWithCheckedState;
import com.sydato.android.view.SessionAlertButton;
import com.sydato.android.view.TrackColorCircles;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeZone;

public class ScheduleRecyclerAdapter extends RecyclerView.Adapter<ScheduleRecyclerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Replaced as a whole by initialize and refresh, so the empty starting list matters only until
     * a constructor runs. getItemCount treats a null list as empty.
     */
    private List<ScheduleRowData> rowData = new ArrayList<>();
    private DateTimeZone dateTimeZone;
    private boolean showHeaders;
    private boolean isCard;
    private Context context;
    private MyScheduleItemDao myScheduleItemDao;
    /**
     * Positions whose rows are drawn checked. onBindViewHolder reads it through
     * setCheckedAttribute.
     */
    private Set<Integer> checkedScheduleItemPosition;
    private onAddToMyScheduleListener listener;
    private onRowSelectionListener rowSelectionListener;
    private NowPositionCalculator nowPositionCalculator;
    private boolean displayAddSessionButton;

    public interface onAddToMyScheduleListener {
        public void onAddToMySchedule(Context context, int position);
    }

    public interface onRowSelectionListener {
        public void onItemClicked(Context context, int position);
    }

    /**
     * Fires on notifyDataSetChanged, which refresh calls. It does not fire for the item-range
     * notifications of addItem and addItems, so rows inserted that way keep the alarmString they
     * came with.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            if (rowData == null) {
                return;
            }

            for (ScheduleRowData row : rowData) {
                row.alarmString = ScheduleUtil.getAlarmText(row.eventId, myScheduleItemDao, context, false, true);
            }

            super.onChanged();
        }
    };

    /**
     * Shows the add-session button by default.
     */
    public ScheduleRecyclerAdapter(Context context, DateTimeZone dateTimeZone, List<ScheduleRowData> rowData, boolean showHeaders, boolean isCard) {
        this.initialize(context, dateTimeZone, rowData, showHeaders, isCard, true);
    }

    public ScheduleRecyclerAdapter(Context context, DateTimeZone dateTimeZone, List<ScheduleRowData> rowData, boolean showHeaders, boolean isCard, boolean displayAddSessionButton) {
        this.initialize(context, dateTimeZone, rowData, showHeaders, isCard, displayAddSessionButton);
    }

    private void initialize(final Context context, DateTimeZone dateTimeZone, List<ScheduleRowData> rowData, boolean showHeaders, boolean isCard, boolean displayAddSessionButton) {
        this.context = context;
        // Each adapter opens its own app session to get the DAO that the observer uses for alarm
        // text.
        myScheduleItemDao = new GuidebookDatabase(this.context).newAppSession().getMyScheduleItemDao();
        this.inflater = LayoutInflater.from(context);
        this.checkedScheduleItemPosition = new HashSet<>();
        this.rowData = rowData;
        // Built from the starting list and time zone. refresh rebuilds it whenever either changes.
        this.nowPositionCalculator = new NowPositionCalculator(rowData, dateTimeZone);
        this.dateTimeZone = dateTimeZone;
        this.showHeaders = showHeaders;
        this.isCard = isCard;
        this.displayAddSessionButton = displayAddSessionButton;

        // Registered last, after rowData and the DAO are set, because the observer reads both.
        this.registerAdapterDataObserver(observer);


    }

    /**
     * Both branches set the state explicitly, because a recycled row keeps whatever checked state
     * it last had.
     */
    private void setCheckedAttribute(int position, ViewHolder viewHolder) {
        if(checkedScheduleItemPosition.contains(position)) {
            viewHolder.row.setStateChecked(true);
        } else {
            viewHolder.row.setStateChecked(false);
        }
    }

    /**
     * Assumes the inflated root is a ViewGroup; otherwise the cast throws. Turning off child
     * clipping lets children draw outside their parent's bounds.
     */
    private void setClipping(View view){
        ViewGroup container = (ViewGroup) view;
        container.setClipChildren(false);
    }

    private void setRowSelectionListener(final int position, final ViewHolder viewHolder){
        viewHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from the bind-time argument,
                // because rows can shift after binding. The click is dropped when there is no
                // listener or the position is NO_POSITION, which means the item was removed or
                // layout is pending.
                int adapterPosition = viewHolder.getAdapterPosition();
                if (rowSelectionListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    rowSelectionListener.onItemClicked(view.getContext(), adapterPosition);
                }
            }
        });
    }

    private void setSelectionIndicatorClickListener(final int position, final ViewHolder viewHolder) {
        //Set click listener on the selection indicator
        viewHolder.sessionAlertImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same click-time position lookup as the row listener and forwards it to
                // the add-to-schedule listener.
                int adapterPosition = viewHolder.getAdapterPosition();
                if(listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onAddToMySchedule(view.getContext(), adapterPosition);
                }
            }
        });
    }

    /**
     * Position must be between 0 and the current size, or List.add throws. Only a single-item
     * insert is notified.
     */
    public void addItem(ScheduleRowData row, int position) {
        rowData.add(position, row);
        this.notifyItemInserted(position);
    }

    public void addItems(List<ScheduleRowData> rows) {
        // Appends at the end by inserting at the current count.
        addItems(rows, getItemCount());
    }

    public long getHeaderId(int position) {
        return rowData.get(position).headerId;
    }

    public ScheduleRowData getItem(int position) {
        return rowData.get(position);
    }

    /**
     * Returns text only for rows that allow adding and require registration. Logged-out users get
     * a sign-in prompt, and logged-in users get the event-full text. The event-full text is chosen
     * from the registration flag alone, without a capacity check. Every other case returns an
     * empty string.
     */
    public String getItemClickToastMessage(int position) {

        if (!rowData.get(position).allowAdd) {
            return "";
        }

        EventLimitedData eventLimitedData = rowData.get(position).eventLimitedData;

        boolean userIsLoggedIn = BaseSessionState.getInstance().isUserLoggedIn();
        boolean requiresRegistration = eventLimitedData.getRegistrationRequired();

        if (requiresRegistration && !userIsLoggedIn) {
            return inflater.getContext().getString(R.string.SIGN_IN_TO_ADD_SESSION);
        } else if (requiresRegistration) {
            return inflater.getContext().getString(R.string.EVENT_FULL);
        }

        return "";
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to a constructor or to refresh.
        if (rowData == null) {
            return 0;
        }

        return rowData.size();
    }

    @Override
    public long getItemId(int position) {
        // The event id doubles as the item id.
        return rowData.get(position).eventId;
    }

    public MyScheduleData getMyScheduleDataFrom(int position) {
        // Wraps the single position in a list and converts the Joda zone to a java.util.TimeZone.
        // onBindViewHolder uses the result to count the rows that share this row's start time.
        return new MyScheduleDataImpl(Arrays.asList(position), rowData, dateTimeZone.toTimeZone());
    }

    public int getNowPosition() {
        return nowPositionCalculator.calculate();
    }

    public boolean getRegistrationRequired(int position) {
        return rowData.get(position).eventLimitedData.getRegistrationRequired();
    }

    /**
     * Checks run in this order. A row that cannot be added gives false. If registration is
     * required and the user is logged out, false. If registration is required, the user is logged
     * in and the event is full, true only when the row is already added, so the user can remove it
     * but not add it back. Otherwise true. Example: a full event, logged in, with isAdded false
     * gives false.
     */
    public boolean isCheckItemAllowed(int position) {

        if (!rowData.get(position).allowAdd) {
            return false;
        }

        EventLimitedData eventLimitedData = rowData.get(position).eventLimitedData;

        boolean userLoggedIn = BaseSessionState.getInstance().isUserLoggedIn();

        if (eventLimitedData.getRegistrationRequired() && !userLoggedIn) {
            return false;
        } else {
            if (eventLimitedData.getRegistrationRequired()) {
                EventStatusViewModel eventStatusViewModel = new EventStatusViewModel(eventLimitedData);
                boolean eventFull = eventStatusViewModel.isEventFull();

                if (eventFull && rowData.get(position).isAdded) {
                    // if an event is full and the user's schedule already has
                    // this event, allow the user to click in the checkbox to remove the event
                    // from their schedule.  Once the user removes the event, and the event
                    // is still full, the user will no longer will be to be add it back to their
                    // schedule
                    return true;
                } else if (eventFull) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Swaps in the new list and zone and rebuilds the now-position calculator over them. It then
     * notifies a full change, which also makes the observer recompute every alarm text.
     */
    public void refresh(DateTimeZone dateTimeZone, List<ScheduleRowData> rowData) {
        this.rowData = rowData;
        this.dateTimeZone = dateTimeZone;
        this.nowPositionCalculator = new NowPositionCalculator(rowData, dateTimeZone);
        this.notifyDataSetChanged();
    }

    /**
     * The alert button is shown only when the row's event allows registration.
     */
    public void setCheckVisibility(int position, ViewHolder viewHolder) {
        EventLimitedData eventLimitedData = rowData.get(position).eventLimitedData;
        viewHolder.sessionAlertImageView.setVisibility(eventLimitedData.getCanRegister() ? View.VISIBLE : View.GONE);
    }

    public void setOnAddToMyScheduleListener(onAddToMyScheduleListener toast) {
        this.listener = toast;
    }

    public void setOnRowSelectionListener(onRowSelectionListener listener) {
        this.rowSelectionListener = listener;
    }

    /**
     * Null or empty input and an index past the end are ignored; a negative index throws from
     * List.add. Rows keep their order. Example: with 3 rows, inserting 2 new rows at index 1 puts
     * them at 1 and 2, moves the old rows 1 and 2 to 3 and 4, and notifies one range insert of (1,
     * 2).
     */
    public void addItems(List<ScheduleRowData> rows, int index) {
        if (rows == null || rows.isEmpty() || index > getItemCount()) {
            return;
        }

        for (int i = 0; i < rows.size(); i++) {
            rowData.add(i + index, rows.get(i));
        }

        notifyItemRangeInserted(index, rows.size());
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final ScheduleRowData row = rowData.get(position);
        viewHolder.eventTitle.setText(row.eventTitleString);
        viewHolder.eventStartTime.setText(row.eventStartTimeString);
        // Every view gets a value or a visibility on each bind, in both branches below, so a
        // recycled holder never shows an earlier row's data.
        viewHolder.detailsView.setDetails(context, row, this.displayAddSessionButton);

        if(!TextUtils.isEmpty(row.eventEndTimeString)) {
            viewHolder.eventEndTime.setVisibility(View.VISIBLE);
            viewHolder.eventEndTime.setText(row.eventEndTimeString);
        } else {
            viewHolder.eventEndTime.setVisibility(View.GONE);
        }

        // A null or empty color list hides the track circles.
        if(row.trackColorsList != null && row.trackColorsList.size() != 0) {
            viewHolder.tracks.setVisibility(View.VISIBLE);
            viewHolder.tracks.setColors(row.trackColorsList);
        } else {
            viewHolder.tracks.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind and look up the adapter position only when
        // clicked.
        setSelectionIndicatorClickListener(position, viewHolder);
        setCheckedAttribute(position, viewHolder);
        setCheckVisibility(position, viewHolder);
        setRowSelectionListener(position, viewHolder);

        boolean thisIsFirstElement = position == 0;
        boolean thisIsLastElement = position == getItemCount() - 1;

        // Since all the items could have the same start date, we cannot use the item
        // index to determine which item to display the sectionHeader
        // This function returns a list of items in the same start time and the item with
        // the smallest index will display the sectionHeader
        MyScheduleData myScheduleData = getMyScheduleDataFrom(position);
        int numberOfItemsWithSameStartTime = myScheduleData.getPositions().size();

        // With headers on, a header shows on the first row, or wherever the header id differs from
        // the previous row's when the same-start list is non-empty. With headers off, the first
        // row gets a header only when its start date is not today. A later row gets one only when
        // more than one row shares its start time and its header id changes. Example with headers
        // off: header ids 5, 5, 7 and two rows sharing row 2's start time give row 2 a header;
        // with only one such row it stays hidden. The first-element checks short-circuit before
        // getHeaderId(position - 1) could read index -1.
        viewHolder.header.setVisibility(
            (this.showHeaders
                    ? (thisIsFirstElement
                        || (numberOfItemsWithSameStartTime > 0
                                && getHeaderId(position) != getHeaderId(position - 1)))
                    : (thisIsFirstElement && !DateUtil.isToday(myScheduleData.getStartDate(position))
                            || (!thisIsFirstElement && numberOfItemsWithSameStartTime > 1
                                    && (getHeaderId(position) != getHeaderId(position - 1)))
                )) ? View.VISIBLE : View.GONE
        );

        viewHolder.header.setText(row.headerTextString);
        // The divider separates rows within one header group. It shows only when a next row exists
        // and has the same header id, and the last-element check keeps position + 1 in range.
        viewHolder.divider.setVisibility(!thisIsLastElement && getHeaderId(position) == getHeaderId(position + 1) ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The card layout is used when isCard is set. attachToRoot is false because RecyclerView
        // adds the view itself.
        final View view = inflater.inflate(this.isCard ? R.layout.item_session_card : R.layout.item_session_list, viewGroup, false);
        this.setClipping(view);
        return new ViewHolder(view);
    }

    /**
     * Looks up the child views once per holder, so binding does not search the view tree again.
     * Both item layouts are expected to contain these ids, since findViewById returns null for a
     * missing one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView eventTitle;
        private final TextView eventStartTime;
        private final TextView eventEndTime;
        private final ScheduleDetailsView detailsView;
        private final RelativeLayoutWithCheckedState row;
        private final TrackColorCircles tracks;
        private final View divider;
        private final TextView header;
        private final SessionAlertButton sessionAlertImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            eventTitle = (TextView) itemView.findViewById(R.id.eventTitle);
            eventStartTime = (TextView) itemView.findViewById(R.id.eventStartTime);
            eventEndTime = (TextView) itemView.findViewById(R.id.eventEndTime);
            detailsView = new ScheduleDetailsView(itemView);
            tracks = (TrackColorCircles) itemView.findViewById(R.id.tracks_view);
            row = (RelativeLayoutWithCheckedState) itemView.findViewById(R.id.schedule_item_row);
            divider = itemView.findViewById(R.id.divider);
            header = (TextView) itemView.findViewById(R.id.sectionHeader);
            sessionAlertImageView = (SessionAlertButton) itemView.findViewById(R.id.myAlertImage);
        }
    }
}
