/*
 * Maps LeaveDeliveryOrderInfo objects to and from rows of the LEAVE_DELIVERY_ORDER_INFO SQLite
 * table through greenDAO's AbstractDao, keyed by the nullable Long orderId stored in _id.
 * Properties fixes each field's ordinal and column name, and createTable lays out the columns in
 * that same order. The two bindValues overloads write each field into statement slot ordinal plus
 * one, and both readEntity forms read it back from cursor column offset plus ordinal. Adding or
 * reordering a field therefore means changing Properties, the CREATE TABLE text, both bindValues
 * methods and both readEntity methods together. After an insert, updateKeyAfterInsert stores the
 * new row id on the entity.
 */
package com.bravovio.yihe.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bravovio.yihe.bean.LeaveDeliveryOrderInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LEAVE_DELIVERY_ORDER_INFO".
*/
public class LeaveDeliveryOrderInfoDao extends AbstractDao<LeaveDeliveryOrderInfo, Long> {

    /**
     * Table name exposed to the library; it must match the literal quoted inside the createTable
     * and dropTable SQL.
     */
    public static final String TABLENAME = "LEAVE_DELIVERY_ORDER_INFO";

    /**
     * Properties of entity LeaveDeliveryOrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals double as cursor offsets and, plus one, as bind slots; only OrderId is flagged
         * as the primary key, mapped to _id. Boxed Long types here are nullable, while the
         * primitive types line up with NOT NULL columns.
         */
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "_id");
        public final static Property HId = new Property(1, Long.class, "hId", false, "H_ID");
        public final static Property OrderLat = new Property(2, double.class, "orderLat", false, "ORDER_LAT");
        public final static Property OrderLon = new Property(3, double.class, "orderLon", false, "ORDER_LON");
        public final static Property RiderLat = new Property(4, double.class, "riderLat", false, "RIDER_LAT");
        public final static Property RiderLon = new Property(5, double.class, "riderLon", false, "RIDER_LON");
        public final static Property CloseDistance = new Property(6, int.class, "closeDistance", false, "CLOSE_DISTANCE");
        public final static Property PreDeliveryTime = new Property(7, long.class, "PreDeliveryTime", false, "PRE_DELIVERY_TIME");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property Pass = new Property(9, boolean.class, "pass", false, "PASS");
        public final static Property IsLeavePopup = new Property(10, boolean.class, "isLeavePopup", false, "IS_LEAVE_POPUP");
        public final static Property IsLeave = new Property(11, boolean.class, "isLeave", false, "IS_LEAVE");
        public final static Property IsException = new Property(12, boolean.class, "isException", false, "IS_EXCEPTION");
        public final static Property Payed = new Property(13, int.class, "payed", false, "PAYED");
        public final static Property SerialNumber = new Property(14, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property ConsigneeAddress = new Property(15, String.class, "consigneeAddress", false, "CONSIGNEE_ADDRESS");
        public final static Property PassTime = new Property(16, long.class, "passTime", false, "PASS_TIME");
        public final static Property StoreId = new Property(17, int.class, "storeId", false, "STORE_ID");
    }


    /**
     * Builds the DAO without a session; the second constructor also links it to a DaoSession.
     */
    public LeaveDeliveryOrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LeaveDeliveryOrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so calling it when the
        // table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert with a null orderId gets a
        // row id assigned. H_ID and the three TEXT columns allow NULL; every other column is NOT
        // NULL, and booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"LEAVE_DELIVERY_ORDER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: orderId
                "\"H_ID\" INTEGER," + // 1: hId
                "\"ORDER_LAT\" REAL NOT NULL ," + // 2: orderLat
                "\"ORDER_LON\" REAL NOT NULL ," + // 3: orderLon
                "\"RIDER_LAT\" REAL NOT NULL ," + // 4: riderLat
                "\"RIDER_LON\" REAL NOT NULL ," + // 5: riderLon
                "\"CLOSE_DISTANCE\" INTEGER NOT NULL ," + // 6: closeDistance
                "\"PRE_DELIVERY_TIME\" INTEGER NOT NULL ," + // 7: PreDeliveryTime
                "\"ADDRESS\" TEXT," + // 8: address
                "\"PASS\" INTEGER NOT NULL ," + // 9: pass
                "\"IS_LEAVE_POPUP\" INTEGER NOT NULL ," + // 10: isLeavePopup
                "\"IS_LEAVE\" INTEGER NOT NULL ," + // 11: isLeave
                "\"IS_EXCEPTION\" INTEGER NOT NULL ," + // 12: isException
                "\"PAYED\" INTEGER NOT NULL ," + // 13: payed
                "\"SERIAL_NUMBER\" TEXT," + // 14: serialNumber
                "\"CONSIGNEE_ADDRESS\" TEXT," + // 15: consigneeAddress
                "\"PASS_TIME\" INTEGER NOT NULL ," + // 16: passTime
                "\"STORE_ID\" INTEGER NOT NULL );"); // 17: storeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEAVE_DELIVERY_ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeaveDeliveryOrderInfo entity) {
        // Statements can be reused across entities, and a null field simply skips its bind;
        // without clearing first, that slot would keep the previous entity's value instead of
        // being NULL.
        stmt.clearBindings();
 
        // A null orderId leaves slot 1 unbound (NULL), which on insert lets SQLite choose the row
        // id.
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
 
        Long hId = entity.getHId();
        if (hId != null) {
            stmt.bindLong(2, hId);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindDouble(3, entity.getOrderLat());
        stmt.bindDouble(4, entity.getOrderLon());
        stmt.bindDouble(5, entity.getRiderLat());
        stmt.bindDouble(6, entity.getRiderLon());
        stmt.bindLong(7, entity.getCloseDistance());
        stmt.bindLong(8, entity.getPreDeliveryTime());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
        // Booleans are written as 1 or 0; readEntity turns them back with getShort != 0, so any
        // nonzero stored value reads as true.
        stmt.bindLong(10, entity.getPass() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsLeavePopup() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsLeave() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsException() ? 1L: 0L);
        stmt.bindLong(14, entity.getPayed());
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(15, serialNumber);
        }
 
        String consigneeAddress = entity.getConsigneeAddress();
        if (consigneeAddress != null) {
            stmt.bindString(16, consigneeAddress);
        }
        stmt.bindLong(17, entity.getPassTime());
        stmt.bindLong(18, entity.getStoreId());
    }

    /**
     * Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; both must
     * keep identical slot numbers and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LeaveDeliveryOrderInfo entity) {
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
 
        Long hId = entity.getHId();
        if (hId != null) {
            stmt.bindLong(2, hId);
        }
        stmt.bindDouble(3, entity.getOrderLat());
        stmt.bindDouble(4, entity.getOrderLon());
        stmt.bindDouble(5, entity.getRiderLat());
        stmt.bindDouble(6, entity.getRiderLon());
        stmt.bindLong(7, entity.getCloseDistance());
        stmt.bindLong(8, entity.getPreDeliveryTime());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
        stmt.bindLong(10, entity.getPass() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsLeavePopup() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsLeave() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsException() ? 1L: 0L);
        stmt.bindLong(14, entity.getPayed());
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(15, serialNumber);
        }
 
        String consigneeAddress = entity.getConsigneeAddress();
        if (consigneeAddress != null) {
            stmt.bindString(16, consigneeAddress);
        }
        stmt.bindLong(17, entity.getPassTime());
        stmt.bindLong(18, entity.getStoreId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; isNull is checked so a NULL _id comes
        // back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeaveDeliveryOrderInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so with offset 5 storeId is read
        // from column 22 (5 + 17). Only the nullable columns are checked with isNull; NOT NULL
        // columns are read directly.
        LeaveDeliveryOrderInfo entity = new LeaveDeliveryOrderInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // hId
            cursor.getDouble(offset + 2), // orderLat
            cursor.getDouble(offset + 3), // orderLon
            cursor.getDouble(offset + 4), // riderLat
            cursor.getDouble(offset + 5), // riderLon
            cursor.getInt(offset + 6), // closeDistance
            cursor.getLong(offset + 7), // PreDeliveryTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.getShort(offset + 9) != 0, // pass
            cursor.getShort(offset + 10) != 0, // isLeavePopup
            cursor.getShort(offset + 11) != 0, // isLeave
            cursor.getShort(offset + 12) != 0, // isException
            cursor.getInt(offset + 13), // payed
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // serialNumber
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // consigneeAddress
            cursor.getLong(offset + 16), // passTime
            cursor.getInt(offset + 17) // storeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeaveDeliveryOrderInfo entity, int offset) {
        // Fills an existing instance in the same column order as the constructor form, overwriting
        // every field including orderId.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrderLat(cursor.getDouble(offset + 2));
        entity.setOrderLon(cursor.getDouble(offset + 3));
        entity.setRiderLat(cursor.getDouble(offset + 4));
        entity.setRiderLon(cursor.getDouble(offset + 5));
        entity.setCloseDistance(cursor.getInt(offset + 6));
        entity.setPreDeliveryTime(cursor.getLong(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPass(cursor.getShort(offset + 9) != 0);
        entity.setIsLeavePopup(cursor.getShort(offset + 10) != 0);
        entity.setIsLeave(cursor.getShort(offset + 11) != 0);
        entity.setIsException(cursor.getShort(offset + 12) != 0);
        entity.setPayed(cursor.getInt(offset + 13));
        entity.setSerialNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setConsigneeAddress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPassTime(cursor.getLong(offset + 16));
        entity.setStoreId(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LeaveDeliveryOrderInfo entity, long rowId) {
        // rowId is the id SQLite reported for the insert. Since _id aliases the rowid, an entity
        // inserted with orderId 42 gets 42 back, and one inserted with null gets whatever id
        // SQLite assigned.
        entity.setOrderId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeaveDeliveryOrderInfo entity) {
        // Tolerates a null entity by returning null, whereas hasKey below dereferences entity and
        // so needs a non-null argument.
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LeaveDeliveryOrderInfo entity) {
        // True once orderId is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getOrderId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that entities can be refreshed in place, which relies on the three-argument
        // readEntity.
        return true;
    }
    
}
