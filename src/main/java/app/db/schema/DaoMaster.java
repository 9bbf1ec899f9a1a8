/*
 * Declares greenDAO schema version 23 and its eleven entity DAOs. The static helpers create or
 * drop every table. The constructor registers each DAO class so the base class builds one config
 * per DAO, and newSession passes that config map to a DaoSession. DevOpenHelper creates all tables
 * when a database is first created. It is abstract, so only a subclass of it can be instantiated.
 */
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

import org.greenrobot.greendao.database.StandardDatabase;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * The open helper and the DaoMaster both pass this value on, and the platform open helper
     * compares it with the version stored in the database file. A schema change therefore needs a
     * higher number, or an existing database keeps its old tables.
     */
    public static final int SCHEMA_VERSION = 23;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, each table is created only if missing, so a call on a populated
        // database leaves existing tables alone. Tables are created one after another, so a
        // failure partway leaves the earlier ones in place.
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
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists true lets the call succeed when some tables were never created. Any rows in the
        // dropped tables are lost.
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
     * Passes SCHEMA_VERSION to the helper, so a database opened through it is created or upgraded
     * against this schema.
     */
    public static abstract class DevOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database with no tables yet, so plain CREATE statements
            // without IF NOT EXISTS are enough.
            createAllTables(db, false);
        }
    }

    /**
     * Wraps a raw platform database in greenDAO's Database interface and delegates to the
     * constructor below.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * A DAO class left out of this list gets no entry in daoConfigMap. DaoSession then calls clone
     * on a null lookup and throws a NullPointerException.
     */
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(DvrInfoCmdInfoDao.class);
        registerDaoClass(LocalFileInfoDao.class);
        registerDaoClass(VideoParseStateInfoDao.class);
        registerDaoClass(VideoTrackInfoDao.class);
        registerDaoClass(DeviceLogInfoDao.class);
        registerDaoClass(AccSpeedInfoDao.class);
        registerDaoClass(GPSInfoDao.class);
        registerDaoClass(M7VideoFileDao.class);
        registerDaoClass(OBDInfoDao.class);
        registerDaoClass(PoseInfoDao.class);
    }
    
    /**
     * Uses the Session identity scope, so within one session a row loaded twice maps to the same
     * entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller choose the identity scope type that every DAO of the new session receives.
     */
    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
