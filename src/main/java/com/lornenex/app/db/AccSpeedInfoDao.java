/*
 * Maps AccSpeedInfo objects to rows of the ACC_SPEED_INFO table for greenDAO. createTable and
 * dropTable manage the table, and the two bindValues methods write an entity's eight fields into
 * statement positions 1 to 8. The readEntity methods rebuild entities from cursor columns offset+0
 * to offset+7. createTable, the bind positions, the cursor offsets and the Properties ordinals all
 * use the same column order, so they must change together. SQLite fills the _id key when it is
 * left NULL, and updateKeyAfterInsert copies it back; queryByVId lazily builds one shared query
 * for rows with a given V_ID and reuses it on each thread.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.media.entity.AccSpeedInfo;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AccSpeedInfoDao extends org.greenrobot.greendao.AbstractDao<AccSpeedInfo, Long> {
    public static final String TABLENAME = "ACC_SPEED_INFO";
    /**
     * Compiled V_ID query, cached after the first queryByVId call; it stays null until then and is
     * created under the lock on this DAO.
     */
    public Query<AccSpeedInfo> vIdQuery;

    public AccSpeedInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table makes the
        // statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means a NULL id at insert makes SQLite pick a row id larger than
        // any used before. The trailing column comments give each column's index, which is the
        // bind position minus one and the cursor position minus offset.
        db.execSQL("CREATE TABLE " + constraint + "\"ACC_SPEED_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"V_ID\" INTEGER," + // 1: v_id
                "\"GROUP_1__ACC__SPEED\" TEXT," + // 2: Group_1_Acc_Speed
                "\"GROUP_1__ACC__TIME\" TEXT," + // 3: Group_1_Acc_Time
                "\"GROUP_2__ACC__SPEED\" TEXT," + // 4: Group_2_Acc_Speed
                "\"GROUP_2__ACC__TIME\" TEXT," + // 5: Group_2_Acc_Time
                "\"GROUP_3__ACC__SPEED\" TEXT," + // 6: Group_3_Acc_Speed
                "\"GROUP_3__ACC__TIME\" TEXT);"); // 7: Group_3_Acc_Time
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACC_SPEED_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AccSpeedInfo entity) {
        // Bindings are cleared first because a null field below is simply not bound. Clearing
        // makes sure it goes in as SQL NULL, not as a value left on the statement from an earlier
        // entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves position 1 NULL so SQLite assigns the key. For example, with a largest
        // id so far of 4, the insert gets row id 5, which updateKeyAfterInsert stores in the
        // entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }
        String Group_1_Acc_Speed = entity.getGroup_1_Acc_Speed();
        if (Group_1_Acc_Speed != null) {
            stmt.bindString(3, Group_1_Acc_Speed);
        }
        String Group_1_Acc_Time = entity.getGroup_1_Acc_Time();
        if (Group_1_Acc_Time != null) {
            stmt.bindString(4, Group_1_Acc_Time);
        }
        String Group_2_Acc_Speed = entity.getGroup_2_Acc_Speed();
        if (Group_2_Acc_Speed != null) {
            stmt.bindString(5, Group_2_Acc_Speed);
        }
        String Group_2_Acc_Time = entity.getGroup_2_Acc_Time();
        if (Group_2_Acc_Time != null) {
            stmt.bindString(6, Group_2_Acc_Time);
        }
        String Group_3_Acc_Speed = entity.getGroup_3_Acc_Speed();
        if (Group_3_Acc_Speed != null) {
            stmt.bindString(7, Group_3_Acc_Speed);
        }
        String Group_3_Acc_Time = entity.getGroup_3_Acc_Time();
        if (Group_3_Acc_Time != null) {
            stmt.bindString(8, Group_3_Acc_Time);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AccSpeedInfo entity) {
        // Makes the same bindings as the SQLiteStatement overload, through greenDAO's Database
        // statement wrapper; keep both overloads in step when a column changes.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }
        String Group_1_Acc_Speed = entity.getGroup_1_Acc_Speed();
        if (Group_1_Acc_Speed != null) {
            stmt.bindString(3, Group_1_Acc_Speed);
        }
        String Group_1_Acc_Time = entity.getGroup_1_Acc_Time();
        if (Group_1_Acc_Time != null) {
            stmt.bindString(4, Group_1_Acc_Time);
        }
        String Group_2_Acc_Speed = entity.getGroup_2_Acc_Speed();
        if (Group_2_Acc_Speed != null) {
            stmt.bindString(5, Group_2_Acc_Speed);
        }
        String Group_2_Acc_Time = entity.getGroup_2_Acc_Time();
        if (Group_2_Acc_Time != null) {
            stmt.bindString(6, Group_2_Acc_Time);
        }
        String Group_3_Acc_Speed = entity.getGroup_3_Acc_Speed();
        if (Group_3_Acc_Speed != null) {
            stmt.bindString(7, Group_3_Acc_Speed);
        }
        String Group_3_Acc_Time = entity.getGroup_3_Acc_Time();
        if (Group_3_Acc_Time != null) {
            stmt.bindString(8, Group_3_Acc_Time);
        }
    }

    @Override
    public final Long updateKeyAfterInsert(AccSpeedInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so getId() returns the new key after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccSpeedInfo entity) {
        // A null entity yields null rather than throwing, which hasKey turns into false.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns the rows whose V_ID equals v_id, ordered by "_id" ascending, which puts the oldest
     * insert first. The query is compiled once with a null placeholder, and each call binds v_id
     * as parameter 0 on the object forCurrentThread() returns.
     */
    public List<AccSpeedInfo> queryByVId(Long v_id) {
        // The lock makes sure only one thread builds and assigns vIdQuery when several threads
        // call this for the first time at once.
        synchronized (this) {
            if (vIdQuery == null) {
                QueryBuilder<AccSpeedInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real value is set on each call below.
                queryBuilder.where(Properties.V_id.eq(null));
                // T is the alias greenDAO's query builder gives this table, so the raw ordering
                // must use it.
                queryBuilder.orderRaw("T.\'_id\' ASC");
                vIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting parameter 0
        // here cannot change the value another thread is using.
        Query<AccSpeedInfo> query = vIdQuery.forCurrentThread();
        // A null v_id binds SQL NULL, and V_ID = NULL matches no row, so the result is then an
        // empty list, not the rows whose V_ID is empty.
        query.setParameter(0, v_id);
        return query.list();
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the generated key back into entities after insert.
        return true;
    }

    @Override
    public AccSpeedInfo readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its index, so with offset 3, id comes from column 3
        // and Group_3_Acc_Time from column 10. The isNull checks turn NULL columns into null
        // fields instead of the 0 that getLong would give.
        AccSpeedInfo entity = new AccSpeedInfo(	cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // v_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Group_1_Acc_Speed
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Group_1_Acc_Time
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Group_2_Acc_Speed
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Group_2_Acc_Time
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Group_3_Acc_Speed
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // Group_3_Acc_Time
    	);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccSpeedInfo entity, int offset) {
        // Overwrites every field of an existing entity from the row, including setting a field to
        // null where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroup_1_Acc_Speed(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroup_1_Acc_Time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroup_2_Acc_Speed(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup_2_Acc_Time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroup_3_Acc_Speed(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroup_3_Acc_Time(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    /** @return The entity's key (primary/unique/indexed) field. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which must stay first to match the Properties.Id ordinal 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
  
    /**
 * Properties of entity AccSpeedInfo.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Each Property's first argument is the cursor column index, and the bind position minus
         * one; its last argument is the exact column name used in createTable. Only Id is marked
         * as the primary key.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property V_id = new org.greenrobot.greendao.Property(1, Long.class, "v_id", false, "V_ID");
        public final static org.greenrobot.greendao.Property Group_1_Acc_Speed = new org.greenrobot.greendao.Property(2, String.class, "Group_1_Acc_Speed", false, "GROUP_1__ACC__SPEED");
        public final static org.greenrobot.greendao.Property Group_1_Acc_Time = new org.greenrobot.greendao.Property(3, String.class, "Group_1_Acc_Time", false, "GROUP_1__ACC__TIME");
        public final static org.greenrobot.greendao.Property Group_2_Acc_Speed = new org.greenrobot.greendao.Property(4, String.class, "Group_2_Acc_Speed", false, "GROUP_2__ACC__SPEED");
        public final static org.greenrobot.greendao.Property Group_2_Acc_Time = new org.greenrobot.greendao.Property(5, String.class, "Group_2_Acc_Time", false, "GROUP_2__ACC__TIME");
        public final static org.greenrobot.greendao.Property Group_3_Acc_Speed = new org.greenrobot.greendao.Property(6, String.class, "Group_3_Acc_Speed", false, "GROUP_3__ACC__SPEED");
        public final static org.greenrobot.greendao.Property Group_3_Acc_Time = new org.greenrobot.greendao.Property(7, String.class, "Group_3_Acc_Time", false, "GROUP_3__ACC__TIME");
    }

    @Override
    public boolean hasKey(AccSpeedInfo entity) {
        // An entity counts as keyed only once its id is non-null, which holds after insert because
        // of updateKeyAfterInsert.
        return getKey(entity) != null;
    }
}
