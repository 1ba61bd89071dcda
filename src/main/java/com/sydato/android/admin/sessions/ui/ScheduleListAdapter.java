/*
 * Loads the sessions that fall in a window of days around today, in the guide's time zone, and
 * groups them under one section header per day. refresh cancels any call in flight and starts a
 * new one with this adapter as the Retrofit callback. onResponse adds each page of results and
 * enqueues the next page URL while one is given, so a single refresh becomes a chain of calls
 * sharing callInProgress. dateList holds the start-of-day of each section in the order the
 * sections were added, so an index in it is the section index. refreshListener gets true when
 * loading starts and false when the chain ends, fails or is cancelled.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.ScheduleApi;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.bindableadapter.BindableHeaderAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleListAdapter extends BindableHeaderAdapter<Session, SessionListItemView>
        implements Callback<PaginatedResponse<Session>> {

    public interface RefreshListener {

        public void onRefresh(boolean refreshing);

    }

    public interface TodayScrollListener {
        public void onFoundToday(int scrollTo);
    }

    /**
     * Header text made of the weekday name, the month name, the day number and the year, separated
     * by commas and spaces.
     */
    protected final DateTimeFormatter headerDateFormatter = DateTimeFormat.forPattern("EEEE', 'MMMM' 'd', 'y");
    /**
     * Zero-padded year-month-day format used for the date range sent to the API.
     */
    protected final DateTimeFormatter apiDateFormatter = DateTimeFormat.forPattern("yyyy'-'MM'-'dd");

    protected final ScheduleApi api;
    protected final Context context;
    protected final Guide guide;
    protected final RefreshListener refreshListener;
    protected final TodayScrollListener todayScrollListener;

    /**
     * Most recent request, whether a first page or a follow-up page, so that cancelling reaches
     * whichever request is current.
     */
    protected Call<PaginatedResponse<Session>> callInProgress;

    /**
     * Start-of-day in the guide's zone for each section. The position of an entry in this list is
     * the section index passed to addItem and getHeaderPosition.
     */
    protected List<DateTime> dateList = new ArrayList<>();

    public ScheduleListAdapter(Context context, Guide guide, RefreshListener refreshListener, TodayScrollListener todayScrollListener) {
        super(R.layout.view_session_list_item, R.layout.view_component_row_header_refresh);
        this.context = context;
        this.guide = guide;
        this.refreshListener = refreshListener;
        this.todayScrollListener = todayScrollListener;
        this.api = RetrofitProvider.newBuilderApi(ScheduleApi.class);
    }

    public void cancel() {
        cancelCallIfInProgress();
    }

    /**
     * Reports the refresh as finished whenever any call has been started, because the field is
     * only ever replaced and never reset to null.
     */
    protected void cancelCallIfInProgress() {
        if (callInProgress != null) {
            callInProgress.cancel();
            if (refreshListener != null) {
                refreshListener.onRefresh(false);
            }
        }
    }

    /**
     * Both sides are truncated to midnight in the same guide zone, so Joda's equals matches a
     * stored day to today exactly.
     */
    public boolean containsToday() {
        if (guide != null) {
            DateTime now = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay();
            return dateList.contains(now);
        }

        return false;
    }

    /**
     * Converts today's section index into an adapter position. Returns -1 when there is no guide
     * or no section for today.
     */
    public int getTodayIndex() {
        if (guide != null) {
            DateTime now = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay();
            if (dateList.contains(now)) {
                return getHeaderPosition(dateList.indexOf(now));
            }
        }

        return -1;
    }

    /**
     * A cancelled call is not reported here, because cancelCallIfInProgress has already sent
     * false. A newer refresh may also have sent true since then, and a late false would end that
     * new load's indicator early.
     */
    public void onFailure(Call<PaginatedResponse<Session>> call, Throwable throwable) {
        throwable.printStackTrace();
        if (!call.isCanceled() && refreshListener != null) {
            refreshListener.onRefresh(false);
        }
    }

    /**
     * A missing body ends the refresh and keeps the rows already shown.
     */
    public void onResponse(Call<PaginatedResponse<Session>> call, Response<PaginatedResponse<Session>> response) {
        if (response.body() == null) {
            if (refreshListener != null) {
                refreshListener.onRefresh(false);
            }
            return;
        }

        // An empty previous link marks the first page. Rows and sections are reset here, not in
        // refresh, so the old list stays visible until new data arrives.
        if (TextUtils.isEmpty(response.body().getPrevious())) {
            clear();
            dateList.clear();
        }

        if (response.body().getResults() != null && guide != null) {
            for (Session s : response.body().getResults()) {
                if (s != null) {
                    // The start time is converted to the guide's zone before being cut to
                    // midnight, so the local day decides the section. For example, 23:30 UTC in a
                    // zone two hours ahead is 01:30 local and goes under the next day.
                    DateTime day = DateTime.parse(s.getStartTime()).toDateTime(guide.getSummary().dateTimeZone).withTimeAtStartOfDay();
                    // A day seen for the first time adds a header, labelled TODAY for the current
                    // local day and with the formatted date otherwise. Sections are appended in
                    // the order days first appear, so their order follows the order of the
                    // results.
                    if (!dateList.contains(day.withTimeAtStartOfDay())) {
                        dateList.add(day.withTimeAtStartOfDay());
                        if (day.isEqual(DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay())) {
                            addSectionHeader(context.getString(R.string.TODAY));
                        } else {
                            addSectionHeader(headerDateFormatter.print(day));
                        }
                    }
                    // indexOf finds the section for this day whether it was just added or created
                    // earlier, so a session on a later page still joins the right section.
                    addItem(dateList.indexOf(day), s);
                }
            }
        }

        // A missing next link ends the chain. Otherwise the next page is requested through the
        // same callback.
        if (TextUtils.isEmpty(response.body().getNext())) {
            if (refreshListener != null) {
                refreshListener.onRefresh(false);
            }
        } else {
            callInProgress = api.getSessions(response.body().getNext());
            callInProgress.enqueue(this);
        }
    }

    /**
     * Does nothing without a guide. The requested window runs from the start of today minus four
     * days to the start of today plus four days, in the guide's zone. Both ends are formatted with
     * apiDateFormatter.
     */
    public void refresh() {
        if (guide == null) {
            return;
        }

        cancelCallIfInProgress();

        if (refreshListener != null) {
            refreshListener.onRefresh(true);
        }

        DateTime startTime = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay().minusDays(4);
        DateTime endTime = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay().plusDays(4);
        callInProgress = api.getSessions(guide.getGuideId(), apiDateFormatter.print(startTime), apiDateFormatter.print(endTime));
        callInProgress.enqueue(this);
    }

}
