package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.joda.time.Interval;

/**
 * Entity mapped to table "ad_hoc_shedule_item".
 */
public class AdHocScheduleItem implements GreenDaoSyncable, GuideProvider<Long> {

    private Long id;
    private Integer userId;
    private Integer builderId;
    private Integer guideId;
    private String productIdentifier;
    private String title;
    private String description;
    private Boolean allDay;
    private Date startTime;
    private Date endTime;
    private Integer reminderMinutesBefore;
    private String locationName;
    private Double locationLat;
    private Double locationLon;
    private String locationAddress;
    private String locationStreet;
    private String locationCity;
    private String locationZipcode;
    private String locationState;
    private String locationCountry;
    private String clientId;
    private Boolean hidden;
    private Integer meetingId;
    private String externalLink;
    private Long edited;
    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<Guest> guestList;

    public AdHocScheduleItem() {
    }

    public AdHocScheduleItem(Long id, Integer userId, Integer builderId, Integer guideId, String productIdentifier, String title, String description, Boolean allDay, Date startTime, Date endTime, Integer reminderMinutesBefore, String locationName, Double locationLat, Double locationLon, String locationAddress, String locationStreet, String locationCity, String locationZipcode, String locationState, String locationCountry, String clientId, Boolean hidden, Integer meetingId, String externalLink, Long edited, Long received) {
        this.id = id;
        this.userId = userId;
        this.builderId = builderId;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.title = title;
        this.description = description;
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.reminderMinutesBefore = reminderMinutesBefore;
        this.locationName = locationName;
        this.locationLat = locationLat;
        this.locationLon = locationLon;
        this.locationAddress = locationAddress;
        this.locationStreet = locationStreet;
        this.locationCity = locationCity;
        this.locationZipcode = locationZipcode;
        this.locationState = locationState;
        this.locationCountry = locationCountry;
        this.clientId = clientId;
        this.hidden = hidden;
        this.meetingId = meetingId;
        this.externalLink = externalLink;
        this.edited = edited;
        this.received = received;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getBuilderId() {
        return builderId;
    }

    public void setBuilderId(Integer builderId) {
        this.builderId = builderId;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /** The time the item takes, from its start to its end (an empty interval at the start when it has no later end). */
    public Interval getInterval() {
        long start = startTime.getTime();
        return new Interval(start, endTime != null && endTime.after(startTime) ? endTime.getTime() : start);
    }

    public Integer getReminderMinutesBefore() {
        return reminderMinutesBefore;
    }

    public void setReminderMinutesBefore(Integer reminderMinutesBefore) {
        this.reminderMinutesBefore = reminderMinutesBefore;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Double getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(Double locationLat) {
        this.locationLat = locationLat;
    }

    public Double getLocationLon() {
        return locationLon;
    }

    public void setLocationLon(Double locationLon) {
        this.locationLon = locationLon;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationStreet() {
        return locationStreet;
    }

    public void setLocationStreet(String locationStreet) {
        this.locationStreet = locationStreet;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationZipcode() {
        return locationZipcode;
    }

    public void setLocationZipcode(String locationZipcode) {
        this.locationZipcode = locationZipcode;
    }

    public String getLocationState() {
        return locationState;
    }

    public void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    public void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Integer getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Integer meetingId) {
        this.meetingId = meetingId;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    @Override
    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    @Override
    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }

    /** To-many relationship, resolved on first access. */
    public List<Guest> getGuestList() {
        if (guestList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Guest> guestListNew = daoSession.getGuestDao()._queryAdHocScheduleItem_GuestList(id);
            synchronized (this) {
                if (guestList == null) {
                    guestList = guestListNew;
                }
            }
        }
        return guestList;
    }
}
