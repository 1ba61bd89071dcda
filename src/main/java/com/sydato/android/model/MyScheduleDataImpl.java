/*
 * Implements MyScheduleData over a list of ScheduleRowData, with each position used as an index
 * into that list. The checked positions list is returned as it was passed in. Alarm text is stored
 * on the row objects themselves, so adding or removing it changes rows that other holders of the
 * list also see.
 */
package com.sydato.android.model;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

public class MyScheduleDataImpl implements MyScheduleData {

    final private List<Integer> checkedPositions;

    final private List<ScheduleRowData> rowDataList;

    final private TimeZone timeZone;

    public MyScheduleDataImpl(List<Integer> checkedPositions, List<ScheduleRowData> rowDataList, TimeZone timeZone) {
        this.checkedPositions = checkedPositions;
        this.rowDataList = rowDataList;
        this.timeZone = timeZone;
    }

    private ScheduleRowData getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the row list.
        return rowDataList.get(position);
    }

    @Override
    public void addAlarmString(int position, String s) {
        getItem(position).alarmString = s;
    }

    @Override
    public AdHocScheduleItem getAdHocScheduleItem(int position) {
        return getItem(position).adHocScheduleItem;
    }

    @Override
    public long getEventId(int position) {
        return getItem(position).eventId;
    }

    @Override
    public String getEventTitle(int position) {
        return getItem(position).eventTitleString;
    }

    @Override
    public GuideEvent getGuideEvent(int position) {
        return getItem(position).guideEvent;
    }

    @Override
    public List<Integer> getPositions() {
        return checkedPositions;
    }

    @Override
    public Date getStartDate(int position) {
        // An ad hoc row already holds its start Date. A guide event first needs its dates computed
        // for the stored time zone.
        if (isAdHoc(position)) {
            return getAdHocScheduleItem(position).getStartTime();
        } else {
            GuideEvent guideEvent = getGuideEvent(position);

            // Must run before getInterval so the interval reflects this time zone; it is repeated
            // on every call.
            guideEvent.initDates(DateTimeZone.forTimeZone(timeZone));

            return guideEvent.getInterval().getStart().toDate();
        }
    }

    @Override
    public boolean hasAlarm(int position) {
        return getItem(position).hasAlarm();
    }

    @Override
    public boolean isAdHoc(int position) {
        return getItem(position).isAdHocEvent;
    }

    @Override
    public void removeAlarmString(int position) {
        // Clears the text to null; whether a row counts as having an alarm is decided by
        // ScheduleRowData.hasAlarm.
        getItem(position).alarmString = null;
    }
}
