/*
 * Maps LocalFileInfo objects to rows of the LOCAL_FILE_INFO SQLite table for greenDAO, keyed by
 * the text file name rather than a generated row id. The Properties ordinals, the column order in
 * createTable, the 1-based bind positions in bindValues and the cursor offsets in readEntity all
 * describe the same 25 columns in the same order. A column added or moved in one of these places
 * must be changed in all four. Writes go through the two bindValues overloads, reads through the
 * two readEntity overloads and readKey, and every key method treats the file name as the row's
 * identity.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_FILE_INFO".
 */
public class LocalFileInfoDao extends AbstractDao<LocalFileInfo, String> {

    /**
     * Must equal the name quoted in createTable and dropTable, which repeat it as a literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "LOCAL_FILE_INFO";

    /**
     * Properties of entity LocalFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name; fileName is the only one flagged as primary key. Ordinal N is read at cursor
         * offset + N and bound at statement position N + 1, e.g. fileId with ordinal 1 is read at
         * offset + 1 and bound at position 2.
         */
        public final static Property fileName = new Property(0, String.class, "fileName", true, "FILE_NAME");
        public final static Property fileId = new Property(1, long.class, "fileId", false, "FILE_ID");
        public final static Property fileSize = new Property(2, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property dataSource = new Property(3, String.class, "dataSource", false, "DATA_SOURCE");
        public final static Property remotePath = new Property(4, String.class, "remotePath", false, "REMOTE_PATH");
        public final static Property fileDate = new Property(5, String.class, "fileDate", false, "FILE_DATE");
        public final static Property fileTime = new Property(6, String.class, "fileTime", false, "FILE_TIME");
        public final static Property fileTimeMillis = new Property(7, long.class, "fileTimeMillis", false, "FILE_TIME_MILLIS");
        public final static Property fileGroupName = new Property(8, String.class, "fileGroupName", false, "FILE_GROUP_NAME");
        public final static Property fileSizeUnit = new Property(9, String.class, "fileSizeUnit", false, "FILE_SIZE_UNIT");
        public final static Property status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property localPath = new Property(11, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property thumbnailUrl = new Property(12, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property fileState = new Property(13, int.class, "fileState", false, "FILE_STATE");
        public final static Property downloadPercent = new Property(14, int.class, "downloadPercent", false, "DOWNLOAD_PERCENT");
        /**
         * These booleans are kept in INTEGER columns as 1 or 0; bindValues writes them and
         * readEntity turns them back.
         */
        public final static Property editEnable = new Property(15, boolean.class, "editEnable", false, "EDIT_ENABLE");
        public final static Property selected = new Property(16, boolean.class, "selected", false, "SELECTED");
        public final static Property contentType = new Property(17, int.class, "contentType", false, "CONTENT_TYPE");
        public final static Property resultCode = new Property(18, int.class, "resultCode", false, "RESULT_CODE");
        public final static Property groupNum = new Property(19, int.class, "groupNum", false, "GROUP_NUM");
        /**
         * Coordinates are plain doubles in REAL NOT NULL columns, so this table has no null form
         * for a missing location.
         */
        public final static Property longitude = new Property(20, double.class, "longitude", false, "LONGITUDE");
        public final static Property latitude = new Property(21, double.class, "latitude", false, "LATITUDE");
        public final static Property type = new Property(22, int.class, "type", false, "TYPE");
        /**
         * downloadOffset is text, not a number, so unlike the numeric download fields it may be
         * null and is then stored as NULL.
         */
        public final static Property downloadOffset = new Property(23, String.class, "downloadOffset", false, "DOWNLOAD_OFFSET");
        public final static Property fileIsPrivate = new Property(24, boolean.class, "fileIsPrivate", false, "FILE_IS_PRIVATE");
    }


    /**
     * Config and session come from the caller; this class adds no instance state of its own beyond
     * what AbstractDao holds.
     */
    public LocalFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement can run on a database that already has the table
        // without an error; with false SQLite raises one if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FILE_NAME is both PRIMARY KEY and NOT NULL, so each row needs a distinct non-null file
        // name. The other TEXT columns accept NULL, while every numeric and boolean column is NOT
        // NULL to match the primitive Java types, which can't hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FILE_INFO\" (" +
                "\"FILE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileName
                "\"FILE_ID\" INTEGER NOT NULL ," + // 1: fileId
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 2: fileSize
                "\"DATA_SOURCE\" TEXT," + // 3: dataSource
                "\"REMOTE_PATH\" TEXT," + // 4: remotePath
                "\"FILE_DATE\" TEXT," + // 5: fileDate
                "\"FILE_TIME\" TEXT," + // 6: fileTime
                "\"FILE_TIME_MILLIS\" INTEGER NOT NULL ," + // 7: fileTimeMillis
                "\"FILE_GROUP_NAME\" TEXT," + // 8: fileGroupName
                "\"FILE_SIZE_UNIT\" TEXT," + // 9: fileSizeUnit
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"LOCAL_PATH\" TEXT," + // 11: localPath
                "\"THUMBNAIL_URL\" TEXT," + // 12: thumbnailUrl
                "\"FILE_STATE\" INTEGER NOT NULL ," + // 13: fileState
                "\"DOWNLOAD_PERCENT\" INTEGER NOT NULL ," + // 14: downloadPercent
                "\"EDIT_ENABLE\" INTEGER NOT NULL ," + // 15: editEnable
                "\"SELECTED\" INTEGER NOT NULL ," + // 16: selected
                "\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 17: contentType
                "\"RESULT_CODE\" INTEGER NOT NULL ," + // 18: resultCode
                "\"GROUP_NUM\" INTEGER NOT NULL ," + // 19: groupNum
                "\"LONGITUDE\" REAL NOT NULL ," + // 20: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 21: latitude
                "\"TYPE\" INTEGER NOT NULL ," + // 22: type
                "\"DOWNLOAD_OFFSET\" TEXT," + // 23: downloadOffset
                "\"FILE_IS_PRIVATE\" INTEGER NOT NULL );"); // 24: fileIsPrivate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that isn't there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_FILE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, LocalFileInfo entity) {
        // Clearing first matters because the statement is reused: a null string field below is
        // skipped rather than bound, and only this clear makes that position NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        String fileName = entity.getFileName();
        // A null fileName leaves position 1 NULL, which the NOT NULL primary key rejects, so the
        // name must be set before inserting.
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
        // Primitive fields are bound without a null check since they can't be null.
        stmt.bindLong(2, entity.getFileId());
        stmt.bindLong(3, entity.getFileSize());
 
        String dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindString(4, dataSource);
        }
 
        String remotePath = entity.getRemotePath();
        if (remotePath != null) {
            stmt.bindString(5, remotePath);
        }
 
        String fileDate = entity.getFileDate();
        if (fileDate != null) {
            stmt.bindString(6, fileDate);
        }
 
        String fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindString(7, fileTime);
        }
        stmt.bindLong(8, entity.getFileTimeMillis());
 
        String fileGroupName = entity.getFileGroupName();
        if (fileGroupName != null) {
            stmt.bindString(9, fileGroupName);
        }
 
        String fileSizeUnit = entity.getFileSizeUnit();
        if (fileSizeUnit != null) {
            stmt.bindString(10, fileSizeUnit);
        }
        stmt.bindLong(11, entity.getStatus());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(12, localPath);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(13, thumbnailUrl);
        }
        stmt.bindLong(14, entity.getFileState());
        stmt.bindLong(15, entity.getDownloadPercent());
        // Booleans become 1 or 0, e.g. editEnable true binds 1 at position 16 and reads back
        // through getShort(offset + 15) != 0 as true.
        stmt.bindLong(16, entity.getEditEnable() ? 1L: 0L);
        stmt.bindLong(17, entity.getSelected() ? 1L: 0L);
        stmt.bindLong(18, entity.getContentType());
        stmt.bindLong(19, entity.getResultCode());
        stmt.bindLong(20, entity.getGroupNum());
        stmt.bindDouble(21, entity.getLongitude());
        stmt.bindDouble(22, entity.getLatitude());
        stmt.bindLong(23, entity.getType());
 
        String downloadOffset = entity.getDownloadOffset();
        if (downloadOffset != null) {
            stmt.bindString(24, downloadOffset);
        }
        // Position 25 is the last column, fileIsPrivate with ordinal 24; bind positions run one
        // ahead of the Property ordinals throughout.
        stmt.bindLong(25, entity.getFileIsPrivate() ? 1L: 0L);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LocalFileInfo entity) {
        // Binds exactly as the SQLiteStatement overload does, through greenDAO's Database wrapper.
        // The two must be kept identical, or rows written through one path would differ from rows
        // written through the other.
        stmt.clearBindings();
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
        stmt.bindLong(2, entity.getFileId());
        stmt.bindLong(3, entity.getFileSize());
 
        String dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindString(4, dataSource);
        }
 
        String remotePath = entity.getRemotePath();
        if (remotePath != null) {
            stmt.bindString(5, remotePath);
        }
 
        String fileDate = entity.getFileDate();
        if (fileDate != null) {
            stmt.bindString(6, fileDate);
        }
 
        String fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindString(7, fileTime);
        }
        stmt.bindLong(8, entity.getFileTimeMillis());
 
        String fileGroupName = entity.getFileGroupName();
        if (fileGroupName != null) {
            stmt.bindString(9, fileGroupName);
        }
 
        String fileSizeUnit = entity.getFileSizeUnit();
        if (fileSizeUnit != null) {
            stmt.bindString(10, fileSizeUnit);
        }
        stmt.bindLong(11, entity.getStatus());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(12, localPath);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(13, thumbnailUrl);
        }
        stmt.bindLong(14, entity.getFileState());
        stmt.bindLong(15, entity.getDownloadPercent());
        stmt.bindLong(16, entity.getEditEnable() ? 1L: 0L);
        stmt.bindLong(17, entity.getSelected() ? 1L: 0L);
        stmt.bindLong(18, entity.getContentType());
        stmt.bindLong(19, entity.getResultCode());
        stmt.bindLong(20, entity.getGroupNum());
        stmt.bindDouble(21, entity.getLongitude());
        stmt.bindDouble(22, entity.getLatitude());
        stmt.bindLong(23, entity.getType());
 
        String downloadOffset = entity.getDownloadOffset();
        if (downloadOffset != null) {
            stmt.bindString(24, downloadOffset);
        }
        stmt.bindLong(25, entity.getFileIsPrivate() ? 1L: 0L);
    }

    @Override
    public final String updateKeyAfterInsert(LocalFileInfo entity, long rowId) {
        // The key is the caller-chosen file name, so the SQLite row id is ignored and the entity
        // is left unchanged.
        return entity.getFileName();
    }
    
    @Override
    public String getKey(LocalFileInfo entity) {
        // A null entity yields a null key instead of throwing, which hasKey relies on.
        if(entity != null) {
            return entity.getFileName();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public LocalFileInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal so an entity can start mid-row, as when its columns
        // follow another table's in a joined query. Nullable TEXT columns are checked with isNull
        // first, while the NOT NULL numeric columns are read directly.
        LocalFileInfo entity = new LocalFileInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileName
            cursor.getLong(offset + 1), // fileId
            cursor.getLong(offset + 2), // fileSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dataSource
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remotePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileTime
            cursor.getLong(offset + 7), // fileTimeMillis
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileGroupName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileSizeUnit
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // localPath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // thumbnailUrl
            cursor.getInt(offset + 13), // fileState
            cursor.getInt(offset + 14), // downloadPercent
            cursor.getShort(offset + 15) != 0, // editEnable
            cursor.getShort(offset + 16) != 0, // selected
            cursor.getInt(offset + 17), // contentType
            cursor.getInt(offset + 18), // resultCode
            cursor.getInt(offset + 19), // groupNum
            cursor.getDouble(offset + 20), // longitude
            cursor.getDouble(offset + 21), // latitude
            cursor.getInt(offset + 22), // type
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // downloadOffset
            cursor.getShort(offset + 24) != 0 // fileIsPrivate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalFileInfo entity, int offset) {
        // Fills an existing instance with the same column mapping as the constructor-based
        // overload, so the two must be changed together.
        entity.setFileName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileId(cursor.getLong(offset + 1));
        entity.setFileSize(cursor.getLong(offset + 2));
        entity.setDataSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemotePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileTimeMillis(cursor.getLong(offset + 7));
        entity.setFileGroupName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileSizeUnit(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setLocalPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setThumbnailUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFileState(cursor.getInt(offset + 13));
        entity.setDownloadPercent(cursor.getInt(offset + 14));
        // getShort != 0 turns any nonzero stored value into true, not only 1.
        entity.setEditEnable(cursor.getShort(offset + 15) != 0);
        entity.setSelected(cursor.getShort(offset + 16) != 0);
        entity.setContentType(cursor.getInt(offset + 17));
        entity.setResultCode(cursor.getInt(offset + 18));
        entity.setGroupNum(cursor.getInt(offset + 19));
        entity.setLongitude(cursor.getDouble(offset + 20));
        entity.setLatitude(cursor.getDouble(offset + 21));
        entity.setType(cursor.getInt(offset + 22));
        entity.setDownloadOffset(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setFileIsPrivate(cursor.getShort(offset + 24) != 0);
     }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, fileName at offset + 0, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    

    @Override
    public boolean hasKey(LocalFileInfo entity) {
        // True only for a non-null entity whose file name is non-null.
        return getKey(entity) != null;
    }
}
