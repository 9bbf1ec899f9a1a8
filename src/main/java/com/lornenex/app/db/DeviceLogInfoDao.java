/*
 * Maps DeviceLogInfo objects to rows of the DEVICE_LOG_INFO table for greenDAO. The table has an
 * auto-assigned _id, a nullable SSID text, a required integer ERROR_CODE and a nullable
 * STACK_TRACE text. bindValues writes these to positions 1 to 4, and readEntity reads columns
 * offset+0 to offset+3, in the same order as createTable and the Properties ordinals. When id is
 * null on insert, SQLite assigns it and updateKeyAfterInsert copies it into the entity.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.dvr.control.entity.exception.DeviceLogInfo;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class DeviceLogInfoDao extends org.greenrobot.greendao.AbstractDao<DeviceLogInfo, Long> {
    public static final String TABLENAME = "DEVICE_LOG_INFO";

    public DeviceLogInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ERROR_CODE is NOT NULL and is held as an int (Properties.ErrorCode is int.class), so it
        // is always bound and always read; the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_LOG_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SSID\" TEXT," + // 1: ssid
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 2: errorCode
                "\"STACK_TRACE\" TEXT);"); // 3: stackTrace
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_LOG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceLogInfo entity) {
        // Bindings are cleared so skipped null fields go in as NULL instead of a value left from
        // an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, so SQLite assigns a row id larger than any used
        // before.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
        // Bound with no null check because the error code is an int, widened here to long; this
        // always fills the NOT NULL column.
        stmt.bindLong(3, entity.getErrorCode());
 
        String stackTrace = entity.getStackTrace();
        if (stackTrace != null) {
            stmt.bindString(4, stackTrace);
        }
    }
    
    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceLogInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
        stmt.bindLong(3, entity.getErrorCode());
 
        String stackTrace = entity.getStackTrace();
        if (stackTrace != null) {
            stmt.bindString(4, stackTrace);
        }
    }

    @Override
    public final Long updateKeyAfterInsert(DeviceLogInfo entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity has its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceLogInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public DeviceLogInfo readEntity(Cursor cursor, int offset) {
    	// errorCode is read with getInt and no isNull check: the column is NOT NULL, and an int
    	// field could not hold null anyway.
    	DeviceLogInfo entity = new DeviceLogInfo(	cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ssid
                cursor.getInt(offset + 2), // errorCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // stackTrace
    	);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceLogInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No isNull check here, for the same NOT NULL reason as in readEntity(Cursor, int).
        entity.setErrorCode(cursor.getInt(offset + 2));
        entity.setStackTrace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    /** @return The entity's key (primary/unique/indexed) field. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, which must stay at index 0 to match Properties.Id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
  
    /**
 * Properties of entity DeviceLogInfo.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ssid = new Property(1, String.class, "ssid", false, "SSID");
        public final static Property ErrorCode = new Property(2, int.class, "errorCode", false, "ERROR_CODE");
        public final static Property StackTrace = new Property(3, String.class, "stackTrace", false, "STACK_TRACE");
    }

    @Override
    public boolean hasKey(DeviceLogInfo entity) {
        // True only once id is set, either by the caller or by updateKeyAfterInsert after insert.
        return getKey(entity) != null;
    }
}
