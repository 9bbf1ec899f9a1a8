package com.lornenex.app.media.entity;

import app.db.schema.DaoSession;

import com.lornenex.app.db.M7VideoFileDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Video file entity whose four telemetry lists load lazily through the DaoSession given to
 * __setDaoSession.
 */
public class M7VideoFile {
    /**
     * Key that all four list queries filter on. A null value is passed to them as it is.
     */
    private Long v_id;
    private String v_name;
    /**
     * -1 is the parse state of a file made with the empty constructor, before any state is set.
     */
    private int v_parse_state = -1;
    private String v_path;

    public M7VideoFile() {
    }

    public M7VideoFile(Long v_id, String v_name, String v_path, int v_parse_state) {
        this.v_id = v_id;
        this.v_name = v_name;
        this.v_path = v_path;
        this.v_parse_state = v_parse_state;
    }

    /**
     * Null means not loaded yet. A reset sets a list back to null so that the next getter queries
     * again.
     */
    private List<GPSInfo> mGPSInfoList;
    private List<PoseInfo> mPoseInfoList;
    private List<OBDInfo> mOBDInfoList;
    private List<AccSpeedInfo> mAccSpeedInfoList;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient M7VideoFileDao myDao;

    public Long getV_id() {
        return v_id;
    }

    public String getV_name() {
        return v_name;
    }

    public int getV_parse_state() {
        return v_parse_state;
    }

    public String getV_path() {
        return v_path;
    }

    public void setV_id(Long v_id) {
        this.v_id = v_id;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public void setV_parse_state(int v_parse_state) {
        this.v_parse_state = v_parse_state;
    }

    public void setV_path(String v_path) {
        this.v_path = v_path;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the
     * target entity.
     */
    public List<GPSInfo> getMGPSInfoList() {
        // The query runs outside the lock, so two threads may both query. Only the first stored
        // result is kept, and both threads return that one.
        if (mGPSInfoList == null) {
            final DaoSession daoSession = this.daoSession;
            // Thrown for an entity that was never attached or was detached by passing null to
            // __setDaoSession.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<GPSInfo> mGPSInfoListNew = daoSession.getGPSInfoDao().queryByVId(v_id);
            // Checking again inside the lock keeps a list another thread stored meanwhile, so
            // every caller gets the same instance.
            synchronized (this) {
                if (mGPSInfoList == null) {
                    mGPSInfoList = mGPSInfoListNew;
                }
            }
        }
        return mGPSInfoList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMGPSInfoList() {
        mGPSInfoList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the
     * target entity.
     */
    public List<PoseInfo> getMPoseInfoList() {
        // Same lazy loading, where the first result wins, as the GPS list.
        if (mPoseInfoList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PoseInfo> mPoseInfoListNew = daoSession.getPoseInfoDao().queryByVId(v_id);
            synchronized (this) {
                if (mPoseInfoList == null) {
                    mPoseInfoList = mPoseInfoListNew;
                }
            }
        }
        return mPoseInfoList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMPoseInfoList() {
        mPoseInfoList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the
     * target entity.
     */
    public List<OBDInfo> getMOBDInfoList() {
        // Same lazy loading, where the first result wins, as the GPS list.
        if (mOBDInfoList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<OBDInfo> mOBDInfoListNew = daoSession.getOBDInfoDao()._queryVideoInfo_Obdinfo(v_id);
            synchronized (this) {
                if (mOBDInfoList == null) {
                    mOBDInfoList = mOBDInfoListNew;
                }
            }
        }
        return mOBDInfoList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMOBDInfoList() {
        mOBDInfoList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the
     * target entity.
     */
    public List<AccSpeedInfo> getMAccSpeedInfoList() {
        // Same lazy loading, where the first result wins, as the GPS list.
        if (mAccSpeedInfoList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<AccSpeedInfo> mAccSpeedInfoListNew = daoSession.getAccSpeedInfoDao().queryByVId(v_id);
            synchronized (this) {
                if (mAccSpeedInfoList == null) {
                    mAccSpeedInfoList = mAccSpeedInfoListNew;
                }
            }
        }
        return mAccSpeedInfoList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMAccSpeedInfoList() {
        mAccSpeedInfoList = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only when __setDaoSession gets a non-null session, so delete, refresh and
        // update all need an attached entity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing both references. Afterwards, list loads of
        // unloaded lists and delete, refresh and update throw DaoException.
        myDao = daoSession != null ? daoSession.getM7VideoFileDao() : null;
    }
}
