/*
 * Maps each of eleven entity classes to its DAO for one database connection. The constructor takes
 * a shared map of per-DAO config templates, clones each one and gives the clone an identity scope
 * of the requested type, so caches stay private to this session. It then builds every DAO on its
 * clone with this session as owner and registers each DAO under its entity class with the base
 * session. The order matters: configs are scoped before DAOs are built, and DAOs exist before
 * registration. clear() empties every cache without touching stored rows.
 */
package com.lannezo.robot.phone.db.dao;

import com.lannezo.robot.phone.db.model.Alarm;
import com.lannezo.robot.phone.db.model.AlarmClock;
import com.lannezo.robot.phone.db.model.Baby;
import com.lannezo.robot.phone.db.model.CatoonBookOrb;
import com.lannezo.robot.phone.db.model.ChatInfo;
import com.lannezo.robot.phone.db.model.Hardware;
import com.lannezo.robot.phone.db.model.Msg;
import com.lannezo.robot.phone.db.model.Picture;
import com.lannezo.robot.phone.db.model.RoboInfo;
import com.lannezo.robot.phone.db.model.User;
import com.lannezo.robot.phone.db.model.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per entity table, cloned from the shared template; each carries this session's
     * identity scope, which clear() empties.
     */
    private final DaoConfig alarmDaoConfig;
    private final DaoConfig alarmClockDaoConfig;
    private final DaoConfig babyDaoConfig;
    private final DaoConfig catoonBookOrbDaoConfig;
    private final DaoConfig chatInfoDaoConfig;
    private final DaoConfig hardwareDaoConfig;
    private final DaoConfig msgDaoConfig;
    private final DaoConfig pictureDaoConfig;
    private final DaoConfig roboInfoDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    /**
     * DAOs built on the cloned configs above; each getter below returns the same instance for the
     * whole life of the session.
     */
    private final AlarmDao alarmDao;
    private final AlarmClockDao alarmClockDao;
    private final BabyDao babyDao;
    private final CatoonBookOrbDao catoonBookOrbDao;
    private final ChatInfoDao chatInfoDao;
    private final HardwareDao hardwareDao;
    private final MsgDao msgDao;
    private final PictureDao pictureDao;
    private final RoboInfoDao roboInfoDao;
    private final UserDao userDao;
    private final UserInfoDao userInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the template in the shared map, so other
        // sessions built from it keep their own caches. If the map has no entry for a DAO class,
        // get returns null and the clone call throws NullPointerException.
        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoConfig.initIdentityScope(type);

        alarmClockDaoConfig = daoConfigMap.get(AlarmClockDao.class).clone();
        alarmClockDaoConfig.initIdentityScope(type);

        babyDaoConfig = daoConfigMap.get(BabyDao.class).clone();
        babyDaoConfig.initIdentityScope(type);

        catoonBookOrbDaoConfig = daoConfigMap.get(CatoonBookOrbDao.class).clone();
        catoonBookOrbDaoConfig.initIdentityScope(type);

        chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);

        hardwareDaoConfig = daoConfigMap.get(HardwareDao.class).clone();
        hardwareDaoConfig.initIdentityScope(type);

        msgDaoConfig = daoConfigMap.get(MsgDao.class).clone();
        msgDaoConfig.initIdentityScope(type);

        pictureDaoConfig = daoConfigMap.get(PictureDao.class).clone();
        pictureDaoConfig.initIdentityScope(type);

        roboInfoDaoConfig = daoConfigMap.get(RoboInfoDao.class).clone();
        roboInfoDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is scoped, so each DAO is given a config whose
        // identity scope already matches type.
        alarmDao = new AlarmDao(alarmDaoConfig, this);
        alarmClockDao = new AlarmClockDao(alarmClockDaoConfig, this);
        babyDao = new BabyDao(babyDaoConfig, this);
        catoonBookOrbDao = new CatoonBookOrbDao(catoonBookOrbDaoConfig, this);
        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);
        hardwareDao = new HardwareDao(hardwareDaoConfig, this);
        msgDao = new MsgDao(msgDaoConfig, this);
        pictureDao = new PictureDao(pictureDaoConfig, this);
        roboInfoDao = new RoboInfoDao(roboInfoDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // registerDao ties each entity class to its DAO in the base session, so generic session
        // calls taking an entity object find the right DAO by its class.
        registerDao(Alarm.class, alarmDao);
        registerDao(AlarmClock.class, alarmClockDao);
        registerDao(Baby.class, babyDao);
        registerDao(CatoonBookOrb.class, catoonBookOrbDao);
        registerDao(ChatInfo.class, chatInfoDao);
        registerDao(Hardware.class, hardwareDao);
        registerDao(Msg.class, msgDao);
        registerDao(Picture.class, pictureDao);
        registerDao(RoboInfo.class, roboInfoDao);
        registerDao(User.class, userDao);
        registerDao(UserInfo.class, userInfoDao);
    }

    /**
     * Empties the identity scope of each of the eleven configs so later loads build fresh objects
     * instead of returning cached ones. No database row is changed.
     */
    public void clear() {
        alarmDaoConfig.clearIdentityScope();
        alarmClockDaoConfig.clearIdentityScope();
        babyDaoConfig.clearIdentityScope();
        catoonBookOrbDaoConfig.clearIdentityScope();
        chatInfoDaoConfig.clearIdentityScope();
        hardwareDaoConfig.clearIdentityScope();
        msgDaoConfig.clearIdentityScope();
        pictureDaoConfig.clearIdentityScope();
        roboInfoDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public AlarmClockDao getAlarmClockDao() {
        return alarmClockDao;
    }

    public BabyDao getBabyDao() {
        return babyDao;
    }

    public CatoonBookOrbDao getCatoonBookOrbDao() {
        return catoonBookOrbDao;
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }

    public HardwareDao getHardwareDao() {
        return hardwareDao;
    }

    public MsgDao getMsgDao() {
        return msgDao;
    }

    public PictureDao getPictureDao() {
        return pictureDao;
    }

    public RoboInfoDao getRoboInfoDao() {
        return roboInfoDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
