/*
 * Maps PoseInfo objects to rows of the POSE_INFO table through greenDAO. createTable and dropTable
 * manage the schema, the two bindValues overloads write an entity's eight fields into a statement,
 * and the readEntity overloads and readKey rebuild objects from cursor columns. One column order,
 * 0 to 7, is shared by the Properties ordinals, the CREATE TABLE text, the 1-based bind indexes
 * and the cursor offsets, so adding or moving a column means changing all four together.
 * queryByVId builds one parameterized query on first use, caches it in poseInfoQuery and reuses it
 * on later calls.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.media.entity.PoseInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "POSE_INFO".
*/
public class PoseInfoDao extends AbstractDao<PoseInfo, Long> {

    public static final String TABLENAME = "POSE_INFO";

    /**
     * Properties of entity PoseInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal (the column's cursor offset), Java type, property name,
         * primary-key flag and SQL column name; only id is the key, and it maps to the _id column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property vId = new Property(1, Long.class, "v_id", false, "V_ID");
        public final static Property angle = new Property(2, String.class, "Angle", false, "ANGLE");
        public final static Property gradient = new Property(3, String.class, "Gradient", false, "GRADIENT");
        public final static Property bend = new Property(4, String.class, "Bend", false, "BEND");
        public final static Property cenUpDown = new Property(5, String.class, "CenUpDown", false, "CEN_UP_DOWN");
        public final static Property cenRightLeft = new Property(6, String.class, "CenRightLeft", false, "CEN_RIGHT_LEFT");
        public final static Property cenForntRear = new Property(7, String.class, "CenForntRear", false, "CEN_FORNT_REAR");
    };

    /**
     * Built on the first queryByVId call and reused after that; it holds one placeholder parameter
     * for V_ID.
     */
    public Query<PoseInfo> poseInfoQuery;

    public PoseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POSE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"V_ID\" INTEGER," + // 1: v_id
                "\"ANGLE\" TEXT," + // 2: Angle
                "\"GRADIENT\" TEXT," + // 3: Gradient
                "\"BEND\" TEXT," + // 4: Bend
                "\"CEN_UP_DOWN\" TEXT," + // 5: CenUpDown
                "\"CEN_RIGHT_LEFT\" TEXT," + // 6: CenRightLeft
                "\"CEN_FORNT_REAR\" TEXT);"); // 7: CenForntRear
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POSE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PoseInfo entity) {
        // The statement is reused across entities, so clearing comes first: a field that is null
        // here leaves its slot unbound, which SQLite treats as NULL, instead of keeping the value
        // bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so on insert the INTEGER PRIMARY KEY AUTOINCREMENT column
        // receives a new row id, which updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }
 
        String Angle = entity.getAngle();
        if (Angle != null) {
            stmt.bindString(3, Angle);
        }
 
        String Gradient = entity.getGradient();
        if (Gradient != null) {
            stmt.bindString(4, Gradient);
        }
 
        String Bend = entity.getBend();
        if (Bend != null) {
            stmt.bindString(5, Bend);
        }
 
        String CenUpDown = entity.getCenUpDown();
        if (CenUpDown != null) {
            stmt.bindString(6, CenUpDown);
        }
 
        String CenRightLeft = entity.getCenRightLeft();
        if (CenRightLeft != null) {
            stmt.bindString(7, CenRightLeft);
        }
 
        String CenForntRear = entity.getCenForntRear();
        if (CenForntRear != null) {
            stmt.bindString(8, CenForntRear);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PoseInfo entity) {
        // Same bindings as the SQLiteStatement overload, but for greenDAO's Database abstraction;
        // the two must stay in step, with slot n holding the column whose Properties ordinal is
        // n-1, e.g. ANGLE, ordinal 2, in slot 3.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(2, v_id);
        }
 
        String Angle = entity.getAngle();
        if (Angle != null) {
            stmt.bindString(3, Angle);
        }
 
        String Gradient = entity.getGradient();
        if (Gradient != null) {
            stmt.bindString(4, Gradient);
        }
 
        String Bend = entity.getBend();
        if (Bend != null) {
            stmt.bindString(5, Bend);
        }
 
        String CenUpDown = entity.getCenUpDown();
        if (CenUpDown != null) {
            stmt.bindString(6, CenUpDown);
        }
 
        String CenRightLeft = entity.getCenRightLeft();
        if (CenRightLeft != null) {
            stmt.bindString(7, CenRightLeft);
        }
 
        String CenForntRear = entity.getCenForntRear();
        if (CenForntRear != null) {
            stmt.bindString(8, CenForntRear);
        }
    }

    @Override
    public Long getKey(PoseInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    public PoseInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, since other columns may come
        // before them; each column is checked with isNull so that SQL NULL becomes Java null
        // rather than a primitive default.
        PoseInfo entity = new PoseInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // v_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Angle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Gradient
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Bend
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // CenUpDown
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // CenRightLeft
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // CenForntRear
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PoseInfo entity, int offset) {
        // Refills an existing entity in place, using the same offsets and null handling as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAngle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGradient(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBend(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCenUpDown(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCenRightLeft(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCenForntRear(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    public final Long updateKeyAfterInsert(PoseInfo entity, long rowId) {
        // Receives the row id SQLite assigned on insert, so an entity saved with a null id holds
        // its new key afterwards.
        entity.setId(rowId);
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

    /** Queries the PoseInfo rows whose v_id equals the given value, ordered by id. */
    public List<PoseInfo> queryByVId(Long v_id) {
        // Locking on the DAO means that concurrent first callers build poseInfoQuery only once.
        synchronized (this) {
            if (poseInfoQuery == null) {
                QueryBuilder<PoseInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real V_ID value is
                // set on each call below.
                queryBuilder.where(Properties.vId.eq(null));
                // T is the alias greenDAO gives this table in generated queries, so rows come back
                // in ascending _id order; matches with ids 9, 2 and 5 return as 2, 5, 9.
                queryBuilder.orderRaw("T.'_id' ASC");
                poseInfoQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query instance owned by the calling thread, so setting the
        // parameter here does not change the value another thread is using with the shared query.
        Query<PoseInfo> query = poseInfoQuery.forCurrentThread();
        query.setParameter(0, v_id);
        return query.list();
    }

    @Override
    public boolean hasKey(PoseInfo entity) {
        // An entity whose id is still null counts as not yet stored.
        return getKey(entity) != null;
    }
}
