package com.lornenex.app.dvr.control.entity;

import app.db.schema.DaoSession;

import com.lornenex.app.db.VideoParseStateInfoDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class VideoParseStateInfo {

    private Long v_id;
    private String v_name;
    private String v_path;
    /**
     * A new entity starts at -1 only through the no-arg constructor. The four-argument constructor
     * overwrites it with the caller's value.
     */
    private int v_parse_state = -1;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VideoParseStateInfoDao myDao;

    /**
     * Filled lazily from the track rows queried by v_id, then cached until
     * resetMVideoTrackInfoList clears it.
     */
    private List<VideoTrackInfo> mVideoTrackInfoList;

    public VideoParseStateInfo() {
    }

    public VideoParseStateInfo(Long v_id, String v_name, String v_path, int v_parse_state) {
        this.v_id = v_id;
        this.v_name = v_name;
        this.v_path = v_path;
        this.v_parse_state = v_parse_state;
    }

    /**
     * Passing null detaches the entity. After that, delete, refresh, update and the track list
     * getter all throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVideoParseStateInfoDao() : null;
    }

    public Long getV_id() {
        return v_id;
    }

    public void setV_id(Long v_id) {
        this.v_id = v_id;
    }

    public String getV_name() {
        return v_name;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public String getV_path() {
        return v_path;
    }

    public void setV_path(String v_path) {
        this.v_path = v_path;
    }

    public int getV_parse_state() {
        return v_parse_state;
    }

    public void setV_parse_state(int v_parse_state) {
        this.v_parse_state = v_parse_state;
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to a DAO context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO. Entity must be attached to a DAO context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<VideoTrackInfo> getMVideoTrackInfoList() {
        // Once loaded, later changes to the track rows are not seen until the list is reset.
        if (mVideoTrackInfoList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query. The second null
            // check keeps the first stored list, and both callers return that same list.
            List<VideoTrackInfo> mVideoTrackInfoListNew = daoSession.getVideoTrackInfoDao().queryByVideoId(v_id);
            synchronized (this) {
                if (mVideoTrackInfoList == null) {
                    mVideoTrackInfoList = mVideoTrackInfoListNew;
                }
            }
        }
        return mVideoTrackInfoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMVideoTrackInfoList() {
        mVideoTrackInfoList = null;
    }

}
