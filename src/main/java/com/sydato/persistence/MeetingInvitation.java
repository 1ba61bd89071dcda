/*
 * Holds one invitation row for the meeting_invitation table: a meeting, an invitation status and a
 * copy of the invited guest's name, position, company and avatar. MeetingInvitationDao builds
 * instances through the full constructor when reading rows, and reads them back through the
 * getters when binding insert or update statements, so the fields here must stay matched with that
 * DAO's column list. Once the DAO attaches an instance, __setDaoSession stores the session's DAO,
 * and only then can delete, refresh and update run. A detached instance throws DaoException from
 * each of the three.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

public class MeetingInvitation {
    /**
     * These are the status strings to compare getStatus against. setStatus does not check that a
     * value is one of them, so any string, or null, is kept and persisted as it is.
     */
    public static final String PENDING_STATUS = "Pending";
    public static final String ACCEPTED_STATUS = "Accepted";
    public static final String REJECTED_STATUS = "Rejected";

    /**
     * Primary key. It is null until the row is inserted; after that the DAO writes the SQLite row
     * id back here through setId.
     */
    private Long id;

    private Integer meetingId;

    private String status;

    private Integer guestId;
    private String guestFirstName;
    private String guestLastName;
    private String guestPosition;
    private String guestCompany;
    private String guestAvatarUrl;
    private Integer guideId;
    /**
     * Both timestamps are plain Long values stored in INTEGER columns; nothing in this class fills
     * them in, so they stay null unless a caller sets them.
     */
    private Long lastUpdated;
    private Long createdAt;
    private String guestIdLegacy;

    /**
     * Transient fields are skipped by Java serialization, so a deserialized copy arrives detached,
     * and its delete, refresh and update throw until the DAO attaches it again.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MeetingInvitationDao myDao;

    /**
     * Argument order follows the table's column order 0 to 12, which
     * MeetingInvitationDao.readEntity relies on when it passes cursor values by position.
     */
    public MeetingInvitation(Long id, Integer meetingId, String status,
            Integer guestId, String guestFirstName, String guestLastName,
            String guestPosition, String guestCompany, String guestAvatarUrl,
            Integer guideId, Long lastUpdated, Long createdAt,
            String guestIdLegacy) {
        this.id = id;
        this.meetingId = meetingId;
        this.status = status;
        this.guestId = guestId;
        this.guestFirstName = guestFirstName;
        this.guestLastName = guestLastName;
        this.guestPosition = guestPosition;
        this.guestCompany = guestCompany;
        this.guestAvatarUrl = guestAvatarUrl;
        this.guideId = guideId;
        this.lastUpdated = lastUpdated;
        this.createdAt = createdAt;
        this.guestIdLegacy = guestIdLegacy;
    }

    public MeetingInvitation() {
    }

    public MeetingInvitation(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMeetingId() {
        return this.meetingId;
    }

    public void setMeetingId(Integer meetingId) {
        this.meetingId = meetingId;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getGuestId() {
        return this.guestId;
    }

    public void setGuestId(Integer guestId) {
        this.guestId = guestId;
    }

    public String getGuestFirstName() {
        return this.guestFirstName;
    }

    public void setGuestFirstName(String guestFirstName) {
        this.guestFirstName = guestFirstName;
    }

    public String getGuestLastName() {
        return this.guestLastName;
    }

    public void setGuestLastName(String guestLastName) {
        this.guestLastName = guestLastName;
    }

    public String getGuestPosition() {
        return this.guestPosition;
    }

    public void setGuestPosition(String guestPosition) {
        this.guestPosition = guestPosition;
    }

    public String getGuestCompany() {
        return this.guestCompany;
    }

    public void setGuestCompany(String guestCompany) {
        this.guestCompany = guestCompany;
    }

    public String getGuestAvatarUrl() {
        return this.guestAvatarUrl;
    }

    public void setGuestAvatarUrl(String guestAvatarUrl) {
        this.guestAvatarUrl = guestAvatarUrl;
    }

    public Integer getGuideId() {
        return this.guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and the active-entity methods
        // below then throw DaoException.
        myDao = daoSession != null ? daoSession.getMeetingInvitationDao() : null;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getGuestIdLegacy() {
        return guestIdLegacy;
    }

    public void setGuestIdLegacy(String guestIdLegacy) {
        this.guestIdLegacy = guestIdLegacy;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // Attachment is checked first, so a detached entity fails with a clear DaoException rather
        // than a NullPointerException on myDao.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields with the row currently stored under its id, discarding
        // any changes made through the setters since the last write.
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every column for the row with this id, nulls included, so clearing a field with a
        // setter and then calling update also clears it in the table.
        myDao.update(this);
    }
}
