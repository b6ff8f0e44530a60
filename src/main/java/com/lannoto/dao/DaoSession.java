/*
 * Builds this session's set of greenDAO data access objects for six result and log tables and
 * hands them out through getters. The constructor takes a shared map of DaoConfig objects keyed by
 * DAO class and works through each entry in turn. It clones the entry, gives the clone an identity
 * scope of the requested type, and creates the DAO on it. It then registers that DAO under its
 * entity class, so the generic methods inherited from AbstractDaoSession can send an entity to the
 * right DAO. All fields are final and fixed once the constructor returns.
 */
package com.lannoto.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lannoto.dao.entity.AppLog;
import com.lannoto.dao.entity.NetworkTestResult;
import com.lannoto.dao.entity.PingTestResult;
import com.lannoto.dao.entity.PageTestResult;
import com.lannoto.dao.entity.WebDownLoadResult;
import com.lannoto.dao.entity.WebVideoResult;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These configs are clones owned by this session alone. Calling initIdentityScope on a clone
     * gives each session its own entity cache instead of one shared through the map's originals.
     */
    private final DaoConfig appLogDaoConfig;
    private final DaoConfig broadbandAccessResultDaoConfig;
    private final DaoConfig pingResultDaoConfig;
    private final DaoConfig webBrowseResultDaoConfig;
    private final DaoConfig webDownLoadResultDaoConfig;
    private final DaoConfig webVideoResultDaoConfig;

    private final AppLogDao appLogDao;
    private final BroadbandAccessResultDao broadbandAccessResultDao;
    private final PingResultDao pingResultDao;
    private final WebBrowseResultDao webBrowseResultDao;
    private final WebDownLoadResultDao webDownLoadResultDao;
    private final WebVideoResultDao webVideoResultDao;

    /**
     * The map must hold an entry for each of the six DAO classes. A missing one makes get return
     * null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        appLogDaoConfig = daoConfigMap.get(AppLogDao.class).clone();
        appLogDaoConfig.initIdentityScope(type);

        broadbandAccessResultDaoConfig = daoConfigMap.get(BroadbandAccessResultDao.class).clone();
        broadbandAccessResultDaoConfig.initIdentityScope(type);

        pingResultDaoConfig = daoConfigMap.get(PingResultDao.class).clone();
        pingResultDaoConfig.initIdentityScope(type);

        webBrowseResultDaoConfig = daoConfigMap.get(WebBrowseResultDao.class).clone();
        webBrowseResultDaoConfig.initIdentityScope(type);

        webDownLoadResultDaoConfig = daoConfigMap.get(WebDownLoadResultDao.class).clone();
        webDownLoadResultDaoConfig.initIdentityScope(type);

        webVideoResultDaoConfig = daoConfigMap.get(WebVideoResultDao.class).clone();
        webVideoResultDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope set, because each DAO
        // is constructed from its config and keeps a reference back to this session.
        appLogDao = new AppLogDao(appLogDaoConfig, this);
        broadbandAccessResultDao = new BroadbandAccessResultDao(broadbandAccessResultDaoConfig, this);
        pingResultDao = new PingResultDao(pingResultDaoConfig, this);
        webBrowseResultDao = new WebBrowseResultDao(webBrowseResultDaoConfig, this);
        webDownLoadResultDao = new WebDownLoadResultDao(webDownLoadResultDaoConfig, this);
        webVideoResultDao = new WebVideoResultDao(webVideoResultDaoConfig, this);

        // The entity class, not the DAO's name, is the registration key. For example, a
        // NetworkTestResult passed to an inherited insert goes to broadbandAccessResultDao, and a
        // PageTestResult goes to webBrowseResultDao.
        registerDao(AppLog.class, appLogDao);
        registerDao(NetworkTestResult.class, broadbandAccessResultDao);
        registerDao(PingTestResult.class, pingResultDao);
        registerDao(PageTestResult.class, webBrowseResultDao);
        registerDao(WebDownLoadResult.class, webDownLoadResultDao);
        registerDao(WebVideoResult.class, webVideoResultDao);
    }

    /**
     * Every getter returns the same instance on each call for the life of this session.
     */
    public AppLogDao getAppLogDao() {
        return appLogDao;
    }

    public BroadbandAccessResultDao getBroadbandAccessResultDao() {
        return broadbandAccessResultDao;
    }

    public PingResultDao getPingResultDao() {
        return pingResultDao;
    }

    public WebBrowseResultDao getWebBrowseResultDao() {
        return webBrowseResultDao;
    }

    public WebDownLoadResultDao getWebDownLoadResultDao() {
        return webDownLoadResultDao;
    }

    public WebVideoResultDao getWebVideoResultDao() {
        return webVideoResultDao;
    }
}
