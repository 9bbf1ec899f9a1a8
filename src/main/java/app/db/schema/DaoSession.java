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

import m.a.a.c_2;
import m.a.a.i.d_2;

/**
 * One set of DAOs that share this session. Each DAO gets its own config, cloned from the map that
 * was passed in.
 */
public class DaoSession extends c_2 {

    public final m.a.a.j.a_2 deviceInfoConfig;
    public final m.a.a.j.a_2 dvrInfoCmdInfoConfig;
    public final m.a.a.j.a_2 localFileInfoConfig;
    public final m.a.a.j.a_2 videoParseStateInfoConfig;
    public final m.a.a.j.a_2 videoTrackInfoConfig;
    public final m.a.a.j.a_2 deviceLogInfoConfig;
    public final m.a.a.j.a_2 accSpeedInfoConfig;
    public final m.a.a.j.a_2 gpsInfoConfig;
    public final m.a.a.j.a_2 m7VideoFileConfig;
    public final m.a.a.j.a_2 obdInfoConfig;
    public final m.a.a.j.a_2 poseInfoConfig;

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
     * configMap must hold an entry for each of the eleven DAO classes. A missing one makes get
     * return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(m.a.a.h.a_2 db, d_2 type, Map<Class<? extends m.a.a.a_2<?, ?>>, m.a.a.j.a_2>
            configMap) {
        super(db);

        // The session works on a clone, so calling e on it does not alter the entry held in
        // configMap.
        deviceInfoConfig = configMap.get(DeviceInfoDao.class).clone();
        deviceInfoConfig.e(type);

        dvrInfoCmdInfoConfig = configMap.get(DvrInfoCmdInfoDao.class).clone();
        dvrInfoCmdInfoConfig.e(type);

        localFileInfoConfig = configMap.get(LocalFileInfoDao.class).clone();
        localFileInfoConfig.e(type);

        videoParseStateInfoConfig = configMap.get(VideoParseStateInfoDao.class).clone();
        videoParseStateInfoConfig.e(type);

        videoTrackInfoConfig = configMap.get(VideoTrackInfoDao.class).clone();
        videoTrackInfoConfig.e(type);

        deviceLogInfoConfig = configMap.get(DeviceLogInfoDao.class).clone();
        deviceLogInfoConfig.e(type);

        accSpeedInfoConfig = configMap.get(AccSpeedInfoDao.class).clone();
        accSpeedInfoConfig.e(type);

        gpsInfoConfig = configMap.get(GPSInfoDao.class).clone();
        gpsInfoConfig.e(type);

        m7VideoFileConfig = configMap.get(M7VideoFileDao.class).clone();
        m7VideoFileConfig.e(type);

        obdInfoConfig = configMap.get(OBDInfoDao.class).clone();
        obdInfoConfig.e(type);

        poseInfoConfig = configMap.get(PoseInfoDao.class).clone();
        poseInfoConfig.e(type);

        // The DAOs are built only after every config has been cloned and given the type, so each
        // DAO receives a config that is already set up.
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

        // Registers each entity class against its DAO. Each entity has exactly one DAO in this
        // session.
        a(DeviceInfo.class, deviceInfoDao);
        a(DvrInfoCmdInfo.class, dvrInfoCmdInfoDao);
        a(LocalFileInfo.class, localFileInfoDao);
        a(VideoParseStateInfo.class, videoParseStateInfoDao);
        a(VideoTrackInfo.class, videoTrackInfoDao);
        a(DeviceLogInfo.class, deviceLogInfoDao);
        a(AccSpeedInfo.class, accSpeedInfoDao);
        a(GPSInfo.class, gpsInfoDao);
        a(M7VideoFile.class, m7VideoFileDao);
        a(OBDInfo.class, obdInfoDao);
        a(PoseInfo.class, poseInfoDao);
    }
    
    /**
     * Calls b on every config of this session. A config field added above must also be added here,
     * or it is skipped.
     */
    public void clearDaoCaches(){
        deviceInfoConfig.b();
        dvrInfoCmdInfoConfig.b();
        localFileInfoConfig.b();
        videoParseStateInfoConfig.b();
        videoTrackInfoConfig.b();
        deviceLogInfoConfig.b();
        accSpeedInfoConfig.b();
        gpsInfoConfig.b();
        m7VideoFileConfig.b();
        obdInfoConfig.b();
        poseInfoConfig.b();
    }

    /**
     * The getters return the same instances that were built in the constructor, so every caller of
     * this session shares one DAO per table.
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
