package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.dvr.control.entity.exception.DeviceLogInfo;

import m.a.a.g_2;
import m.a.a.h.a_2;
import m.a.a.h.c_2;

/**
 * Maps DeviceLogInfo to DEVICE_LOG_INFO with an AUTOINCREMENT Long key. Positions 0 to 3 are
 * shared by createTable, the bind indexes 1 to 4, the cursor offsets and Properties.
 */
public class DeviceLogInfoDao extends m.a.a.a_2<DeviceLogInfo, Long> {
    public static final String TABLENAME = "DEVICE_LOG_INFO";

    public DeviceLogInfoDao(m.a.a.j.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ERROR_CODE is NOT NULL, which matches the int type of errorCode in Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_LOG_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SSID\" TEXT," + // 1: ssid
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 2: errorCode
                "\"STACK_TRACE\" TEXT);"); // 3: stackTrace
    }

    public static void dropTable(a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_LOG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void d(SQLiteStatement stmt, DeviceLogInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
        // Bound without a null check, since errorCode is an int. This keeps the NOT NULL column
        // filled on every write.
        stmt.bindLong(3, entity.getErrorCode());
 
        String stackTrace = entity.getStackTrace();
        if (stackTrace != null) {
            stmt.bindString(4, stackTrace);
        }
    }
    
    @Override
    public final void e(c_2 stmt, DeviceLogInfo entity) {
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
    public final Long O(DeviceLogInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long o(DeviceLogInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean x() {
        return true;
    }

    @Override
    public DeviceLogInfo H(Cursor cursor, int offset) {
    	// ERROR_CODE is read without an isNull check because the column is NOT NULL.
    	DeviceLogInfo entity = new DeviceLogInfo(	cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ssid
                cursor.getInt(offset + 2), // errorCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // stackTrace
    	);
        return entity;
    }
     
    @Override
    public void I(Cursor cursor, DeviceLogInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No isNull check here, for the same NOT NULL reason as in H.
        entity.setErrorCode(cursor.getInt(offset + 2));
        entity.setStackTrace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    /** @return The entity's key (primary/unique/indexed) field. */
    @Override
    public Long J(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
  
    /**
 * Properties of entity DeviceLogInfo.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public final static g_2 Ssid = new g_2(1, String.class, "ssid", false, "SSID");
        public final static g_2 ErrorCode = new g_2(2, int.class, "errorCode", false, "ERROR_CODE");
        public final static g_2 StackTrace = new g_2(3, String.class, "stackTrace", false, "STACK_TRACE");
    }
}
