/*
 * Holds one key/value pair from the guidebook_options table, with both parts kept as strings and a
 * Long row id. The class only stores and returns what it is given through its constructor and
 * accessors. The session handed to __setDaoSession is kept, but nothing in the class reads it.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_options".
 */
public class GuideOption {

    private Long id;
    private String key;
    private String value;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public GuideOption() {
    }

    public GuideOption(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
