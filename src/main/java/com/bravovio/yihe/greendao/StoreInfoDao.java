/*
 * Maps StoreInfo objects to rows of the STORE_INFO table through greenDAO's AbstractDao, keyed by
 * the nullable Long id held in _id. Each of the ten fields gets an ordinal in Properties that is
 * also its position in CREATE TABLE, its cursor offset in readEntity and, plus one, its slot in
 * bindValues. Changing a field must therefore touch all of these together. Only id and storeName
 * may be NULL; the int, double and boolean fields are NOT NULL, with isSelected stored as 0 or 1.
 * After an insert, updateKeyAfterInsert writes the new row id back into id.
 */
package com.bravovio.yihe.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bravovio.yihe.bean.StoreInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STORE_INFO".
*/
public class StoreInfoDao extends AbstractDao<StoreInfo, Long> {

    /**
     * Table name exposed to the library; it must match the literal quoted in the createTable and
     * dropTable SQL.
     */
    public static final String TABLENAME = "STORE_INFO";

    /**
     * Properties of entity StoreInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, on column _id; the ordinal of each property is
         * its cursor offset and, plus one, its bind slot.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsWaitingCompleted = new Property(1, int.class, "isWaitingCompleted", false, "IS_WAITING_COMPLETED");
        public final static Property DeliveryReceive = new Property(2, int.class, "deliveryReceive", false, "DELIVERY_RECEIVE");
        public final static Property AssignDistanceLimit = new Property(3, int.class, "assignDistanceLimit", false, "ASSIGN_DISTANCE_LIMIT");
        public final static Property StoreLat = new Property(4, double.class, "storeLat", false, "STORE_LAT");
        public final static Property StoreLng = new Property(5, double.class, "storeLng", false, "STORE_LNG");
        public final static Property StoreName = new Property(6, String.class, "storeName", false, "STORE_NAME");
        /**
         * storeId is a plain int column separate from the _id key, and createTable puts no unique
         * constraint on it.
         */
        public final static Property StoreId = new Property(7, int.class, "storeId", false, "STORE_ID");
        public final static Property IsSelected = new Property(8, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property AlreadyToShop = new Property(9, int.class, "alreadyToShop", false, "ALREADY_TO_SHOP");
    }


    public StoreInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Unlike the one-argument constructor, this also links the DAO to a DaoSession.
     */
    public StoreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so re-running creation on an existing table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid, so a row inserted with a null id
        // receives one automatically; STORE_NAME is the only other nullable column.
        db.execSQL("CREATE TABLE " + constraint + "\"STORE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IS_WAITING_COMPLETED\" INTEGER NOT NULL ," + // 1: isWaitingCompleted
                "\"DELIVERY_RECEIVE\" INTEGER NOT NULL ," + // 2: deliveryReceive
                "\"ASSIGN_DISTANCE_LIMIT\" INTEGER NOT NULL ," + // 3: assignDistanceLimit
                "\"STORE_LAT\" REAL NOT NULL ," + // 4: storeLat
                "\"STORE_LNG\" REAL NOT NULL ," + // 5: storeLng
                "\"STORE_NAME\" TEXT," + // 6: storeName
                "\"STORE_ID\" INTEGER NOT NULL ," + // 7: storeId
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 8: isSelected
                "\"ALREADY_TO_SHOP\" INTEGER NOT NULL );"); // 9: alreadyToShop
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STORE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoreInfo entity) {
        // Clearing first ensures a skipped null field is bound as NULL rather than keeping a value
        // left on a reused statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL so SQLite assigns the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsWaitingCompleted());
        stmt.bindLong(3, entity.getDeliveryReceive());
        stmt.bindLong(4, entity.getAssignDistanceLimit());
        stmt.bindDouble(5, entity.getStoreLat());
        stmt.bindDouble(6, entity.getStoreLng());
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(7, storeName);
        }
        stmt.bindLong(8, entity.getStoreId());
        // isSelected is stored as 1 or 0 and read back with getShort != 0, so any nonzero value
        // reads as true.
        stmt.bindLong(9, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(10, entity.getAlreadyToShop());
    }

    /**
     * Must stay identical to the DatabaseStatement overload in slot order and null handling, since
     * either may be used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StoreInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsWaitingCompleted());
        stmt.bindLong(3, entity.getDeliveryReceive());
        stmt.bindLong(4, entity.getAssignDistanceLimit());
        stmt.bindDouble(5, entity.getStoreLat());
        stmt.bindDouble(6, entity.getStoreLng());
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(7, storeName);
        }
        stmt.bindLong(8, entity.getStoreId());
        stmt.bindLong(9, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(10, entity.getAlreadyToShop());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked so a NULL _id is returned as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StoreInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal; with offset 2, alreadyToShop comes from column
        // 11. Only id and storeName are checked for NULL.
        StoreInfo entity = new StoreInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // isWaitingCompleted
            cursor.getInt(offset + 2), // deliveryReceive
            cursor.getInt(offset + 3), // assignDistanceLimit
            cursor.getDouble(offset + 4), // storeLat
            cursor.getDouble(offset + 5), // storeLng
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // storeName
            cursor.getInt(offset + 7), // storeId
            cursor.getShort(offset + 8) != 0, // isSelected
            cursor.getInt(offset + 9) // alreadyToShop
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StoreInfo entity, int offset) {
        // Overwrites every field of an existing instance, key included, in the same column order
        // as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsWaitingCompleted(cursor.getInt(offset + 1));
        entity.setDeliveryReceive(cursor.getInt(offset + 2));
        entity.setAssignDistanceLimit(cursor.getInt(offset + 3));
        entity.setStoreLat(cursor.getDouble(offset + 4));
        entity.setStoreLng(cursor.getDouble(offset + 5));
        entity.setStoreName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStoreId(cursor.getInt(offset + 7));
        entity.setIsSelected(cursor.getShort(offset + 8) != 0);
        entity.setAlreadyToShop(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StoreInfo entity, long rowId) {
        // Because _id aliases the rowid, the returned rowId is exactly the new _id value, and
        // storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StoreInfo entity) {
        // Returns null for a null entity; hasKey below has no such check and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(StoreInfo entity) {
        // True once id is set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that instances can be refreshed in place through the three-argument readEntity.
        return true;
    }
    
}
