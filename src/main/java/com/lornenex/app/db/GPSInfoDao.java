/*
 * Maps GPSInfo objects to rows of the GPSINFO table, which has an auto-assigned key, a v_id
 * integer and eight text columns from NSIND to BEIDOU__SAT__NUM. The bindValues overloads write
 * positions 1 to 10, and readEntity reads cursor columns offset to offset+9, so the Properties
 * ordinal n pairs with bind position n+1 and cursor column offset+n. After an insert,
 * updateKeyAfterInsert stores the row id as the entity's id, which getKey and hasKey read.
 * queryByVId builds one parameterised query on its first call, keeps it in vIdQuery, and supplies
 * the requested v_id on every call.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.media.entity.GPSInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The Long key type matches the nullable id, which stays null until the row is inserted.
 */
public class GPSInfoDao extends AbstractDao<GPSInfo, Long> {

    public static final String TABLENAME = "GPSINFO";

    public static class Properties {
        /**
         * The arguments are the ordinal, the Java type, the property name, the primary-key flag
         * and the column name; ID is the only primary key and maps to _id.
         */
        public final static org.greenrobot.greendao.Property ID = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * V_ID is the column that queryByVId filters on, through V_ID.eq.
         */
        public final static org.greenrobot.greendao.Property V_ID = new org.greenrobot.greendao.Property(1, Long.class, "v_id", false, "V_ID");
        public final static org.greenrobot.greendao.Property NS_IND = new org.greenrobot.greendao.Property(2, String.class, "NSInd", false, "NSIND");
        public final static org.greenrobot.greendao.Property EW_IND = new org.greenrobot.greendao.Property(3, String.class, "EWInd", false, "EWIND");
        public final static org.greenrobot.greendao.Property LATITUDE = new org.greenrobot.greendao.Property(4, String.class, "Latitude", false, "LATITUDE");
        public final static org.greenrobot.greendao.Property LONGITUDE = new org.greenrobot.greendao.Property(5, String.class, "Longitude", false, "LONGITUDE");
        public final static org.greenrobot.greendao.Property SPEED = new org.greenrobot.greendao.Property(6, String.class, "Speed", false, "SPEED");
        public final static org.greenrobot.greendao.Property ALTITUDE = new org.greenrobot.greendao.Property(7, String.class, "Altitude", false, "ALTITUDE");
        /**
         * These column names double each underscore of the property name, as in GPS__SAT__NUM.
         * Queries built from these Properties use that exact name, so it must match the name in
         * createTable.
         */
        public final static org.greenrobot.greendao.Property GPS_SAT_NUM = new org.greenrobot.greendao.Property(8, String.class, "GPS_Sat_Num", false, "GPS__SAT__NUM");
        public final static org.greenrobot.greendao.Property BEIDOU_SAT_NUM = new org.greenrobot.greendao.Property(9, String.class, "Beidou_Sat_Num", false, "BEIDOU__SAT__NUM");
    }

    /**
     * Stays null until the first queryByVId call, which assigns it under the DAO's lock. After
     * that it is only a shared template: each call works on a per-thread copy with its own
     * parameter value.
     */
    public Query<GPSInfo> vIdQuery;


    public GPSInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must stay aligned with Properties, bindValues and readEntity; changing one without the
        // others shifts every later field.
        db.execSQL("CREATE TABLE " + constraint + "\"GPSINFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"V_ID\" INTEGER," + // 1: v_id
                "\"NSIND\" TEXT," + // 2: NSInd
                "\"EWIND\" TEXT," + // 3: EWInd
                "\"LATITUDE\" TEXT," + // 4: Latitude
                "\"LONGITUDE\" TEXT," + // 5: Longitude
                "\"SPEED\" TEXT," + // 6: Speed
                "\"ALTITUDE\" TEXT," + // 7: Altitude
                "\"GPS__SAT__NUM\" TEXT," + // 8: GPS_Sat_Num
                "\"BEIDOU__SAT__NUM\" TEXT);"); // 9: Beidou_Sat_Num
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPSINFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GPSInfo entity) {
        // Clearing first matters because a reused statement would otherwise keep an earlier
        // entity's value at any position skipped below for a null field.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, so AUTOINCREMENT assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null v_id is stored as NULL, and such a row never matches queryByVId, because SQL
        // equality with NULL is never true.
        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }
 
        String NSInd = entity.getNSInd();
        if (NSInd != null) {
            stmt.bindString(3, NSInd);
        }
 
        String EWInd = entity.getEWInd();
        if (EWInd != null) {
            stmt.bindString(4, EWInd);
        }
 
        String Latitude = entity.getLatitude();
        if (Latitude != null) {
            // Latitude and the fields after it are bound as text exactly as the entity holds them,
            // with no numeric conversion or range check here.
            stmt.bindString(5, Latitude);
        }
 
        String Longitude = entity.getLongitude();
        if (Longitude != null) {
            stmt.bindString(6, Longitude);
        }
 
        String Speed = entity.getSpeed();
        if (Speed != null) {
            stmt.bindString(7, Speed);
        }
 
        String Altitude = entity.getAltitude();
        if (Altitude != null) {
            stmt.bindString(8, Altitude);
        }
 
        String GPS_Sat_Num = entity.getGPS_Sat_Num();
        if (GPS_Sat_Num != null) {
            stmt.bindString(9, GPS_Sat_Num);
        }
 
        String Beidou_Sat_Num = entity.getBeidou_Sat_Num();
        if (Beidou_Sat_Num != null) {
            stmt.bindString(10, Beidou_Sat_Num);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GPSInfo entity) {
        // Same ten positions and null handling as the SQLiteStatement overload, for DatabaseStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }
 
        String NSInd = entity.getNSInd();
        if (NSInd != null) {
            stmt.bindString(3, NSInd);
        }
 
        String EWInd = entity.getEWInd();
        if (EWInd != null) {
            stmt.bindString(4, EWInd);
        }
 
        String Latitude = entity.getLatitude();
        if (Latitude != null) {
            stmt.bindString(5, Latitude);
        }
 
        String Longitude = entity.getLongitude();
        if (Longitude != null) {
            stmt.bindString(6, Longitude);
        }
 
        String Speed = entity.getSpeed();
        if (Speed != null) {
            stmt.bindString(7, Speed);
        }
 
        String Altitude = entity.getAltitude();
        if (Altitude != null) {
            stmt.bindString(8, Altitude);
        }
 
        String GPS_Sat_Num = entity.getGPS_Sat_Num();
        if (GPS_Sat_Num != null) {
            stmt.bindString(9, GPS_Sat_Num);
        }
 
        String Beidou_Sat_Num = entity.getBeidou_Sat_Num();
        if (Beidou_Sat_Num != null) {
            stmt.bindString(10, Beidou_Sat_Num);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset+0, and a NULL there returns null instead of getLong's
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GPSInfo readEntity(Cursor cursor, int offset) {
        // The cursor columns are passed in constructor-argument order; with offset 0, columns 0 to
        // 9 supply id through Beidou_Sat_Num.
        GPSInfo entity = new GPSInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // v_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // NSInd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // EWInd
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Latitude
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Longitude
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Speed
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Altitude
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // GPS_Sat_Num
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // Beidou_Sat_Num
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GPSInfo entity, int offset) {
        // Overwrites all ten fields of an existing entity in place, so a NULL column clears the
        // matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNSInd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEWInd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpeed(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAltitude(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGPS_Sat_Num(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBeidou_Sat_Num(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    public final Long updateKeyAfterInsert(GPSInfo entity, long rowId) {
        // Writes the insert's row id back into the entity, so getKey returns it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GPSInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, so the base class treats GPSInfo entities as updatable.
        return true;
    }
    
    /** Returns the GPS records with the given v_id, ordered by id; the query is built once and reused. */
    public List<GPSInfo> queryByVId(Long v_id) {
        // The null check sits inside the lock, so two threads making the first call at the same
        // time cannot both build and assign the query.
        synchronized (this) {
            if (vIdQuery == null) {
                QueryBuilder<GPSInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 when the query is built; the real value
                // is supplied on every call through setParameter(0, v_id).
                queryBuilder.where(Properties.V_ID.eq(null));
                // Rows come back in ascending id order through the T alias, which for
                // auto-assigned ids is the order they were inserted.
                queryBuilder.orderRaw("T.\'_id\' ASC");
                vIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb other threads that share vIdQuery.
        Query<GPSInfo> query = vIdQuery.forCurrentThread();
        // For example, queryByVId(7L) lists every row whose V_ID is 7, or returns an empty list
        // when none match.
        query.setParameter(0, v_id);
        return query.list();
    }

    @Override
    public boolean hasKey(GPSInfo entity) {
        // An entity counts as stored once its id is non-null, as it is after updateKeyAfterInsert.
        return getKey(entity) != null;
    }
}
