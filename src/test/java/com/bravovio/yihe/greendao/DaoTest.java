/*
 * Writes, reads back and deletes rows of two greenDAO tables through one DaoSession on a named
 * SQLite file. Between writing and reading, the session cache is cleared, so each value read comes
 * from the database and not from entities still held in memory. The first half checks
 * DeliveryOrderInfo fields and a delete built from a query; the second checks that
 * InlineStoreInfo's list of codes survives the round trip, including a null list.
 */
package com.bravovio.yihe.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.bean.DeliveryOrderInfo;
import com.bravovio.yihe.bean.InlineStoreInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The greenDAO tables on SQLite, opened the way YiHeApplication opens them. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @BeforeClass
    public static void servers() {
        // Starts the shared backend once for the class, as the other test classes do.
        AppTestSupport.backend();
    }

    @Test
    public void rowsAreInsertedQueriedAndDeleted() {
        // A database file name of its own keeps these tables apart from the app's main database.
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "dao-test.db")
                .getWritableDatabase()).newSession();

        // DeliveryOrderInfo, as DeliveryOrderManager keeps and looks up the distance-completion records.
        DeliveryOrderInfoDao orders = session.getDeliveryOrderInfoDao();
        orders.insertInTx(Arrays.asList(
                new DeliveryOrderInfo(5004L, 22.533, 113.93, 0, 0, 0, 1700000000000L, "学府路63号", false, 0L, 1),
                new DeliveryOrderInfo(5005L, 22.4866, 113.9167, 22.4867, 113.9168, 12, 1700000300000L, "望海路1177号", true, 1700000100000L, 1)));
        // Without clearing, the query could return the inserted objects themselves and no column
        // would be read from SQLite.
        session.clear();
        // unique fails if more than one row matches; only order 5005 has pass set to true.
        DeliveryOrderInfo passed = orders.queryBuilder().where(DeliveryOrderInfoDao.Properties.Pass.eq(true)).unique();
        assertEquals(5005L, (long) passed.getOrderId());
        assertEquals(22.4867, passed.getRiderLat(), 1e-9);
        assertEquals(12, passed.getCloseDistance());
        assertEquals(1700000300000L, passed.getPreDeliveryTime());
        assertEquals(1700000100000L, passed.getPassTime());
        assertEquals("望海路1177号", passed.getAddress());
        orders.queryBuilder().where(DeliveryOrderInfoDao.Properties.OrderId.eq(5005L)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        assertNull(orders.queryBuilder().where(DeliveryOrderInfoDao.Properties.OrderId.eq(5005L)).unique());
        // One row left shows the delete removed only order 5005.
        assertEquals(1, orders.count());

        // InlineStoreInfo keeps its beacon codes as one column through StringListConverter.
        InlineStoreInfoDao stores = session.getInlineStoreInfoDao();
        stores.insert(new InlineStoreInfo(1, "南山店", "EXT1", 22.5405, 113.9536, 500, Arrays.asList("A1", "B2"), 1L));
        // The second store has a null code list, which comes back as null below.
        stores.insert(new InlineStoreInfo(2, "福田店", "EXT2", 22.5431, 114.0579, 800, null, 2L));
        session.clear();
        // StoreId 1 matches exactly one row; the codes come back in their stored order.
        List<InlineStoreInfo> found = stores.queryBuilder().where(InlineStoreInfoDao.Properties.StoreId.eq(1)).list();
        assertEquals(1, found.size());
        assertEquals(Arrays.asList("A1", "B2"), found.get(0).getBluetoothCodes());
        assertEquals(500, found.get(0).getAssignDistanceLimit());
        assertNull(stores.queryBuilder().where(InlineStoreInfoDao.Properties.StoreId.eq(2)).unique().getBluetoothCodes());
        // Emptying the table at the end leaves a count of 0.
        stores.deleteAll();
        assertEquals(0, stores.count());
    }
}
