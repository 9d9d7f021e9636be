/*
 * Maps DeliveryOrderInfo objects to rows of the DELIVERY_ORDER_INFO SQLite table for greenDAO,
 * with orderId as the Long row key. The Properties ordinals, the column order in createTable, the
 * 1-based bind indices and the cursor offsets all follow one column order, so a column that is
 * added or moved must be changed in each of them together. bindValues fills insert and update
 * statements, and the readEntity methods rebuild objects from query cursors. updateKeyAfterInsert
 * copies the new row id back into the entity. The AbstractDao base class calls these methods, and
 * the two constructors only pass their arguments through to it.
 */
package com.bravovio.yihe.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bravovio.yihe.bean.DeliveryOrderInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DELIVERY_ORDER_INFO".
*/
public class DeliveryOrderInfoDao extends AbstractDao<DeliveryOrderInfo, Long> {

    /**
     * Must stay equal to the quoted table name that createTable and dropTable spell out, because
     * they do not use this constant.
     */
    public static final String TABLENAME = "DELIVERY_ORDER_INFO";

    /**
     * Properties of entity DeliveryOrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property, mapped to _id INTEGER PRIMARY KEY, so a null orderId on insert
         * lets SQLite assign the id; each ordinal here is the column position that readEntity
         * reads.
         */
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "_id");
        public final static Property OrderLat = new Property(1, double.class, "orderLat", false, "ORDER_LAT");
        public final static Property OrderLon = new Property(2, double.class, "orderLon", false, "ORDER_LON");
        public final static Property RiderLat = new Property(3, double.class, "riderLat", false, "RIDER_LAT");
        public final static Property RiderLon = new Property(4, double.class, "riderLon", false, "RIDER_LON");
        public final static Property CloseDistance = new Property(5, int.class, "closeDistance", false, "CLOSE_DISTANCE");
        public final static Property PreDeliveryTime = new Property(6, long.class, "PreDeliveryTime", false, "PRE_DELIVERY_TIME");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        /**
         * A boolean field stored in an INTEGER column as 1 or 0.
         */
        public final static Property Pass = new Property(8, boolean.class, "pass", false, "PASS");
        public final static Property PassTime = new Property(9, long.class, "passTime", false, "PASS_TIME");
        public final static Property StoreId = new Property(10, int.class, "storeId", false, "STORE_ID");
    }

    public DeliveryOrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryOrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call succeeds on a database that already has the table; with
        // false a second call fails with the SQLite error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns because bindValues always binds them; only _id and
        // ADDRESS, backed by a nullable Long and String, may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_ORDER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: orderId
                "\"ORDER_LAT\" REAL NOT NULL ," + // 1: orderLat
                "\"ORDER_LON\" REAL NOT NULL ," + // 2: orderLon
                "\"RIDER_LAT\" REAL NOT NULL ," + // 3: riderLat
                "\"RIDER_LON\" REAL NOT NULL ," + // 4: riderLon
                "\"CLOSE_DISTANCE\" INTEGER NOT NULL ," + // 5: closeDistance
                "\"PRE_DELIVERY_TIME\" INTEGER NOT NULL ," + // 6: PreDeliveryTime
                "\"ADDRESS\" TEXT," + // 7: address
                "\"PASS\" INTEGER NOT NULL ," + // 8: pass
                "\"PASS_TIME\" INTEGER NOT NULL ," + // 9: passTime
                "\"STORE_ID\" INTEGER NOT NULL );"); // 10: storeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored row; ifExists avoids the error when the table is already
        // gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryOrderInfo entity) {
        // Clearing first matters because statements are reused: a parameter skipped for a null
        // orderId or address must read as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        // Leaving index 1 unbound on insert stores NULL in the INTEGER PRIMARY KEY column, and
        // SQLite then chooses the row id itself.
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        stmt.bindDouble(2, entity.getOrderLat());
        stmt.bindDouble(3, entity.getOrderLon());
        stmt.bindDouble(4, entity.getRiderLat());
        stmt.bindDouble(5, entity.getRiderLon());
        stmt.bindLong(6, entity.getCloseDistance());
        stmt.bindLong(7, entity.getPreDeliveryTime());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        // True is stored as 1 and false as 0; readEntity reads any non-zero value back as true.
        stmt.bindLong(9, entity.getPass() ? 1L: 0L);
        stmt.bindLong(10, entity.getPassTime());
        stmt.bindLong(11, entity.getStoreId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryOrderInfo entity) {
        // Same bindings as the DatabaseStatement overload but for the platform SQLiteStatement, so
        // both overloads must change together.
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        stmt.bindDouble(2, entity.getOrderLat());
        stmt.bindDouble(3, entity.getOrderLon());
        stmt.bindDouble(4, entity.getRiderLat());
        stmt.bindDouble(5, entity.getRiderLon());
        stmt.bindLong(6, entity.getCloseDistance());
        stmt.bindLong(7, entity.getPreDeliveryTime());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        stmt.bindLong(9, entity.getPass() ? 1L: 0L);
        stmt.bindLong(10, entity.getPassTime());
        stmt.bindLong(11, entity.getStoreId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 4 the key comes
        // from column 4; a NULL key gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeliveryOrderInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, and each column is read at offset
        // plus its ordinal; with offset 0, storeId comes from column 10.
        DeliveryOrderInfo entity = new DeliveryOrderInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
            cursor.getDouble(offset + 1), // orderLat
            cursor.getDouble(offset + 2), // orderLon
            cursor.getDouble(offset + 3), // riderLat
            cursor.getDouble(offset + 4), // riderLon
            cursor.getInt(offset + 5), // closeDistance
            cursor.getLong(offset + 6), // PreDeliveryTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
            cursor.getShort(offset + 8) != 0, // pass
            cursor.getLong(offset + 9), // passTime
            cursor.getInt(offset + 10) // storeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliveryOrderInfo entity, int offset) {
        // Fills an existing object in place using the same column positions as the constructor
        // call above, so the two readEntity methods must stay in step.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderLat(cursor.getDouble(offset + 1));
        entity.setOrderLon(cursor.getDouble(offset + 2));
        entity.setRiderLat(cursor.getDouble(offset + 3));
        entity.setRiderLon(cursor.getDouble(offset + 4));
        entity.setCloseDistance(cursor.getInt(offset + 5));
        entity.setPreDeliveryTime(cursor.getLong(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPass(cursor.getShort(offset + 8) != 0);
        entity.setPassTime(cursor.getLong(offset + 9));
        entity.setStoreId(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeliveryOrderInfo entity, long rowId) {
        // Runs after an insert so the entity holds the id SQLite assigned; the same value is
        // returned as the key.
        entity.setOrderId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeliveryOrderInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeliveryOrderInfo entity) {
        // Reads the entity directly, so it needs a non-null argument; true once an orderId has
        // been set.
        return entity.getOrderId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class run update statements for this entity type.
        return true;
    }
    
}
