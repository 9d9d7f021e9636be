/*
 * Maps DeliveryStoreInfo objects to the DELIVERY_STORE_INFO table, which has no primary key, so
 * the DAO's key type is Void. All four columns are NOT NULL primitives. bindValues binds them in
 * order, and the readEntity methods read them back at the same positions. Every key method returns
 * null or false, so there is no key value that tells one stored row from another.
 */
package com.bravovio.yihe.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bravovio.yihe.bean.DeliveryStoreInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DELIVERY_STORE_INFO".
*/
public class DeliveryStoreInfoDao extends AbstractDao<DeliveryStoreInfo, Void> {

    public static final String TABLENAME = "DELIVERY_STORE_INFO";

    /**
     * Properties of entity DeliveryStoreInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * STORE_ID is a plain column, not a key: the table has no UNIQUE constraint, so saving the
         * same storeId twice stores two rows.
         */
        public final static Property StoreId = new Property(0, int.class, "storeId", false, "STORE_ID");
        public final static Property StoreLat = new Property(1, double.class, "storeLat", false, "STORE_LAT");
        public final static Property StoreLng = new Property(2, double.class, "storeLng", false, "STORE_LNG");
        public final static Property Distance = new Property(3, int.class, "distance", false, "DISTANCE");
    }

    public DeliveryStoreInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryStoreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY is declared, so the only row identity is SQLite's hidden rowid, which
        // this DAO never reads.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_STORE_INFO\" (" +
                "\"STORE_ID\" INTEGER NOT NULL ," + // 0: storeId
                "\"STORE_LAT\" REAL NOT NULL ," + // 1: storeLat
                "\"STORE_LNG\" REAL NOT NULL ," + // 2: storeLng
                "\"DISTANCE\" INTEGER NOT NULL );"); // 3: distance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_STORE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryStoreInfo entity) {
        // Clears earlier bindings so a reused statement starts empty; all four values are then
        // bound, because none of them can be null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStoreId());
        stmt.bindDouble(2, entity.getStoreLat());
        stmt.bindDouble(3, entity.getStoreLng());
        stmt.bindLong(4, entity.getDistance());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryStoreInfo entity) {
        // Platform SQLiteStatement version of the overload above; keep the bindings identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getStoreId());
        stmt.bindDouble(2, entity.getStoreLat());
        stmt.bindDouble(3, entity.getStoreLng());
        stmt.bindLong(4, entity.getDistance());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read at offset.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DeliveryStoreInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the ordinals 0 to 3; with offset 2, distance comes from
        // column 5.
        DeliveryStoreInfo entity = new DeliveryStoreInfo(
            cursor.getInt(offset + 0), // storeId
            cursor.getDouble(offset + 1), // storeLat
            cursor.getDouble(offset + 2), // storeLng
            cursor.getInt(offset + 3) // distance
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeliveryStoreInfo entity, int offset) {
        // Overwrites every field of the given object, using the same column order as the
        // constructor call.
        entity.setStoreId(cursor.getInt(offset + 0));
        entity.setStoreLat(cursor.getDouble(offset + 1));
        entity.setStoreLng(cursor.getDouble(offset + 2));
        entity.setDistance(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(DeliveryStoreInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DeliveryStoreInfo entity) {
        // Returns null even for a non-null entity, because the entity has no key field.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeliveryStoreInfo entity) {
        // The entity has no primary key, so it never has one.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
