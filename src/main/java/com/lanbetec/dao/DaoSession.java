/*
 * Builds one greenDAO session over a SQLite database. It clones the shared DaoConfig of each of
 * three DAOs, gives each clone an identity scope of the requested type, then constructs the DAOs
 * and registers them against their entity classes. Callers fetch DAOs through the getters, and
 * clear() empties the per-session entity caches.
 */
package com.lanbetec.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lanbetec.bean.FeeRecord;
import com.lanbetec.bean.Notify;
import com.lanbetec.bean.UserData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDataDaoConfig;
    private final DaoConfig notifyDaoConfig;
    private final DaoConfig feeRecordDaoConfig;

    private final UserDataDao userDataDao;
    private final NotifyDao notifyDao;
    private final FeeRecordDao feeRecordDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A missing map entry makes get() return null and the chained clone() throw; the clone,
        // not the map's config, receives the identity scope, so each session initialises its own.
        userDataDaoConfig = daoConfigMap.get(UserDataDao.class).clone();
        userDataDaoConfig.initIdentityScope(type);

        notifyDaoConfig = daoConfigMap.get(NotifyDao.class).clone();
        notifyDaoConfig.initIdentityScope(type);

        feeRecordDaoConfig = daoConfigMap.get(FeeRecordDao.class).clone();
        feeRecordDaoConfig.initIdentityScope(type);

        userDataDao = new UserDataDao(userDataDaoConfig, this);
        notifyDao = new NotifyDao(notifyDaoConfig, this);
        feeRecordDao = new FeeRecordDao(feeRecordDaoConfig, this);

        // Registration maps each entity class to its DAO so base-class operations that take an
        // entity can find the matching DAO.
        registerDao(UserData.class, userDataDao);
        registerDao(Notify.class, notifyDao);
        registerDao(FeeRecord.class, feeRecordDao);
    }
    
    /**
     * Only the in-memory identity scopes are emptied; database rows are untouched.
     */
    public void clear() {
        userDataDaoConfig.getIdentityScope().clear();
        notifyDaoConfig.getIdentityScope().clear();
        feeRecordDaoConfig.getIdentityScope().clear();
    }

    public UserDataDao getUserDataDao() {
        return userDataDao;
    }

    public NotifyDao getNotifyDao() {
        return notifyDao;
    }

    public FeeRecordDao getFeeRecordDao() {
        return feeRecordDao;
    }

}
