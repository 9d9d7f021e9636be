/*
 * Maps DistanceDeliveryOrderInfo objects to the DISTANCE_DELIVERY_ORDER_INFO table, with orderId
 * as the Long row key stored in _id. bindValues writes the six columns in Properties order, and
 * the readEntity methods read them back at the same positions. When orderId was null,
 * updateKeyAfterInsert stores the row id that SQLite assigns. Properties, createTable, the bind
 * indices and the cursor offsets all share one column order, so they must change together.
 */
package com.bravovio.yihe.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bravovio.yihe.bean.DistanceDeliveryOrderInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DISTANCE_DELIVERY_ORDER_INFO".
*/
public class DistanceDeliveryOrderInfoDao extends AbstractDao<DistanceDeliveryOrderInfo, Long> {

    public static final String TABLENAME = "DISTANCE_DELIVERY_ORDER_INFO";

    /**
     * Properties of entity DistanceDeliveryOrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property, mapped to _id; a null value on insert lets SQLite choose the id.
         */
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "_id");
        public final static Property ConsigneeLat = new Property(1, double.class, "consigneeLat", false, "CONSIGNEE_LAT");
        public final static Property ConsigneeLng = new Property(2, double.class, "consigneeLng", false, "CONSIGNEE_LNG");
        public final static Property OrderStatus = new Property(3, int.class, "orderStatus", false, "ORDER_STATUS");
        /**
         * Declared as boolean, so the PUSH_TIME INTEGER column holds 1 for true and 0 for false.
         */
        public final static Property PushTime = new Property(4, boolean.class, "pushTime", false, "PUSH_TIME");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
    }

    public DistanceDeliveryOrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DistanceDeliveryOrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, ADDRESS is the only column that may hold NULL; the others are NOT NULL
        // because they back primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"DISTANCE_DELIVERY_ORDER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: orderId
                "\"CONSIGNEE_LAT\" REAL NOT NULL ," + // 1: consigneeLat
                "\"CONSIGNEE_LNG\" REAL NOT NULL ," + // 2: consigneeLng
                "\"ORDER_STATUS\" INTEGER NOT NULL ," + // 3: orderStatus
                "\"PUSH_TIME\" INTEGER NOT NULL ," + // 4: pushTime
                "\"ADDRESS\" TEXT);"); // 5: address
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISTANCE_DELIVERY_ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DistanceDeliveryOrderInfo entity) {
        // Clearing is needed because orderId and address may be skipped below, and a reused
        // statement would otherwise keep the previous entity's values for them.
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        stmt.bindDouble(2, entity.getConsigneeLat());
        stmt.bindDouble(3, entity.getConsigneeLng());
        stmt.bindLong(4, entity.getOrderStatus());
        // True binds 1 and false binds 0.
        stmt.bindLong(5, entity.getPushTime() ? 1L: 0L);
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DistanceDeliveryOrderInfo entity) {
        // Same bindings for the platform SQLiteStatement; keep both overloads identical.
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        stmt.bindDouble(2, entity.getConsigneeLat());
        stmt.bindDouble(3, entity.getConsigneeLng());
        stmt.bindLong(4, entity.getOrderStatus());
        stmt.bindLong(5, entity.getPushTime() ? 1L: 0L);
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset; NULL becomes a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DistanceDeliveryOrderInfo readEntity(Cursor cursor, int offset) {
        // Each argument is read at offset plus its ordinal, so with offset 0, address comes from
        // column 5; a NULL address stays null.
        DistanceDeliveryOrderInfo entity = new DistanceDeliveryOrderInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
            cursor.getDouble(offset + 1), // consigneeLat
            cursor.getDouble(offset + 2), // consigneeLng
            cursor.getInt(offset + 3), // orderStatus
            cursor.getShort(offset + 4) != 0, // pushTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // address
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DistanceDeliveryOrderInfo entity, int offset) {
        // In-place version of the constructor call above, with the same column positions.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConsigneeLat(cursor.getDouble(offset + 1));
        entity.setConsigneeLng(cursor.getDouble(offset + 2));
        entity.setOrderStatus(cursor.getInt(offset + 3));
        // Any non-zero stored value reads as true.
        entity.setPushTime(cursor.getShort(offset + 4) != 0);
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DistanceDeliveryOrderInfo entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity and returns it as the key.
        entity.setOrderId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DistanceDeliveryOrderInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DistanceDeliveryOrderInfo entity) {
        // Needs a non-null entity; returns true once orderId is set.
        return entity.getOrderId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
