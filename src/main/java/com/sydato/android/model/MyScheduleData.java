/*
 * Position-indexed access to schedule rows, where each row is either an ad hoc item or a guide
 * event. It also gives the list of checked positions and the alarm text for each row.
 */
package com.sydato.android.model;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Date;
import java.util.List;

public interface MyScheduleData {

    public void addAlarmString(int position, String s);

    public AdHocScheduleItem getAdHocScheduleItem(int position);

    public long getEventId(int position);

    public String getEventTitle(int position);

    public GuideEvent getGuideEvent(int position);

    public List<Integer> getPositions();

    Date getStartDate(int position);

    public boolean hasAlarm(int position);

    public boolean isAdHoc(int position);

    public void removeAlarmString(int position);

}
