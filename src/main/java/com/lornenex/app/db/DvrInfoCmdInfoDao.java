/*
 * Maps DvrInfoCmdInfo objects to rows of the DVR_INFO_CMD_INFO table, which has three columns: an
 * auto-assigned integer key, a cmd string and an ssid string. createTable and dropTable manage the
 * table. The bindValues overloads write an entity's fields into statement positions 1 to 3, and
 * readKey and the readEntity methods rebuild values from cursor columns starting at a given
 * offset. After an insert, updateKeyAfterInsert stores the new row id, which getKey and hasKey
 * then read. The column order in Properties, the CREATE statement, the binds and the reads must
 * all agree.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.dvr.control.entity.DvrInfoCmdInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * The Long key type matches the nullable cmdId, so a missing key can be represented as null.
 */
public class DvrInfoCmdInfoDao extends AbstractDao<DvrInfoCmdInfo, Long> {

    public static final String TABLENAME = "DVR_INFO_CMD_INFO";

    public static class Properties {
        /**
         * The first argument is the 0-based column index: readEntity adds it to the cursor offset,
         * and bindValues uses it plus one as the bind position; cmdId is the primary key, stored
         * in column _id.
         */
        public final static Property CMD_ID = new Property(0, Long.class, "cmdId", true, "_id");
        public final static Property CMD = new Property(1, String.class, "cmd", false, "CMD");
        public final static Property SSID = new Property(2, String.class, "ssid", false, "SSID");
    }


    public DvrInfoCmdInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table is already there
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DVR_INFO_CMD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: cmdId
                "\"CMD\" TEXT," + // 1: cmd
                "\"SSID\" TEXT);"); // 2: ssid
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DVR_INFO_CMD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DvrInfoCmdInfo entity) {
        // Clearing comes first because a statement can be reused and null fields are skipped
        // below; without it, a null field would keep the previous entity's value instead of being
        // NULL.
        stmt.clearBindings();
 
        Long cmdId = entity.getCmdId();
        // A null cmdId leaves position 1 unbound, so on insert AUTOINCREMENT assigns the key.
        if (cmdId != null) {
            stmt.bindLong(1, cmdId);
        }
 
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DvrInfoCmdInfo entity) {
        // Same positions and null handling as the SQLiteStatement overload, for DatabaseStatement.
        stmt.clearBindings();
 
        Long cmdId = entity.getCmdId();
        if (cmdId != null) {
            stmt.bindLong(1, cmdId);
        }
 
        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0; for example, with offset 3 it reads the fourth cursor column,
        // and a NULL there gives null rather than getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DvrInfoCmdInfo readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a SQL NULL as a Java null, so a missing cmdId does not turn into
        // 0.
        DvrInfoCmdInfo entity = new DvrInfoCmdInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cmdId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cmd
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // ssid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DvrInfoCmdInfo entity, int offset) {
        // Overwrites all three fields of an existing entity in place, setting each one to null
        // where the column is NULL.
        entity.setCmdId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCmd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSsid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    public final Long updateKeyAfterInsert(DvrInfoCmdInfo entity, long rowId) {
        // Stores the insert's row id in the entity, so getKey returns it afterwards.
        entity.setCmdId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DvrInfoCmdInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCmdId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(DvrInfoCmdInfo entity) {
        // An entity counts as stored once its cmdId is non-null, for example after
        // updateKeyAfterInsert has run.
        return getKey(entity) != null;
    }
}
