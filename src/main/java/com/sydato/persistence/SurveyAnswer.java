/*
 * Holds one stored survey answer row as a plain object with nullable boxed fields, so each field
 * can carry SQL NULL. SurveyAnswerDao builds instances through the full constructor when reading
 * rows, reads them back through the getters when binding statements, and attaches them by calling
 * __setDaoSession. Once attached, delete, update and refresh forward to that DAO. Before
 * attachment, or after a null session is set, those three calls throw DaoException.
 */
package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "survey_answers".
 */
public class SurveyAnswer {

    /**
     * Primary key. It stays null for a new answer until an insert; then
     * SurveyAnswerDao.updateKeyAfterInsert stores the row id that SQLite assigned.
     */
    private Long id;
    private Integer surveyId;
    private Integer surveyVersion;
    private String questionUUID;
    private String contentType;
    private Integer objectId;
    private String questionType;
    private String answer;

    /**
     * Both session fields are transient and start null. Only __setDaoSession fills them, and a
     * null myDao is what marks the entity as detached.
     */
    private transient DaoSession daoSession;
    private transient SurveyAnswerDao myDao;

    public SurveyAnswer() {
    }

    public SurveyAnswer(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order read by SurveyAnswerDao.readEntity, so adding a
     * field means changing both places together, in the same position.
     */
    public SurveyAnswer(Long id, Integer surveyId, Integer surveyVersion, String questionUUID, String contentType, Integer objectId, String questionType, String answer) {
        this.id = id;
        this.surveyId = surveyId;
        this.surveyVersion = surveyVersion;
        this.questionUUID = questionUUID;
        this.contentType = contentType;
        this.objectId = objectId;
        this.questionType = questionType;
        this.answer = answer;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too. A later delete, update or refresh then fails in
        // __throwIfDetached with a DaoException rather than a NullPointerException.
        myDao = daoSession != null ? daoSession.getSurveyAnswerDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Integer getSurveyVersion() {
        return surveyVersion;
    }

    public void setSurveyVersion(Integer surveyVersion) {
        this.surveyVersion = surveyVersion;
    }

    public String getQuestionUUID() {
        return questionUUID;
    }

    public void setQuestionUUID(String questionUUID) {
        this.questionUUID = questionUUID;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Integer getObjectId() {
        return objectId;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
