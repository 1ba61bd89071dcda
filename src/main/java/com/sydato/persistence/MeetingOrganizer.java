/*
 * Holds the organizer of one meeting as a stored row: the meeting id, organizer id, name,
 * position, company and avatar. It can also turn itself into a User model. saveOrganizer
 * overwrites the row already stored for the same meeting id by reusing that row's primary key, so
 * repeated saves for one meeting replace the row rather than add another. As with the other
 * entities, delete, refresh and update need the DAO attached through __setDaoSession and otherwise
 * throw DaoException.
 */
package com.sydato.persistence;

import com.sydato.models.AppProfile;
import com.sydato.models.User;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MeetingOrganizer {
    private Long id;

    private Integer meetingId;
    private Integer organizerId;
    private String firstName;
    private String lastName;
    private String position;
    private String company;
    private String avatarUrl;
    private String organizerIdLegacy;

    /**
     * Transient, so Java serialization skips it and a deserialized copy is detached until it is
     * attached again.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MeetingOrganizerDao myDao;

    /**
     * Argument order follows the entity's column order, which the DAO's readEntity relies on when
     * it passes cursor values by position.
     */
    public MeetingOrganizer(Long id, Integer meetingId, Integer organizerId,
            String firstName, String lastName, String position, String company,
            String avatarUrl, String organizerIdLegacy) {
        this.id = id;
        this.meetingId = meetingId;
        this.organizerId = organizerId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.position = position;
        this.company = company;
        this.avatarUrl = avatarUrl;
        this.organizerIdLegacy = organizerIdLegacy;
    }

    public MeetingOrganizer() {
    }

    public MeetingOrganizer(Long id) {
        this.id = id;
    }

    /**
     * Reuses the id of an organizer already stored for the same meeting
     * and stores the given organizer.
     */
    public static void saveOrganizer(final MeetingOrganizerDao meetingOrganizerDao, final MeetingOrganizer organizer) {
        QueryBuilder<MeetingOrganizer> query = meetingOrganizerDao.queryBuilder();
        // The empty WhereCondition array fills the varargs parameter with no further conditions,
        // so the query matches on meeting id alone.
        query.where(MeetingOrganizerDao.Properties.MeetingId.eq(organizer.meetingId), new WhereCondition[0]);
        // unique returns null when no row matches, and greenDAO throws DaoException when more than
        // one row matches. This depends on each meeting having at most one stored organizer.
        MeetingOrganizer result = query.unique();
        if (result != null) {
            // For example, if meeting 7 already has a stored organizer with id 3, the new
            // organizer takes id 3, and insertOrReplace overwrites row 3 instead of adding a
            // second row for meeting 7. Note that the caller's organizer object is changed.
            organizer.setId(result.id);
            meetingOrganizerDao.insertOrReplace(organizer);
        } else {
            // With no match, the organizer is written with whatever id it already carries.
            meetingOrganizerDao.insertOrReplace(organizer);
        }
    }

    public User toUser() {
        // Builds a new User that is not tied to any DAO. organizerId becomes the user id, not this
        // row's id, and company and position go into a fresh AppProfile instead of onto the User
        // itself.
        User user = new User();
        user.setId(organizerId);
        user.setAvatar(avatarUrl);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setAppProfile(new AppProfile());
        user.getAppProfile().setCompany(company);
        user.getAppProfile().setPosition(position);
        user.setLegacyUserId(organizerIdLegacy);
        return user;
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


    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getOrganizerId() {
        return this.organizerId;
    }

    public void setOrganizerId(Integer organizerId) {
        this.organizerId = organizerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, refresh and update
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getMeetingOrganizerDao() : null;
    }

    public String getOrganizerIdLegacy() {
        return organizerIdLegacy;
    }

    public void setOrganizerIdLegacy(String organizerIdLegacy) {
        this.organizerIdLegacy = organizerIdLegacy;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // Attachment is checked first, so a detached entity fails with a DaoException rather than
        // a NullPointerException on myDao.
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
        // Overwrites this object's fields with the row stored under its id, discarding unsaved
        // setter changes.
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
        myDao.update(this);
    }
}
