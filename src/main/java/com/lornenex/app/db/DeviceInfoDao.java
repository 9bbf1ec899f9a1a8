/*
 * Maps DeviceInfo objects to rows of the DEVICE_INFO table for greenDAO: fifteen text columns,
 * keyed by SS_ID. createTable and dropTable manage the table. The two bindValues methods write
 * each field to statement positions 1 to 15, and the readEntity methods read cursor columns
 * offset+0 to offset+14 back into an entity. The SS_ID key comes from the caller and is never
 * produced by the database, so an entity keeps the same key after insert. The column order in
 * createTable, the bind positions, the cursor offsets and the Properties ordinals must all stay
 * aligned.
 */
package com.lornenex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.schema.DaoSession;

import com.lornenex.app.dvr.control.entity.DeviceInfo;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class DeviceInfoDao extends org.greenrobot.greendao.AbstractDao<DeviceInfo, String> {
    public static final String TABLENAME = "DEVICE_INFO";

    public DeviceInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this where the table already exists makes the statement
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SS_ID is TEXT PRIMARY KEY NOT NULL, so a row can only be stored with a non-null ssId,
        // and two rows cannot share the same ssId. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" +
                "\"SS_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ssId
                "\"CMD\" TEXT," + // 1: Cmd
                "\"STATUS\" TEXT," + // 2: Status
                "\"CUST_NAME\" TEXT," + // 3: CustName
                "\"CUST_CODE\" TEXT," + // 4: CustCode
                "\"BRAND_CODE\" TEXT," + // 5: BrandCode
                "\"BOARD\" TEXT," + // 6: Board
                "\"CHIP\" TEXT," + // 7: Chip
                "\"SDK\" TEXT," + // 8: SDK
                "\"LCD\" TEXT," + // 9: LCD
                "\"CAT\" TEXT," + // 10: Cat
                "\"MAC\" TEXT," + // 11: MAC
                "\"CMD_VER\" TEXT," + // 12: CmdVer
                "\"TYPE\" TEXT," + // 13: Type
                "\"STRING\" TEXT);"); // 14: String
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Bindings are cleared first because null fields below are skipped, not bound. Without the
        // clear, a skipped position would keep the value bound for an earlier entity on the same
        // statement instead of becoming NULL.
        stmt.clearBindings();
 
        String ssId = entity.getSsId();
        // A null ssId leaves position 1 NULL, which the NOT NULL key column rejects, so callers
        // must set ssId before inserting.
        if (ssId != null) {
            stmt.bindString(1, ssId);
        }
 
        String Cmd = entity.getCmd();
        if (Cmd != null) {
            stmt.bindString(2, Cmd);
        }
 
        String Status = entity.getStatus();
        if (Status != null) {
            stmt.bindString(3, Status);
        }
 
        String CustName = entity.getCustName();
        if (CustName != null) {
            stmt.bindString(4, CustName);
        }
 
        String CustCode = entity.getCustCode();
        if (CustCode != null) {
            stmt.bindString(5, CustCode);
        }
 
        String BrandCode = entity.getBrandCode();
        if (BrandCode != null) {
            stmt.bindString(6, BrandCode);
        }
 
        String Board = entity.getBoard();
        if (Board != null) {
            stmt.bindString(7, Board);
        }
 
        String Chip = entity.getChip();
        if (Chip != null) {
            stmt.bindString(8, Chip);
        }
 
        // Fields are bound in createTable order, one position past their column index. SDK is
        // column 8 there, so it binds at position 9.
        String SDK = entity.getSDK();
        if (SDK != null) {
            stmt.bindString(9, SDK);
        }
 
        String LCD = entity.getLCD();
        if (LCD != null) {
            stmt.bindString(10, LCD);
        }
 
        String Cat = entity.getCat();
        if (Cat != null) {
            stmt.bindString(11, Cat);
        }
 
        String MAC = entity.getMAC();
        if (MAC != null) {
            stmt.bindString(12, MAC);
        }
 
        String CmdVer = entity.getCmdVer();
        if (CmdVer != null) {
            stmt.bindString(13, CmdVer);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(14, Type);
        }
 
        // Because this local is named String, any later code in this method that writes
        // String.something resolves to the variable, not the class. It binds last, at position 15,
        // matching column 14.
        String String = entity.getString();
        if (String != null) {
            stmt.bindString(15, String);
        }
    }
    
    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // Makes the same bindings as the SQLiteStatement overload, through greenDAO's Database
        // statement wrapper; any column change must be made in both.
        stmt.clearBindings();
 
        String ssId = entity.getSsId();
        if (ssId != null) {
            stmt.bindString(1, ssId);
        }
 
        String Cmd = entity.getCmd();
        if (Cmd != null) {
            stmt.bindString(2, Cmd);
        }
 
        String Status = entity.getStatus();
        if (Status != null) {
            stmt.bindString(3, Status);
        }
 
        String CustName = entity.getCustName();
        if (CustName != null) {
            stmt.bindString(4, CustName);
        }
 
        String CustCode = entity.getCustCode();
        if (CustCode != null) {
            stmt.bindString(5, CustCode);
        }
 
        String BrandCode = entity.getBrandCode();
        if (BrandCode != null) {
            stmt.bindString(6, BrandCode);
        }
 
        String Board = entity.getBoard();
        if (Board != null) {
            stmt.bindString(7, Board);
        }
 
        String Chip = entity.getChip();
        if (Chip != null) {
            stmt.bindString(8, Chip);
        }
 
        String SDK = entity.getSDK();
        if (SDK != null) {
            stmt.bindString(9, SDK);
        }
 
        String LCD = entity.getLCD();
        if (LCD != null) {
            stmt.bindString(10, LCD);
        }
 
        String Cat = entity.getCat();
        if (Cat != null) {
            stmt.bindString(11, Cat);
        }
 
        String MAC = entity.getMAC();
        if (MAC != null) {
            stmt.bindString(12, MAC);
        }
 
        String CmdVer = entity.getCmdVer();
        if (CmdVer != null) {
            stmt.bindString(13, CmdVer);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(14, Type);
        }
 
        String String = entity.getString();
        if (String != null) {
            stmt.bindString(15, String);
        }
    }

    @Override
    public final String updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // The key is a string, not the row id, so it stays as it is
        return entity.getSsId();
    }

    @Override
    public String getKey(DeviceInfo entity) {
        if (entity != null) {
            // Returns the caller-supplied ssId; a null entity yields null rather than throwing.
            return entity.getSsId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored entities from this DAO; the key itself is
        // left alone after insert.
        return true;
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
    	// Each field is read at offset plus its index, so with offset 0, column 0 becomes ssId and
    	// column 14 becomes the String field. Any NULL column gives a null field.
    	DeviceInfo entity = new DeviceInfo(	cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ssId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Cmd
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Status
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CustName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // CustCode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // BrandCode
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Board
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Chip
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // SDK
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // LCD
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Cat
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // MAC
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // CmdVer
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Type
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // String
    	);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        // Overwrites all fifteen fields of an existing entity from the row, setting a field to
        // null where its column is NULL.
        entity.setSsId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCmd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBrandCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBoard(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChip(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSDK(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLCD(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCat(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMAC(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCmdVer(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setString(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    /** @return The entity's key (primary/unique/indexed) field. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the SS_ID column, which must remain first to match the Properties.SsId
        // ordinal 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
  
    /**
 * Properties of entity DeviceInfo.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The ordinals 0 to 14 are the cursor column indexes used in readEntity and the bind
         * positions minus one; the last argument is the exact column name in createTable. Only
         * SsId is marked as the primary key.
         */
        public final static Property SsId = new Property(0, String.class, "ssId", true, "SS_ID");
        public final static Property Cmd = new Property(1, String.class, "Cmd", false, "CMD");
        public final static Property Status = new Property(2, String.class, "Status", false, "STATUS");
        public final static Property CustName = new Property(3, String.class, "CustName", false, "CUST_NAME");
        public final static Property CustCode = new Property(4, String.class, "CustCode", false, "CUST_CODE");
        public final static Property BrandCode = new Property(5, String.class, "BrandCode", false, "BRAND_CODE");
        public final static Property Board = new Property(6, String.class, "Board", false, "BOARD");
        public final static Property Chip = new Property(7, String.class, "Chip", false, "CHIP");
        public final static Property SDK = new Property(8, String.class, "SDK", false, "SDK");
        public final static Property LCD = new Property(9, String.class, "LCD", false, "LCD");
        public final static Property Cat = new Property(10, String.class, "Cat", false, "CAT");
        public final static Property MAC = new Property(11, String.class, "MAC", false, "MAC");
        public final static Property CmdVer = new Property(12, String.class, "CmdVer", false, "CMD_VER");
        public final static Property Type = new Property(13, String.class, "Type", false, "TYPE");
        public final static Property String = new Property(14, String.class, "String", false, "STRING");
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        // True whenever ssId is non-null, even before the row exists, because this key is set by
        // the caller and not assigned on insert.
        return getKey(entity) != null;
    }
}
