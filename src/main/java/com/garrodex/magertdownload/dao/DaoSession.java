/*
 * Holds one DAO per table for a single session. The constructor copies each DaoConfig from the map
 * DaoMaster built and gives the copy its own identity scope of the requested type. It builds each
 * DAO on that copy and registers the DAO under its entity class, so session-level calls can find
 * the DAO for an entity. clear empties the identity scopes of all five configs, and the getters
 * return the DAOs made here.
 */
package com.garrodex.magertdownload.dao;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.BrowserFavorite;
import com.garrodex.magertdownload.entity.BrowserHistory;
import com.garrodex.magertdownload.entity.BrowserMultiWindow;
import com.garrodex.magertdownload.entity.DownloadTask;
import com.garrodex.magertdownload.entity.MagnetParseHistory;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    static {
        NativeUtil.classes3Init0(300);
    }

    /**
     * Configs owned by this session alone; their identity scopes are what clear() empties.
     */
    private final DaoConfig browserFavoriteDaoConfig;
    private final DaoConfig browserHistoryDaoConfig;
    private final DaoConfig browserMultiWindowDaoConfig;
    private final DaoConfig downloadTaskDaoConfig;
    private final DaoConfig magnetParseHistoryDaoConfig;

    private final BrowserFavoriteDao browserFavoriteDao;
    private final BrowserHistoryDao browserHistoryDao;
    private final BrowserMultiWindowDao browserMultiWindowDao;
    private final DownloadTaskDao downloadTaskDao;
    private final MagnetParseHistoryDao magnetParseHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; a DAO class missing from the map makes get return null and this line throw a
        // NullPointerException.
        browserFavoriteDaoConfig = daoConfigMap.get(BrowserFavoriteDao.class).clone();
        browserFavoriteDaoConfig.initIdentityScope(type);

        browserHistoryDaoConfig = daoConfigMap.get(BrowserHistoryDao.class).clone();
        browserHistoryDaoConfig.initIdentityScope(type);

        browserMultiWindowDaoConfig = daoConfigMap.get(BrowserMultiWindowDao.class).clone();
        browserMultiWindowDaoConfig.initIdentityScope(type);

        downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
        downloadTaskDaoConfig.initIdentityScope(type);

        magnetParseHistoryDaoConfig = daoConfigMap.get(MagnetParseHistoryDao.class).clone();
        magnetParseHistoryDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, and they get this session as their
        // owner.
        browserFavoriteDao = new BrowserFavoriteDao(browserFavoriteDaoConfig, this);
        browserHistoryDao = new BrowserHistoryDao(browserHistoryDaoConfig, this);
        browserMultiWindowDao = new BrowserMultiWindowDao(browserMultiWindowDaoConfig, this);
        downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);
        magnetParseHistoryDao = new MagnetParseHistoryDao(magnetParseHistoryDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic insert, update, delete
        // and load calls can pick the DAO from the entity's class.
        registerDao(BrowserFavorite.class, browserFavoriteDao);
        registerDao(BrowserHistory.class, browserHistoryDao);
        registerDao(BrowserMultiWindow.class, browserMultiWindowDao);
        registerDao(DownloadTask.class, downloadTaskDao);
        registerDao(MagnetParseHistory.class, magnetParseHistoryDao);
    }

    /**
     * Drops the cached entities so later loads read rows from the database again; the DAOs and
     * configs stay usable afterwards.
     */
    public void clear() {
        browserFavoriteDaoConfig.clearIdentityScope();
        browserHistoryDaoConfig.clearIdentityScope();
        browserMultiWindowDaoConfig.clearIdentityScope();
        downloadTaskDaoConfig.clearIdentityScope();
        magnetParseHistoryDaoConfig.clearIdentityScope();
    }

    public BrowserFavoriteDao getBrowserFavoriteDao() {
        return browserFavoriteDao;
    }

    public BrowserHistoryDao getBrowserHistoryDao() {
        return browserHistoryDao;
    }

    public BrowserMultiWindowDao getBrowserMultiWindowDao() {
        return browserMultiWindowDao;
    }

    public DownloadTaskDao getDownloadTaskDao() {
        return downloadTaskDao;
    }

    public MagnetParseHistoryDao getMagnetParseHistoryDao() {
        return magnetParseHistoryDao;
    }

}
