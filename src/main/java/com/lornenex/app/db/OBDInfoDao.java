/*
 * Maps OBDInfo objects to the OBDINFO table with a Long _id key generated by SQLite, and also
 * lists the rows whose V_ID column equals a given value. Writing and reading follow one pattern:
 * bindValues binds in Properties order, the readEntity overloads read at offset + ordinal, and
 * updateKeyAfterInsert copies the new row id into the entity. The V_ID lookup builds one shared
 * query lazily under a lock. Each calling thread then gets its own copy of that query on which to
 * set the parameter.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.media.entity.OBDInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "OBDINFO".
 */
public class OBDInfoDao extends AbstractDao<OBDInfo, Long> {

    public static final String TABLENAME = "OBDINFO";

    /**
     * Properties of entity OBDInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property vId = new Property(1, Long.class, "v_id", false, "V_ID");
        /**
         * The column name ROTATE__SPEED has two underscores while the field is Rotate_Speed, as
         * does INTAKE__PRESSURE; raw SQL must use the column names exactly as declared here and in
         * createTable.
         */
        public final static Property rotateSpeed = new Property(2, String.class, "Rotate_Speed", false, "ROTATE__SPEED");
        public final static Property throttle = new Property(3, String.class, "Throttle", false, "THROTTLE");
        public final static Property intakePressure = new Property(4, String.class, "Intake_Pressure", false, "INTAKE__PRESSURE");
    }

    /**
     * Built on first use by _queryVideoInfo_Obdinfo and then reused as a template; each lookup
     * runs on a per-thread copy, not on this instance.
     */
    public Query<OBDInfo> obdInfoByVideoQuery;


    public OBDInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained; V_ID and the three readings are nullable, and the readings are
        // stored as text.
        db.execSQL("CREATE TABLE " + constraint + "\"OBDINFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"V_ID\" INTEGER," + // 1: v_id
                "\"ROTATE__SPEED\" TEXT," + // 2: Rotate_Speed
                "\"THROTTLE\" TEXT," + // 3: Throttle
                "\"INTAKE__PRESSURE\" TEXT);"); // 4: Intake_Pressure
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OBDINFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, OBDInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // V_ID is a boxed Long, so a row may have no video id and then keeps NULL at position 2.
        Long vId = entity.getV_id();
        if (vId != null) {
            stmt.bindLong(2, vId);
        }
 
        String Rotate_Speed = entity.getRotate_Speed();
        if (Rotate_Speed != null) {
            stmt.bindString(3, Rotate_Speed);
        }
 
        String Throttle = entity.getThrottle();
        if (Throttle != null) {
            stmt.bindString(4, Throttle);
        }
 
        String Intake_Pressure = entity.getIntake_Pressure();
        if (Intake_Pressure != null) {
            stmt.bindString(5, Intake_Pressure);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, OBDInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long vId = entity.getV_id();
        if (vId != null) {
            stmt.bindLong(2, vId);
        }
 
        String Rotate_Speed = entity.getRotate_Speed();
        if (Rotate_Speed != null) {
            stmt.bindString(3, Rotate_Speed);
        }
 
        String Throttle = entity.getThrottle();
        if (Throttle != null) {
            stmt.bindString(4, Throttle);
        }
 
        String Intake_Pressure = entity.getIntake_Pressure();
        if (Intake_Pressure != null) {
            stmt.bindString(5, Intake_Pressure);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OBDInfo readEntity(Cursor cursor, int offset) {
        OBDInfo entity = new OBDInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // v_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Rotate_Speed
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Throttle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // Intake_Pressure
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OBDInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRotate_Speed(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThrottle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntake_Pressure(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    public final Long updateKeyAfterInsert(OBDInfo entity, long rowId) {
        // Copies the SQLite row id into the entity and returns it as the key, e.g. row id 40 makes
        // getId() return 40.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OBDInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Loads the OBD records whose v_id matches the given one, ordered by id. */
    public List<OBDInfo> _queryVideoInfo_Obdinfo(Long v_id) {
        // Locking on the DAO makes two threads calling at once build the query only once; later
        // calls skip the build.
        synchronized (this) {
            if (obdInfoByVideoQuery == null) {
                QueryBuilder<OBDInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real value is set on each call below.
                queryBuilder.where(Properties.vId.eq(null));
                // T is the alias greenDAO gives this table in the SQL it generates, so the raw
                // ordering names the _id column through it.
                queryBuilder.orderRaw("T.'_id' ASC");
                obdInfoByVideoQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setting the parameter here can't
        // change what another thread's call lists.
        Query<OBDInfo> query = obdInfoByVideoQuery.forCurrentThread();
        // Parameter 0 takes the given v_id, e.g. 5 lists every row with V_ID 5 in ascending _id
        // order.
        query.setParameter(0, v_id);
        return query.list();
    }

    @Override
    public boolean hasKey(OBDInfo entity) {
        // True only for a non-null entity whose id is set, by the caller or by
        // updateKeyAfterInsert.
        return getKey(entity) != null;
    }
}
