package app.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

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

import m.a.a.h.d_2;

/**
 * Holds the schema of eleven DAO tables. The same eleven DAOs appear in createAllTables,
 * dropAllTables, the constructor and DaoSession, and the lists must be kept in step when a table
 * is added.
 */
public class DaoMaster extends m.a.a.b_2 {
    /**
     * Used both by DevOpenHelper and by the DaoMaster constructor, and logged when tables are
     * created.
     */
    public static final int SCHEMA_VERSION = 23;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(m.a.a.h.a_2 db, boolean ifNotExists) {
        DeviceInfoDao.createTable(db, ifNotExists);
        DvrInfoCmdInfoDao.createTable(db, ifNotExists);
        LocalFileInfoDao.createTable(db, ifNotExists);
        VideoParseStateInfoDao.createTable(db, ifNotExists);
        VideoTrackInfoDao.createTable(db, ifNotExists);
        DeviceLogInfoDao.createTable(db, ifNotExists);
        AccSpeedInfoDao.createTable(db, ifNotExists);
        GPSInfoDao.createTable(db, ifNotExists);
        M7VideoFileDao.createTable(db, ifNotExists);
        OBDInfoDao.createTable(db, ifNotExists);
        PoseInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(m.a.a.h.a_2 db, boolean ifExists) {
        DeviceInfoDao.dropTable(db, ifExists);
        DvrInfoCmdInfoDao.dropTable(db, ifExists);
        LocalFileInfoDao.dropTable(db, ifExists);
        VideoParseStateInfoDao.dropTable(db, ifExists);
        VideoTrackInfoDao.dropTable(db, ifExists);
        DeviceLogInfoDao.dropTable(db, ifExists);
        AccSpeedInfoDao.dropTable(db, ifExists);
        GPSInfoDao.dropTable(db, ifExists);
        M7VideoFileDao.dropTable(db, ifExists);
        OBDInfoDao.dropTable(db, ifExists);
        PoseInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract, so a subclass has to supply the handling this class does not override.
     */
    public static abstract class DevOpenHelper extends m.a.a.h.b_2 {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void a(m.a.a.h.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Wraps the platform database so that both constructors share the registration below.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new d_2(db));
    }

    /**
     * Registers every DAO class with the base class. Each class is registered once and in the same
     * order as the table lists.
     */
    public DaoMaster(m.a.a.h.a_2 db) {
        super(db, SCHEMA_VERSION);
        a(DeviceInfoDao.class);
        a(DvrInfoCmdInfoDao.class);
        a(LocalFileInfoDao.class);
        a(VideoParseStateInfoDao.class);
        a(VideoTrackInfoDao.class);
        a(DeviceLogInfoDao.class);
        a(AccSpeedInfoDao.class);
        a(GPSInfoDao.class);
        a(M7VideoFileDao.class);
        a(OBDInfoDao.class);
        a(PoseInfoDao.class);
    }
    
    /**
     * Each call builds a separate DaoSession, and that session clones its own configs.
     */
    public DaoSession newSession() {
        return new DaoSession(a, m.a.a.i.d_2.Session, c_4);
    }
    
}
