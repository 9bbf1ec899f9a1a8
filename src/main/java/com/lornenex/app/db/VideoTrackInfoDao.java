/*
 * Maps VideoTrackInfo track points to the VIDEO_TRACK_INFO table through greenDAO; each row is
 * keyed by track_id in _id and linked to a video through VIDEO_ID. bindValues writes the eleven
 * fields in Properties order, and readEntity reads them back from the same offsets. queryByVideoId
 * builds one cached query on first use and returns the track points whose video id equals the
 * argument.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.dvr.control.entity.VideoTrackInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "VIDEO_TRACK_INFO".
*/
public class VideoTrackInfoDao extends AbstractDao<VideoTrackInfo, Long> {

    public static final String TABLENAME = "VIDEO_TRACK_INFO";

    /**
     * Properties of entity VideoTrackInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 10 are the cursor offsets and, plus one, the bind indexes; the float and
         * boolean properties back the NOT NULL columns in createTable.
         */
        public final static Property trackId = new Property(0, Long.class, "track_id", true, "_id");
        public final static Property latitude = new Property(1, float.class, "latitude", false, "LATITUDE");
        public final static Property longitude = new Property(2, float.class, "longitude", false, "LONGITUDE");
        public final static Property rmc = new Property(3, String.class, "rmc", false, "RMC");
        public final static Property isZXS = new Property(4, boolean.class, "isZXS", false, "IS_ZXS");
        public final static Property videoId = new Property(5, Long.class, "video_id", false, "VIDEO_ID");
        public final static Property speed = new Property(6, float.class, "speed", false, "SPEED");
        public final static Property nsind = new Property(7, String.class, "nsind", false, "NSIND");
        public final static Property ewind = new Property(8, String.class, "ewind", false, "EWIND");
        public final static Property status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property angle = new Property(10, float.class, "angle", false, "ANGLE");
    };

    /**
     * Built on the first queryByVideoId call and reused afterwards, with one parameter for
     * VIDEO_ID.
     */
    public Query<VideoTrackInfo> trackInfoQuery;

    public VideoTrackInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_ZXS is declared INTEGER and holds 1 or 0 for the boolean field; the float fields
        // become REAL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_TRACK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: track_id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"RMC\" TEXT," + // 3: rmc
                "\"IS_ZXS\" INTEGER NOT NULL ," + // 4: isZXS
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 5: video_id
                "\"SPEED\" REAL NOT NULL ," + // 6: speed
                "\"NSIND\" TEXT," + // 7: nsind
                "\"EWIND\" TEXT," + // 8: ewind
                "\"STATUS\" TEXT," + // 9: status
                "\"ANGLE\" REAL NOT NULL );"); // 10: angle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_TRACK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VideoTrackInfo entity) {
        // Clearing drops the values left from the previous entity, so a null string field ends up
        // as NULL rather than as an old value.
        stmt.clearBindings();
 
        Long track_id = entity.getTrack_id();
        // An unbound track_id lets SQLite pick the row id on insert; updateKeyAfterInsert then
        // stores it in the entity.
        if (track_id != null) {
            stmt.bindLong(1, track_id);
        }
        // Float fields are widened to double for binding and stored as REAL; they are bound
        // without null checks, matching their NOT NULL columns.
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
 
        String rmc = entity.getRmc();
        if (rmc != null) {
            stmt.bindString(4, rmc);
        }
        // isZXS is encoded as 1L for true and 0L for false, the values readEntity turns back into
        // a boolean with getShort != 0.
        stmt.bindLong(5, entity.getIsZXS() ? 1L: 0L);
        // VIDEO_ID is bound without a null check because the column is NOT NULL; it is the value
        // queryByVideoId filters on.
        stmt.bindLong(6, entity.getVideo_id());
        stmt.bindDouble(7, entity.getSpeed());
 
        String nsind = entity.getNsind();
        if (nsind != null) {
            stmt.bindString(8, nsind);
        }
 
        String ewind = entity.getEwind();
        if (ewind != null) {
            stmt.bindString(9, ewind);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindDouble(11, entity.getAngle());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VideoTrackInfo entity) {
        // Same bindings as the SQLiteStatement overload, but for greenDAO's Database wrapper; any
        // change to one must be made to the other as well.
        stmt.clearBindings();
 
        Long track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindLong(1, track_id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
 
        String rmc = entity.getRmc();
        if (rmc != null) {
            stmt.bindString(4, rmc);
        }
        stmt.bindLong(5, entity.getIsZXS() ? 1L: 0L);
        stmt.bindLong(6, entity.getVideo_id());
        stmt.bindDouble(7, entity.getSpeed());
 
        String nsind = entity.getNsind();
        if (nsind != null) {
            stmt.bindString(8, nsind);
        }
 
        String ewind = entity.getEwind();
        if (ewind != null) {
            stmt.bindString(9, ewind);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindDouble(11, entity.getAngle());
    }

    @Override
    public Long getKey(VideoTrackInfo entity) {
        if(entity != null) {
            return entity.getTrack_id();
        } else {
            return null;
        }
    }

    @Override 
    public VideoTrackInfo readEntity(Cursor cursor, int offset) {
        // Columns start at offset; only the key and the four TEXT columns are checked with isNull,
        // because the rest are NOT NULL and read straight into primitives. REAL values come back
        // through getFloat, and IS_ZXS reads 1 as true and 0 as false.
        VideoTrackInfo entity = new VideoTrackInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // track_id
            cursor.getFloat(offset + 1), // latitude
            cursor.getFloat(offset + 2), // longitude
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // rmc
            cursor.getShort(offset + 4) != 0, // isZXS
            cursor.getLong(offset + 5), // video_id
            cursor.getFloat(offset + 6), // speed
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nsind
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ewind
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.getFloat(offset + 10) // angle
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoTrackInfo entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets and conversions as the
        // constructor form above.
        entity.setTrack_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getFloat(offset + 1));
        entity.setLongitude(cursor.getFloat(offset + 2));
        entity.setRmc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsZXS(cursor.getShort(offset + 4) != 0);
        entity.setVideo_id(cursor.getLong(offset + 5));
        entity.setSpeed(cursor.getFloat(offset + 6));
        entity.setNsind(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEwind(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAngle(cursor.getFloat(offset + 10));
     }
    
    @Override
    public final Long updateKeyAfterInsert(VideoTrackInfo entity, long rowId) {
        // Copies the row id SQLite assigned into track_id, so the inserted entity now has its key.
        entity.setTrack_id(rowId);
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

    /** Queries the track points whose video_id equals the given value. */
    public List<VideoTrackInfo> queryByVideoId(Long video_Id) {
        // The lock keeps concurrent first callers from each building their own trackInfoQuery.
        synchronized (this) {
            if (trackInfoQuery == null) {
                QueryBuilder<VideoTrackInfo> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0; the video id is supplied on each call with
                // setParameter.
                queryBuilder.where(Properties.videoId.eq(null));
                // No ordering is added, so rows come back in whatever order SQLite returns them.
                trackInfoQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own Query instance, so the parameter set next
        // does not interfere with callers on other threads.
        Query<VideoTrackInfo> query = trackInfoQuery.forCurrentThread();
        query.setParameter(0, video_Id);
        return query.list();
    }

    @Override
    public boolean hasKey(VideoTrackInfo entity) {
        // A track point whose track_id is null counts as not yet stored.
        return getKey(entity) != null;
    }
}
