/*
 * Holds one scheduled guide event as a greenDAO entity whose start, end and registration times are
 * stored as "yyyy-MM-dd HH:mm:ss" wall-clock strings in the guide's time zone. After loading or
 * construction, initDates must be called with the guide zone. It parses those strings into
 * LocalDateTime fields, discards an end that is not after the start, and builds an Interval in the
 * device's default zone; until then the parsed fields and the interval stay null. The user-zoned
 * getters read the parsed fields, attach the guide zone and shift the result to the default zone.
 * A second constructor maps an ad hoc schedule item into the same string form, and delete, refresh
 * and update forward to the DAO attached through __setDaoSession.
 */
package com.sydato.persistence.guide;

import androidx.annotation.Nullable;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.details.Details;
import com.sydato.persistence.guide.details.session.LimitedEvent;
import com.sydato.util.TimeZoneUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GuideEvent implements Serializable, Details, LimitedEvent {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Joda formatters are immutable, so one static instance serves every parse; text that does not
     * match FORMAT makes parseLocalDateTime throw IllegalArgumentException.
     */
    private static final DateTimeFormatter formatter = DateTimeFormat.forPattern(FORMAT);
    private Long id;

    private Integer guideId;

    private String importId;

    private String name;

    private String description;

    private String imageString;

    private Boolean allowRating;

    private Boolean allowAdd;

    private Boolean deleted;

    private String lastUpdatedString;

    private String locationString;

    private String linkString;

    private Boolean sessionDiscussionPostingDisabled;

    private String tracks;

    private Integer rank;

    private Boolean allDay;

    private Integer maxCapacity;

    private Integer registeredAttendees;

    private Boolean waitlist;

    private Boolean registrationRequired;

    private String localRegistrationStartTimeString;

    private String guideZonedStartTimeString;

    private String guideZonedEndTimeString;

    private String quickInfo;

    private Interval interval;

    private DateTimeZone guideTimeZone;

    private LocalDateTime guideZonedStartTime;

    @Nullable
    private LocalDateTime guideZonedEndTime;

    @Nullable
    private LocalDateTime localRegistrationStartTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideEventDao myDao;


    /**
     * Turns an absolute Date into the wall-clock text it shows in the given zone. For example,
     * 12:00 UTC with a +02:00 zone becomes a LocalDateTime of 14:00, and the result is
     * "...14:00:00". toDate reinterprets that wall-clock time in the default zone, and
     * SimpleDateFormat prints it in that same zone, so the digits survive unchanged.
     */
    public static String convertToGuideZonedDateTimeString(Date date, DateTimeZone zone) {
        DateTime dateTime = new DateTime(date);
        dateTime = dateTime.withZone(zone);
        LocalDateTime normLocalDate = dateTime.toLocalDateTime();
        date = normLocalDate.toDate();
        // A new SimpleDateFormat is built on each call because that class is not thread-safe,
        // unlike the shared Joda formatter.
        SimpleDateFormat sdf = new SimpleDateFormat(GuideEvent.FORMAT);
        return sdf.format(date);
    }

    public static LocalDateTime parseLocalDateTime(String startTime) {
        return formatter.parseLocalDateTime(startTime);
    }

    /**
     * Guards the active-entity methods: a DaoException is thrown unless __setDaoSession was given
     * a non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Builds the interval from the user-zoned start and end, so it needs guideZonedStartTime and
     * guideTimeZone already set by initDates.
     */
    private GuideEvent setInterval(){
        DateTime startDateTime = getUserZonedStartTime();
        DateTime endDateTime = getUserZonedEndTime();
        if (endDateTime == null) {
            // With no end time, the interval runs to the next calendar day after the start, at the
            // current wall-clock time in the default zone. For example, a start on the 5th read at
            // 09:30 gives an end of the 6th at 09:30.
            endDateTime = startDateTime.toLocalDate()
                    .plusDays(1)
                    .toDateTimeAtCurrentTime(DateTimeZone.getDefault());
        }
        interval = new Interval(startDateTime, endDateTime);
        return this;
    }

    /**
     * Copies an ad hoc item into this entity's string form; importId, imageString and quickInfo
     * stay null, and the parsed times and interval stay unset until initDates runs.
     */
    public GuideEvent(AdHocScheduleItem adHocScheduleItem, DateTimeZone timeZone) {
        id = adHocScheduleItem.getId();
        guideId = adHocScheduleItem.getGuideId();
        name = adHocScheduleItem.getTitle();
        description = adHocScheduleItem.getDescription();

        // Chained assignment sets all three flags to false in one statement.
        allowRating = allowAdd =deleted = false;
        lastUpdatedString = null;

        // A location address takes precedence; the location name is used only when the address is
        // null.
        if (adHocScheduleItem.getLocationAddress() != null) {
            locationString = adHocScheduleItem.getLocationAddress();
        } else {
            locationString = adHocScheduleItem.getLocationName();
        }

        linkString = null;
        // The item's instants are stored as wall-clock strings in the supplied zone, matching the
        // format that initDates later parses.
        guideZonedStartTimeString = convertToGuideZonedDateTimeString(
                adHocScheduleItem.getStartTime(), timeZone);
        guideZonedEndTimeString = convertToGuideZonedDateTimeString(
                adHocScheduleItem.getEndTime(), timeZone);
        tracks = null;
        rank = 0;
        allDay = adHocScheduleItem.getAllDay();
        maxCapacity = 0;
        registeredAttendees = 0;
        waitlist = false;
        registrationRequired = false;
        localRegistrationStartTimeString = null;
    }

    public GuideEvent() {
    }

    public GuideEvent(Long id) {
        this.id = id;
    }

    /**
     * Takes every stored column; times arrive as strings only, so initDates is still needed before
     * any time getter or getInterval gives a value.
     */
    public GuideEvent(Long id, Integer guideId, String importId, String name, String description, String imageString, Boolean allowRating, Boolean allowAdd, Boolean deleted, String lastUpdatedString, String locationString, String linkString, Boolean sessionDiscussionPostingDisabled, String guideZonedStartTimeString, String guideZonedEndTimeString, String tracks, Integer rank, Boolean allDay, Integer maxCapacity, Integer registeredAttendees, Boolean waitlist, Boolean registrationRequired, String localRegistrationStartTimeString, String quickInfo) {
        this.id = id;
        this.guideId = guideId;
        this.importId = importId;
        this.name = name;
        this.description = description;
        this.imageString = imageString;
        this.allowRating = allowRating;
        this.allowAdd = allowAdd;
        this.deleted = deleted;
        this.lastUpdatedString = lastUpdatedString;
        this.locationString = locationString;
        this.linkString = linkString;
        this.sessionDiscussionPostingDisabled = sessionDiscussionPostingDisabled;
        this.guideZonedStartTimeString = guideZonedStartTimeString;
        this.guideZonedEndTimeString = guideZonedEndTimeString;
        this.tracks = tracks;
        this.rank = rank;
        this.allDay = allDay;
        this.maxCapacity = maxCapacity;
        this.registeredAttendees = registeredAttendees;
        this.waitlist = waitlist;
        this.registrationRequired = registrationRequired;
        this.localRegistrationStartTimeString = localRegistrationStartTimeString;
        this.quickInfo = quickInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public Boolean getAllowRating() {
        return allowRating;
    }

    public void setAllowRating(Boolean allowRating) {
        this.allowRating = allowRating;
    }

    public Boolean getAllowAdd() {
        return allowAdd;
    }

    public void setAllowAdd(Boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getLastUpdatedString() {
        return lastUpdatedString;
    }

    public void setLastUpdatedString(String lastUpdatedString) {
        this.lastUpdatedString = lastUpdatedString;
    }

    public String getLocationString() {
        return locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public String getLinkString() {
        return linkString;
    }

    public void setLinkString(String linkString) {
        this.linkString = linkString;
    }

    public void setSessionDiscussionPostingDisabled(Boolean sessionDiscussionPostingDisabled) {
        this.sessionDiscussionPostingDisabled = sessionDiscussionPostingDisabled;
    }

    public Boolean getSessionDiscussionPostingDisabled() {
        return this.sessionDiscussionPostingDisabled;
    }

    public String getGuideZonedStartTimeString() {
        return guideZonedStartTimeString;
    }

    /**
     * Set the guide zoned time string for the start of this event. This is the time read from the
     * DB directly without any time zone translations, so all operations with it will be local to
     * guide's time zone.
     */
    public void setGuideZonedStartTimeString(String guideZonedStartTimeString) {
        this.guideZonedStartTimeString = guideZonedStartTimeString;
    }

    public String getGuideZonedEndTimeString() {
        return guideZonedEndTimeString;
    }

    /**
     * Set the guide zoned time string for the end of this event. This is the time read from the
     * DB directly without any time zone translations, so all operations with it will be local to
     * guide's time zone.
     */
    public void setGuideZonedEndTimeString(String guideZonedEndTimeString) {
        this.guideZonedEndTimeString = guideZonedEndTimeString;
    }

    /**
     * Get the user zoned (user's default time zone) time for the start of this event. This is
     * computed by adding the event time zone to the guide zoned time, and converting the result to
     * the user's default time zone.
     */
    public DateTime getUserZonedStartTime() {
        // Reads the parsed start, so initDates must have run first. TimeZoneUtil pins the
        // guide-zone wall-clock time to an instant, and withZone only changes how that instant is
        // shown.
        return TimeZoneUtil.addTimeZoneToDateTime(guideZonedStartTime, guideTimeZone)
                .withZone(DateTimeZone.getDefault());
    }

    @Nullable
    public DateTime getUserZonedEndTime() {
        // Returns null both when no end string was stored and when initDates dropped an end that
        // was not after the start.
        if (guideZonedEndTime != null) {
            return TimeZoneUtil.addTimeZoneToDateTime(guideZonedEndTime, guideTimeZone)
                    .withZone(DateTimeZone.getDefault());
        } else {
            return null;
        }
    }

    @Nullable
    public LocalDateTime getUserZonedLocalEndTime() {
        if (guideZonedEndTime != null) {
            // getUserZonedEndTime cannot return null here because the same field was just checked.
            return getUserZonedEndTime().toLocalDateTime();
        } else {
            return null;
        }
    }

    public LocalDateTime getUserZonedLocalStartTime() {
        // Unlike the end-time getter, this one carries no @Nullable, yet it returns null whenever
        // initDates has not parsed a start.
        if (guideZonedStartTime != null) {
            return getUserZonedStartTime().toLocalDateTime();
        } else {
            return null;
        }
    }

    @Nullable
    public LocalDateTime getUserZonedLocalRegistrationStartTime() {
        // The registration time is converted with the guide zone, the same as the event times,
        // even though its field and string are named local.
        if (localRegistrationStartTime != null) {
            return getUserZonedRegistrationStartTime().toLocalDateTime();
        }
        return null;
    }

    @Nullable
    public DateTime getUserZonedRegistrationStartTime() {
        if (localRegistrationStartTime != null) {
            // Returns null when no registration start string was stored or initDates has not run.
            return TimeZoneUtil.addTimeZoneToDateTime(localRegistrationStartTime, guideTimeZone)
                    .withZone(DateTimeZone.getDefault());
        }
        return null;
    }

    public String getTracks() {
        return tracks;
    }

    public void setTracks(String tracks) {
        this.tracks = tracks;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getRegisteredAttendees() {
        return registeredAttendees;
    }

    public void setRegisteredAttendees(Integer registeredAttendees) {
        this.registeredAttendees = registeredAttendees;
    }

    public Integer getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(Integer maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public Boolean getWaitlist() {
        return waitlist;
    }

    public void setWaitlist(Boolean waitlist) {
        this.waitlist = waitlist;
    }

    public Boolean getRegistrationRequired() {
        return registrationRequired;
    }

    public void setRegistrationRequired(Boolean registrationRequired) {
        this.registrationRequired = registrationRequired;
    }

    public String getLocalRegistrationStartTimeString() {
        return localRegistrationStartTimeString;
    }

    public void setLocalRegistrationStartTimeString(String localRegistrationStartTimeString) {
        this.localRegistrationStartTimeString = localRegistrationStartTimeString;
    }

    @Override @Nullable
    public LocalDateTime getGuideZonedEndTime() {
        return guideZonedEndTime;
    }

    @Override
    public LocalDateTime getGuideZonedStartTime() {
        return guideZonedStartTime;
    }

    public Interval getInterval() {
        return interval;
    }

    /**
     * Parses the stored time strings in the given guide time zone, drops an end time that is not
     * after the start time and computes the event interval.
     */
    public GuideEvent initDates(DateTimeZone guideTimeZone) {
        // The zone is stored before parsing so that setInterval and every user-zoned getter can
        // convert with it.
        this.guideTimeZone = guideTimeZone;
        if (this.guideZonedEndTimeString != null) {
            this.guideZonedEndTime = parseLocalDateTime(this.guideZonedEndTimeString);
        }

        if (this.guideZonedStartTimeString != null) {
            this.guideZonedStartTime = parseLocalDateTime(this.guideZonedStartTimeString);
        }

        // For example, a start of 10:00 and an end of 10:00 (or 09:00) fails isAfter, so the end
        // is cleared. setInterval then falls back to a next-day end, and the end getters return
        // null.
        if (this.guideZonedEndTime!=null && !this.guideZonedEndTime.isAfter(this.guideZonedStartTime)) {
            this.guideZonedEndTime = null;
        }

        if (this.localRegistrationStartTimeString != null) {
            this.localRegistrationStartTime = parseLocalDateTime(this.localRegistrationStartTimeString);
        }

        // Runs last because it reads the start, the possibly cleared end and the guide zone set
        // above; returning this lets callers chain after loading.
        setInterval();
        return this;
    }

    @Nullable
    public String getQuickInfo() { return quickInfo; }

    public void setQuickInfo(@Nullable String quickInfo) { this.quickInfo = quickInfo; }

    @Override
    public int getType() {
        // Always returns the constant 1, whatever the entity's state.
        return 1;
    }

    @Override
    public String getLabel() {
        // Always null for this type.
        return null;
    }

    @Override
    public String toString() {
        // Prints only the id, so it shows "null" for an unsaved entity with no id.
        return String.valueOf(id);
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity so that later delete,
        // refresh or update calls throw.
        myDao = daoSession != null ? daoSession.getGuideEventDao() : null;
    }
}
