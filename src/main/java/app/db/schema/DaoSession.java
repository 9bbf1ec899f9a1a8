/*
 * Holds one DAO per entity type for a single greenDAO session. The constructor takes the config
 * map built by DaoMaster and clones each config. It gives each clone an identity scope of the
 * requested type, builds the DAO over that clone, and registers the DAO under its entity class.
 * Every field is final and set once. The config fields are kept so clearDaoCaches can reach each
 * identity scope. Sessions from one master share the database but keep separate identity scopes,
 * so entities cached by one session are not seen by another.
 */
package app.db.schema;

import com.lornenex.app.db.AccSpeedInfoDao;
import com.lornenex.app.db.DeviceInfoDao;
import com.lornenex.app.db.DeviceLogInfoDao;
import com.lornenex.app.db.DvrInfoCmdInfoDao;
import com.lornenex.app.db.GPSInfoDao;
import com.lornenex.app.db.LocalFileInfoDao;
import com.lornenex.app.db.M7VideoFileDao;
import com.lornenex.app.db.OBDInfoDao;
import com.lornenex.app.db.PoseInfoDao;
import com.lornenex.app.db.VideoParseStateInfoDao;
import com.lornenex.app.db.VideoTrackInfoDao;
import com.lornenex.app.dvr.control.entity.DeviceInfo;
import com.lornenex.app.dvr.control.entity.DvrInfoCmdInfo;
import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.app.dvr.control.entity.VideoParseStateInfo;
import com.lornenex.app.dvr.control.entity.VideoTrackInfo;
import com.lornenex.app.dvr.control.entity.exception.DeviceLogInfo;
import com.lornenex.app.media.entity.AccSpeedInfo;
import com.lornenex.app.media.entity.GPSInfo;
import com.lornenex.app.media.entity.M7VideoFile;
import com.lornenex.app.media.entity.OBDInfo;
import com.lornenex.app.media.entity.PoseInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each one's identity scope caches the entities
     * loaded through this session's DAO for that table.
     */
    public final org.greenrobot.greendao.internal.DaoConfig deviceInfoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig dvrInfoCmdInfoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig localFileInfoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig videoParseStateInfoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig videoTrackInfoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig deviceLogInfoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig accSpeedInfoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig gpsInfoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig m7VideoFileConfig;
    public final org.greenrobot.greendao.internal.DaoConfig obdInfoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig poseInfoConfig;

    /**
     * Built once in the constructor and exposed both as public fields and through the getters
     * below, which return these same instances.
     */
    public final DeviceInfoDao deviceInfoDao;
    public final DvrInfoCmdInfoDao dvrInfoCmdInfoDao;
    public final LocalFileInfoDao localFileInfoDao;
    public final VideoParseStateInfoDao videoParseStateInfoDao;
    public final VideoTrackInfoDao videoTrackInfoDao;
    public final DeviceLogInfoDao deviceLogInfoDao;
    public final AccSpeedInfoDao accSpeedInfoDao;
    public final GPSInfoDao gpsInfoDao;
    public final M7VideoFileDao m7VideoFileDao;
    public final OBDInfoDao obdInfoDao;
    public final PoseInfoDao poseInfoDao;

    /**
     * configMap must hold an entry for every DAO class used below. A missing key makes
     * configMap.get return null, and the following clone call throws a NullPointerException.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig>
            configMap) {
        super(db);

        // The session works on a clone, so calling initIdentityScope on it does not alter the entry
        // held in configMap.
        deviceInfoConfig = configMap.get(DeviceInfoDao.class).clone();
        // The type comes from DaoMaster.newSession, which passes Session unless the caller picks
        // another scope type.
        deviceInfoConfig.initIdentityScope(type);

        dvrInfoCmdInfoConfig = configMap.get(DvrInfoCmdInfoDao.class).clone();
        dvrInfoCmdInfoConfig.initIdentityScope(type);

        localFileInfoConfig = configMap.get(LocalFileInfoDao.class).clone();
        localFileInfoConfig.initIdentityScope(type);

        videoParseStateInfoConfig = configMap.get(VideoParseStateInfoDao.class).clone();
        videoParseStateInfoConfig.initIdentityScope(type);

        videoTrackInfoConfig = configMap.get(VideoTrackInfoDao.class).clone();
        videoTrackInfoConfig.initIdentityScope(type);

        deviceLogInfoConfig = configMap.get(DeviceLogInfoDao.class).clone();
        deviceLogInfoConfig.initIdentityScope(type);

        accSpeedInfoConfig = configMap.get(AccSpeedInfoDao.class).clone();
        accSpeedInfoConfig.initIdentityScope(type);

        gpsInfoConfig = configMap.get(GPSInfoDao.class).clone();
        gpsInfoConfig.initIdentityScope(type);

        m7VideoFileConfig = configMap.get(M7VideoFileDao.class).clone();
        m7VideoFileConfig.initIdentityScope(type);

        obdInfoConfig = configMap.get(OBDInfoDao.class).clone();
        obdInfoConfig.initIdentityScope(type);

        poseInfoConfig = configMap.get(PoseInfoDao.class).clone();
        poseInfoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, so each DAO starts
        // with its own initialised clone and a reference back to this session.
        deviceInfoDao = new DeviceInfoDao(deviceInfoConfig, this);
        dvrInfoCmdInfoDao = new DvrInfoCmdInfoDao(dvrInfoCmdInfoConfig, this);
        localFileInfoDao = new LocalFileInfoDao(localFileInfoConfig, this);
        videoParseStateInfoDao = new VideoParseStateInfoDao(videoParseStateInfoConfig, this);
        videoTrackInfoDao = new VideoTrackInfoDao(videoTrackInfoConfig, this);
        deviceLogInfoDao = new DeviceLogInfoDao(deviceLogInfoConfig, this);
        accSpeedInfoDao = new AccSpeedInfoDao(accSpeedInfoConfig, this);
        gpsInfoDao = new GPSInfoDao(gpsInfoConfig, this);
        m7VideoFileDao = new M7VideoFileDao(m7VideoFileConfig, this);
        obdInfoDao = new OBDInfoDao(obdInfoConfig, this);
        poseInfoDao = new PoseInfoDao(poseInfoConfig, this);

        // Generic session calls that take only an entity, such as insert or delete, find the DAO
        // by the entity's class. An entity class without an entry here cannot be handled that way,
        // and two DAOs for one class would leave only one registered.
        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(DvrInfoCmdInfo.class, dvrInfoCmdInfoDao);
        registerDao(LocalFileInfo.class, localFileInfoDao);
        registerDao(VideoParseStateInfo.class, videoParseStateInfoDao);
        registerDao(VideoTrackInfo.class, videoTrackInfoDao);
        registerDao(DeviceLogInfo.class, deviceLogInfoDao);
        registerDao(AccSpeedInfo.class, accSpeedInfoDao);
        registerDao(GPSInfo.class, gpsInfoDao);
        registerDao(M7VideoFile.class, m7VideoFileDao);
        registerDao(OBDInfo.class, obdInfoDao);
        registerDao(PoseInfo.class, poseInfoDao);
    }
    
    /**
     * Calls clearIdentityScope on every config of this session. A config field added above must
     * also be added here, or it is skipped.
     */
    public void clearDaoCaches(){
        // Clearing drops the cached entities, so later loads read rows from the database again
        // rather than return objects already held in memory. This matters after the tables were
        // changed outside this session.
        deviceInfoConfig.clearIdentityScope();
        dvrInfoCmdInfoConfig.clearIdentityScope();
        localFileInfoConfig.clearIdentityScope();
        videoParseStateInfoConfig.clearIdentityScope();
        videoTrackInfoConfig.clearIdentityScope();
        deviceLogInfoConfig.clearIdentityScope();
        accSpeedInfoConfig.clearIdentityScope();
        gpsInfoConfig.clearIdentityScope();
        m7VideoFileConfig.clearIdentityScope();
        obdInfoConfig.clearIdentityScope();
        poseInfoConfig.clearIdentityScope();
    }

    /**
     * Plain accessors with no lazy creation. Each returns the DAO built in the constructor, so
     * repeated calls give the same object.
     */
    public AccSpeedInfoDao getAccSpeedInfoDao() {
        return accSpeedInfoDao;
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public DeviceLogInfoDao getDeviceLogInfoDao() {
        return deviceLogInfoDao;
    }

    public DvrInfoCmdInfoDao getDvrInfoCmdInfoDao() {
        return dvrInfoCmdInfoDao;
    }

    public GPSInfoDao getGPSInfoDao() {
        return gpsInfoDao;
    }

    public LocalFileInfoDao getLocalFileInfoDao() {
        return localFileInfoDao;
    }

    public M7VideoFileDao getM7VideoFileDao() {
        return m7VideoFileDao;
    }

    public OBDInfoDao getOBDInfoDao() {
        return obdInfoDao;
    }

    public PoseInfoDao getPoseInfoDao() {
        return poseInfoDao;
    }

    public VideoParseStateInfoDao getVideoParseStateInfoDao() {
        return videoParseStateInfoDao;
    }

    public VideoTrackInfoDao getVideoTrackInfoDao() {
        return videoTrackInfoDao;
    }

}
