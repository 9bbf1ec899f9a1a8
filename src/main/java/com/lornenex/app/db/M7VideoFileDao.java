/*
 * Maps M7VideoFile objects to the M7_VIDEO_FILE table with a Long _id key that SQLite generates on
 * insert. bindValues and the readEntity overloads share one column order matching the Properties
 * ordinals. updateKeyAfterInsert writes the generated id back into the entity, and attachEntity
 * hands this DAO's session to each entity that greenDAO attaches.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.media.entity.M7VideoFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "M7_VIDEO_FILE".
 */
public class M7VideoFileDao extends AbstractDao<M7VideoFile, Long> {

    public static final String TABLENAME = "M7_VIDEO_FILE";

    /**
     * Properties of entity M7VideoFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key maps to the _id column and is a boxed Long, so an unsaved entity can carry null;
         * the field names use underscores (v_id) while the Java constants don't.
         */
        public final static Property vId = new Property(0, Long.class, "v_id", true, "_id");
        public final static Property vName = new Property(1, String.class, "v_name", false, "V_NAME");
        public final static Property vPath = new Property(2, String.class, "v_path", false, "V_PATH");
        public final static Property vParseState = new Property(3, int.class, "v_parse_state", false, "V_PARSE_STATE");
    }

    /**
     * Kept so attachEntity can pass it on; it is the same session given to the super constructor.
     */
    public DaoSession daoSession;


    public M7VideoFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it when NULL is inserted, and
        // AUTOINCREMENT keeps the id of a deleted row from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"M7_VIDEO_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: v_id
                "\"V_NAME\" TEXT," + // 1: v_name
                "\"V_PATH\" TEXT," + // 2: v_path
                "\"V_PARSE_STATE\" INTEGER NOT NULL );"); // 3: v_parse_state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"M7_VIDEO_FILE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, M7VideoFile entity) {
        stmt.clearBindings();
 
        Long vId = entity.getV_id();
        // A null id leaves position 1 NULL after clearBindings, which lets SQLite assign the next
        // id; an id that is already set is inserted as given.
        if (vId != null) {
            stmt.bindLong(1, vId);
        }
 
        String vName = entity.getV_name();
        if (vName != null) {
            stmt.bindString(2, vName);
        }
 
        String vPath = entity.getV_path();
        if (vPath != null) {
            stmt.bindString(3, vPath);
        }
        // V_PARSE_STATE is NOT NULL and stored from a primitive, so it is bound on every call.
        stmt.bindLong(4, entity.getV_parse_state());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, M7VideoFile entity) {
        stmt.clearBindings();
 
        Long vId = entity.getV_id();
        if (vId != null) {
            stmt.bindLong(1, vId);
        }
 
        String vName = entity.getV_name();
        if (vName != null) {
            stmt.bindString(2, vName);
        }
 
        String vPath = entity.getV_path();
        if (vPath != null) {
            stmt.bindString(3, vPath);
        }
        stmt.bindLong(4, entity.getV_parse_state());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public M7VideoFile readEntity(Cursor cursor, int offset) {
        M7VideoFile entity = new M7VideoFile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // v_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // v_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // v_path
            cursor.getInt(offset + 3) // v_parse_state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, M7VideoFile entity, int offset) {
        entity.setV_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setV_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setV_parse_state(cursor.getInt(offset + 3));
     }

    @Override
    public final Long updateKeyAfterInsert(M7VideoFile entity, long rowId) {
        // Writes the generated id into the entity and returns it as the key, e.g. an insert that
        // gets row id 12 leaves getV_id() returning 12.
        entity.setV_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(M7VideoFile entity) {
        if(entity != null) {
            return entity.getV_id();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public final void attachEntity(M7VideoFile entity) {
        // greenDAO's own attach step runs first, then the entity receives this DAO's session
        // through __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    

    @Override
    public boolean hasKey(M7VideoFile entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return getKey(entity) != null;
    }
}
