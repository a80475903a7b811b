/*
 * Persists one user account row through greenDAO and lazily links it to its Baby, its Hardware and
 * its Msg and Alarm lists. __setDaoSession attaches the entity to a DaoSession. The relation
 * getters read through that session and cache what they load, while delete, refresh and update
 * forward to the UserDao taken from it. Each to-one link remembers the key it was last loaded for,
 * so changing baby_id or hardware_id makes the next getter call reload. The to-many lists stay
 * cached until their reset method clears them.
 */
package com.lannezo.robot.phone.db.model;

import com.lannezo.robot.phone.db.dao.DaoSession;
import com.lannezo.robot.phone.db.dao.UserDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class User {

    /**
     * Primitive long, so an unset id reads as 0 rather than null; it is the key the Msg and Alarm
     * list queries run with.
     */
    private long user_id;
    private String phone;
    private String password;
    private String image;
    private String relation;
    private Long hardware_id;
    private Long baby_id;
    private String name;
    private String address;
    private Long birthday;
    private Integer account_level;
    private Integer gender;

    private Baby baby;
    /**
     * The baby_id value the cached baby was loaded for; getBaby compares it with the current
     * baby_id to decide whether to load again.
     */
    private transient Long baby__resolvedKey;

    private Hardware hardware;
    private transient Long hardware__resolvedKey;


    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Null means not yet loaded or reset; getMsgList fills it on demand.
     */
    private List<Msg> msgList;
    private List<Alarm> alarmList;

    /** Used for active entity operations. */
    private transient UserDao myDao;


    public void __setDaoSession(DaoSession daoSession)
    {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity so delete, refresh and update
        // throw, and relation getters throw whenever they need to load.
        this.myDao = daoSession != null ? daoSession.getUserDao() : null;
    }

    public User() {
    }

    /**
     * The raw long ids are boxed into the Long fields, so this constructor never leaves
     * hardware_id or baby_id null; name, address, birthday, account_level and gender stay null.
     */
    public User(long user_id, String phone, String password, String image, String relation, long hardware_id, long baby_id) {
        this.user_id = user_id;
        this.phone = phone;
        this.password = password;
        this.image = image;
        this.relation = relation;
        this.hardware_id = hardware_id;
        this.baby_id = baby_id;

    }

    public User(long user_id, String phone, String password, String image, String name, String address, Long birthday, Integer account_level, String relation, Integer gender, Long hardware_id, Long baby_id) {
        this.user_id = user_id;
        this.phone = phone;
        this.password = password;
        this.image = image;
        this.name = name;
        this.address = address;
        this.birthday = birthday;
        this.account_level = account_level;
        this.relation = relation;
        this.gender = gender;
        this.hardware_id = hardware_id;
        this.baby_id = baby_id;
    }

    public Integer getAccount_level() {
        return account_level;
    }

    public String getAddress() {
        return address;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Alarm> getAlarmList() {
        // Once loaded, the cached list is returned even after the entity is detached; only a null
        // list needs the session.
        if (alarmList == null) {
            DaoSession session = daoSession;
            if (session == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; if two threads race, the re-check below keeps
            // whichever list was stored first and drops the other.
            List<Alarm> alarmListNew = session.getAlarmDao()._queryUser_AlarmList(user_id);
            synchronized (this) {
                if(alarmList == null) {
                    alarmList = alarmListNew;
                }
            }
        }
        return alarmList;
    }

    public Baby getBaby() {
        Long __key = baby_id;
        // Loads whenever the key differs from the one last resolved: resolved 5 followed by
        // setBaby_id(7) makes this call load Baby 7. A null baby_id leaves baby__resolvedKey null,
        // so every call goes back to load.
        if (baby__resolvedKey == null || !baby__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Baby babyNew = daoSession.getBabyDao().load(__key);
            synchronized (this) {
                baby = babyNew;
            	baby__resolvedKey = __key;
            }
        }
        return baby;
    }

    public Long getBaby_id() {
        return baby_id;
    }

    public Long getBirthday() {
        return birthday;
    }

    public Integer getGender() {
        return gender;
    }

    /** To-one relationship, resolved on first access. */
    public Hardware getHardware() {
        Long __key = hardware_id;
        // Same key check as getBaby: hardware is reloaded whenever hardware_id no longer equals
        // the key it was loaded for.
        if (hardware__resolvedKey == null || !hardware__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Hardware hardwareNew = daoSession.getHardwareDao().load(__key);
            synchronized (this) {
                hardware = hardwareNew;
            	hardware__resolvedKey = __key;
            }
        }
        return hardware;
    }

    public Long getHardware_id() {
        return hardware_id;
    }

    public String getImage() {
        return image;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Msg> getMsgList() {
        if (msgList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query is keyed by user_id, so changing user_id after the list is cached has no
            // effect until resetMsgList.
            List<Msg> msgListNew = daoSession.getMsgDao()._queryUser_MsgList(user_id);
            synchronized (this) {
                if(msgList == null) {
                    msgList = msgListNew;
                }
            }
        }
        return msgList;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getRelation() {
        return relation;
    }

    public long getUser_id() {
        return user_id;
    }

    /**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
 * Entity must attached to an entity context.
 */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
 * Entity must attached to an entity context.
 */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Clearing the list makes the next getAlarmList query the store again.
     */
    public synchronized void resetAlarmList() {
        alarmList = null;
    }

    public synchronized void resetMsgList() {
        msgList = null;
    }

    public void setAccount_level(Integer account_level) {
        this.account_level = account_level;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** To-one relationship, set a resolved entity. Supports reset. */
    public void setBaby(Baby baby) {
        synchronized (this) {
            this.baby = baby;
            // Taking the id from the passed Baby and recording it as resolved keeps getBaby from
            // reloading; passing null clears baby_id too.
            baby_id = baby == null ? null : baby.getBaby_id();
            baby__resolvedKey = baby_id;
        }
    }

    /**
     * Leaves baby and baby__resolvedKey as they were, so the mismatch forces the next getBaby to
     * load the new id.
     */
    public void setBaby_id(Long baby_id) {
        this.baby_id = baby_id;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /** To-one relationship, set a resolved entity. Supports reset. */
    public void setHardware(Hardware hardware) {
        synchronized (this) {
            this.hardware = hardware;
            // As in setBaby, the id and resolved key are set together so getHardware returns this
            // object without a load.
            hardware_id = hardware == null ? null : hardware.getHardware_id();
            hardware__resolvedKey = hardware_id;
        }
    }

    public void setHardware_id(Long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
 * Entity must attached to an entity context.
 */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
