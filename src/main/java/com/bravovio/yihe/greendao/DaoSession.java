/*
 * Holds one DAO per entity for a single greenDAO session. The constructor clones each DaoConfig
 * from the master's map, initialises the clone's identity scope with the chosen type, builds the
 * DAO on that clone and registers it under its entity class. clear empties every scope, so later
 * loads read from the database again instead of returning cached objects. The getters return the
 * DAOs built once in the constructor; the session creates no tables itself.
 */
package com.bravovio.yihe.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravovio.yihe.bean.DeliveryOrderInfo;
import com.bravovio.yihe.bean.DeliveryStoreInfo;
import com.bravovio.yihe.bean.DistanceDeliveryOrderInfo;
import com.bravovio.yihe.bean.Function;
import com.bravovio.yihe.bean.InlineStoreInfo;
import com.bravovio.yihe.bean.LeaveDeliveryOrderInfo;
import com.bravovio.yihe.bean.StoreInfo;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per table; each DAO below is built on its own config.
     */
    private final DaoConfig deliveryOrderInfoDaoConfig;
    private final DaoConfig deliveryStoreInfoDaoConfig;
    private final DaoConfig distanceDeliveryOrderInfoDaoConfig;
    private final DaoConfig functionDaoConfig;
    private final DaoConfig inlineStoreInfoDaoConfig;
    private final DaoConfig leaveDeliveryOrderInfoDaoConfig;
    private final DaoConfig storeInfoDaoConfig;

    private final DeliveryOrderInfoDao deliveryOrderInfoDao;
    private final DeliveryStoreInfoDao deliveryStoreInfoDao;
    private final DistanceDeliveryOrderInfoDao distanceDeliveryOrderInfoDao;
    private final FunctionDao functionDao;
    private final InlineStoreInfoDao inlineStoreInfoDao;
    private final LeaveDeliveryOrderInfoDao leaveDeliveryOrderInfoDao;
    private final StoreInfoDao storeInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gets its own identity scope, so entities cached here are not seen by other
        // sessions from the same master.
        deliveryOrderInfoDaoConfig = daoConfigMap.get(DeliveryOrderInfoDao.class).clone();
        // With IdentityScopeType.None no cache is kept, and each load builds new objects.
        deliveryOrderInfoDaoConfig.initIdentityScope(type);

        deliveryStoreInfoDaoConfig = daoConfigMap.get(DeliveryStoreInfoDao.class).clone();
        deliveryStoreInfoDaoConfig.initIdentityScope(type);

        distanceDeliveryOrderInfoDaoConfig = daoConfigMap.get(DistanceDeliveryOrderInfoDao.class).clone();
        distanceDeliveryOrderInfoDaoConfig.initIdentityScope(type);

        functionDaoConfig = daoConfigMap.get(FunctionDao.class).clone();
        functionDaoConfig.initIdentityScope(type);

        inlineStoreInfoDaoConfig = daoConfigMap.get(InlineStoreInfoDao.class).clone();
        inlineStoreInfoDaoConfig.initIdentityScope(type);

        leaveDeliveryOrderInfoDaoConfig = daoConfigMap.get(LeaveDeliveryOrderInfoDao.class).clone();
        leaveDeliveryOrderInfoDaoConfig.initIdentityScope(type);

        storeInfoDaoConfig = daoConfigMap.get(StoreInfoDao.class).clone();
        storeInfoDaoConfig.initIdentityScope(type);

        // Each DAO takes this session, so it can reach the session and its other DAOs.
        deliveryOrderInfoDao = new DeliveryOrderInfoDao(deliveryOrderInfoDaoConfig, this);
        deliveryStoreInfoDao = new DeliveryStoreInfoDao(deliveryStoreInfoDaoConfig, this);
        distanceDeliveryOrderInfoDao = new DistanceDeliveryOrderInfoDao(distanceDeliveryOrderInfoDaoConfig, this);
        functionDao = new FunctionDao(functionDaoConfig, this);
        inlineStoreInfoDao = new InlineStoreInfoDao(inlineStoreInfoDaoConfig, this);
        leaveDeliveryOrderInfoDao = new LeaveDeliveryOrderInfoDao(leaveDeliveryOrderInfoDaoConfig, this);
        storeInfoDao = new StoreInfoDao(storeInfoDaoConfig, this);

        // Registering by entity class lets inherited methods such as insert(entity) find the right
        // DAO from the object's class.
        registerDao(DeliveryOrderInfo.class, deliveryOrderInfoDao);
        registerDao(DeliveryStoreInfo.class, deliveryStoreInfoDao);
        registerDao(DistanceDeliveryOrderInfo.class, distanceDeliveryOrderInfoDao);
        registerDao(Function.class, functionDao);
        registerDao(InlineStoreInfo.class, inlineStoreInfoDao);
        registerDao(LeaveDeliveryOrderInfo.class, leaveDeliveryOrderInfoDao);
        registerDao(StoreInfo.class, storeInfoDao);
    }
    
    /**
     * Only the in-memory caches are emptied; the rows in the database stay.
     */
    public void clear() {
        deliveryOrderInfoDaoConfig.clearIdentityScope();
        deliveryStoreInfoDaoConfig.clearIdentityScope();
        distanceDeliveryOrderInfoDaoConfig.clearIdentityScope();
        functionDaoConfig.clearIdentityScope();
        inlineStoreInfoDaoConfig.clearIdentityScope();
        leaveDeliveryOrderInfoDaoConfig.clearIdentityScope();
        storeInfoDaoConfig.clearIdentityScope();
    }

    /**
     * The fields are final, so each getter returns the same DAO for the whole life of the session.
     */
    public DeliveryOrderInfoDao getDeliveryOrderInfoDao() {
        return deliveryOrderInfoDao;
    }

    public DeliveryStoreInfoDao getDeliveryStoreInfoDao() {
        return deliveryStoreInfoDao;
    }

    public DistanceDeliveryOrderInfoDao getDistanceDeliveryOrderInfoDao() {
        return distanceDeliveryOrderInfoDao;
    }

    public FunctionDao getFunctionDao() {
        return functionDao;
    }

    public InlineStoreInfoDao getInlineStoreInfoDao() {
        return inlineStoreInfoDao;
    }

    public LeaveDeliveryOrderInfoDao getLeaveDeliveryOrderInfoDao() {
        return leaveDeliveryOrderInfoDao;
    }

    public StoreInfoDao getStoreInfoDao() {
        return storeInfoDao;
    }

}
