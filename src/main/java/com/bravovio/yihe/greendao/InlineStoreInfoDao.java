/*
 * Maps InlineStoreInfo objects to the INLINE_STORE_INFO table, which has no primary key, so the
 * key type is Void and every key method returns null or false. Most fields map one to one with
 * columns. bluetoothCodes is a List, and the shared StringListConverter turns it into one TEXT
 * value when binding and back into a List when reading. The column order fixed by Properties and
 * createTable is also the order of the bind indices and cursor offsets, so all of them must change
 * together.
 */
package com.bravovio.yihe.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bravovio.yihe.bean.InlineStoreInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "INLINE_STORE_INFO".
*/
public class InlineStoreInfoDao extends AbstractDao<InlineStoreInfo, Void> {

    public static final String TABLENAME = "INLINE_STORE_INFO";

    /**
     * Properties of entity InlineStoreInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * STORE_ID is not unique: the table has no primary key or UNIQUE constraint, so two
         * inserts with the same storeId create two rows.
         */
        public final static Property StoreId = new Property(0, int.class, "storeId", false, "STORE_ID");
        public final static Property StoreName = new Property(1, String.class, "storeName", false, "STORE_NAME");
        public final static Property ExtStoreId = new Property(2, String.class, "extStoreId", false, "EXT_STORE_ID");
        public final static Property StoreLat = new Property(3, double.class, "storeLat", false, "STORE_LAT");
        public final static Property StoreLng = new Property(4, double.class, "storeLng", false, "STORE_LNG");
        public final static Property AssignDistanceLimit = new Property(5, int.class, "assignDistanceLimit", false, "ASSIGN_DISTANCE_LIMIT");
        /**
         * Typed as String to match the TEXT column, while the entity holds a List that
         * bluetoothCodesConverter converts.
         */
        public final static Property BluetoothCodes = new Property(6, String.class, "bluetoothCodes", false, "BLUETOOTH_CODES");
        public final static Property UpDateTimestamp = new Property(7, long.class, "upDateTimestamp", false, "UP_DATE_TIMESTAMP");
    }

    /**
     * One instance serves both the bind and read paths; the converter has no fields, so each
     * result depends only on its argument.
     */
    private final StringListConverter bluetoothCodesConverter = new StringListConverter();

    public InlineStoreInfoDao(DaoConfig config) {
        super(config);
    }
    
    public InlineStoreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three TEXT columns may hold NULL; the others are NOT NULL because they back
        // primitive fields and are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"INLINE_STORE_INFO\" (" +
                "\"STORE_ID\" INTEGER NOT NULL ," + // 0: storeId
                "\"STORE_NAME\" TEXT," + // 1: storeName
                "\"EXT_STORE_ID\" TEXT," + // 2: extStoreId
                "\"STORE_LAT\" REAL NOT NULL ," + // 3: storeLat
                "\"STORE_LNG\" REAL NOT NULL ," + // 4: storeLng
                "\"ASSIGN_DISTANCE_LIMIT\" INTEGER NOT NULL ," + // 5: assignDistanceLimit
                "\"BLUETOOTH_CODES\" TEXT," + // 6: bluetoothCodes
                "\"UP_DATE_TIMESTAMP\" INTEGER NOT NULL );"); // 7: upDateTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INLINE_STORE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InlineStoreInfo entity) {
        // Clears earlier bindings because storeName, extStoreId and bluetoothCodes may be skipped,
        // and a skipped parameter must read as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStoreId());
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(2, storeName);
        }
 
        String extStoreId = entity.getExtStoreId();
        if (extStoreId != null) {
            stmt.bindString(3, extStoreId);
        }
        stmt.bindDouble(4, entity.getStoreLat());
        stmt.bindDouble(5, entity.getStoreLng());
        stmt.bindLong(6, entity.getAssignDistanceLimit());
 
        // A non-null list is stored as its JSON text even when it is empty; only a null list
        // leaves column 7 NULL.
        List bluetoothCodes = entity.getBluetoothCodes();
        if (bluetoothCodes != null) {
            stmt.bindString(7, bluetoothCodesConverter.convertToDatabaseValue(bluetoothCodes));
        }
        stmt.bindLong(8, entity.getUpDateTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InlineStoreInfo entity) {
        // Platform SQLiteStatement version; keep the bindings identical to the overload above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStoreId());
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(2, storeName);
        }
 
        String extStoreId = entity.getExtStoreId();
        if (extStoreId != null) {
            stmt.bindString(3, extStoreId);
        }
        stmt.bindDouble(4, entity.getStoreLat());
        stmt.bindDouble(5, entity.getStoreLng());
        stmt.bindLong(6, entity.getAssignDistanceLimit());
 
        List bluetoothCodes = entity.getBluetoothCodes();
        if (bluetoothCodes != null) {
            stmt.bindString(7, bluetoothCodesConverter.convertToDatabaseValue(bluetoothCodes));
        }
        stmt.bindLong(8, entity.getUpDateTimestamp());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public InlineStoreInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the ordinals 0 to 7, so with offset 2, bluetoothCodes
        // comes from column 8. The converter runs only on non-NULL text, so a NULL column stays a
        // null list.
        InlineStoreInfo entity = new InlineStoreInfo(
            cursor.getInt(offset + 0), // storeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // storeName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extStoreId
            cursor.getDouble(offset + 3), // storeLat
            cursor.getDouble(offset + 4), // storeLng
            cursor.getInt(offset + 5), // assignDistanceLimit
            cursor.isNull(offset + 6) ? null : bluetoothCodesConverter.convertToEntityProperty(cursor.getString(offset + 6)), // bluetoothCodes
            cursor.getLong(offset + 7) // upDateTimestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InlineStoreInfo entity, int offset) {
        // Overwrites every field in place, using the same positions and converter rule as the
        // constructor call.
        entity.setStoreId(cursor.getInt(offset + 0));
        entity.setStoreName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtStoreId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStoreLat(cursor.getDouble(offset + 3));
        entity.setStoreLng(cursor.getDouble(offset + 4));
        entity.setAssignDistanceLimit(cursor.getInt(offset + 5));
        entity.setBluetoothCodes(cursor.isNull(offset + 6) ? null : bluetoothCodesConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setUpDateTimestamp(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(InlineStoreInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(InlineStoreInfo entity) {
        // Always null, because the entity has no key field.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(InlineStoreInfo entity) {
        // The entity has no primary key, so it never has one.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
