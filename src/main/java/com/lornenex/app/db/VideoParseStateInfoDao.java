/*
 * Maps VideoParseStateInfo objects to the VIDEO_PARSE_STATE_INFO table through greenDAO, keyed by
 * the entity's v_id field, which is stored in the _id column. Schema creation, statement binding
 * and cursor reading all follow one column order: id, name, path, parse state. attachEntity also
 * hands this DAO's session to each entity it attaches.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.dvr.control.entity.VideoParseStateInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_PARSE_STATE_INFO".
*/
public class VideoParseStateInfoDao extends AbstractDao<VideoParseStateInfo, Long> {

    public static final String TABLENAME = "VIDEO_PARSE_STATE_INFO";

    /**
     * Properties of entity VideoParseStateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property is named id here, but it reads and writes the entity's v_id field; its
         * ordinal 0 is the cursor offset of _id.
         */
        public final static Property id = new Property(0, Long.class, "v_id", true, "_id");
        public final static Property vName = new Property(1, String.class, "v_name", false, "V_NAME");
        public final static Property vPath = new Property(2, String.class, "v_path", false, "V_PATH");
        public final static Property vParseState = new Property(3, int.class, "v_parse_state", false, "V_PARSE_STATE");
    };

    /**
     * Kept so that attachEntity can pass it on to entities.
     */
    public DaoSession daoSession;


    public VideoParseStateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // V_PARSE_STATE is NOT NULL, which matches an int field that bindValues always binds and
        // readEntity reads without an isNull check.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PARSE_STATE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"V_NAME\" TEXT," + // 1: v_name
                "\"V_PATH\" TEXT," + // 2: v_path
                "\"V_PARSE_STATE\" INTEGER NOT NULL );"); // 3: v_parse_state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PARSE_STATE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void attachEntity(VideoParseStateInfo entity) {
        // The base class attaches the entity first, and only then is the session this DAO was
        // built with set on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VideoParseStateInfo entity) {
        stmt.clearBindings();
 
        // v_id is the key; it stays unbound when null, so SQLite assigns a new row id on insert.
        Long id = entity.getV_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String v_name = entity.getV_name();
        if (v_name != null) {
            stmt.bindString(2, v_name);
        }
 
        String v_path = entity.getV_path();
        if (v_path != null) {
            stmt.bindString(3, v_path);
        }
        // The parse state is a primitive int, so it is always bound with no null branch; a state
        // of 0 is stored as 0, not NULL.
        stmt.bindLong(4, entity.getV_parse_state());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VideoParseStateInfo entity) {
        // Mirror of the SQLiteStatement overload; bind slot n must keep holding the column with
        // ordinal n-1.
        stmt.clearBindings();
 
        Long id = entity.getV_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String v_name = entity.getV_name();
        if (v_name != null) {
            stmt.bindString(2, v_name);
        }
 
        String v_path = entity.getV_path();
        if (v_path != null) {
            stmt.bindString(3, v_path);
        }
        stmt.bindLong(4, entity.getV_parse_state());
    }

    @Override
    public Long getKey(VideoParseStateInfo entity) {
        if(entity != null) {
            return entity.getV_id();
        } else {
            return null;
        }
    }

    @Override 
    public VideoParseStateInfo readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 3 follow the CREATE TABLE order; the last column is read with getInt and no
        // isNull check, because it is NOT NULL and the entity field is an int.
        VideoParseStateInfo entity = new VideoParseStateInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // v_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // v_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // v_path
            cursor.getInt(offset + 3) // v_parse_state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoParseStateInfo entity, int offset) {
        entity.setV_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setV_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setV_parse_state(cursor.getInt(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(VideoParseStateInfo entity, long rowId) {
        // Writes the row id SQLite assigned into v_id, so a newly inserted entity carries its key.
        entity.setV_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(VideoParseStateInfo entity) {
        // False both for a null entity and for one whose v_id is still null.
        return getKey(entity) != null;
    }
}
