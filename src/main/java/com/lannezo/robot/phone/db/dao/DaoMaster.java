/*
 * Builds and opens the app's SQLite schema at version 7 and hands out DAO sessions. The static
 * createAllTables and dropAllTables run each table's own CREATE or DROP statement for the same
 * eleven entity DAOs. The constructors register those DAO classes so their configs land in
 * daoConfigMap, and newSession passes that map to a DaoSession. OpenHelper ties the version number
 * to Android's open-helper lifecycle and builds every table when a database file is first created.
 */
package com.lannezo.robot.phone.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 7): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper and to AbstractDaoMaster; raising it is what sends an
     * existing database through the subclass's upgrade path.
     */
    public static final int SCHEMA_VERSION = 7;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The ifNotExists flag is passed through unchanged, so with false a table that already
        // exists makes its CREATE statement fail.
        AlarmDao.createTable(db, ifNotExists);
        AlarmClockDao.createTable(db, ifNotExists);
        BabyDao.createTable(db, ifNotExists);
        CatoonBookOrbDao.createTable(db, ifNotExists);
        ChatInfoDao.createTable(db, ifNotExists);
        HardwareDao.createTable(db, ifNotExists);
        MsgDao.createTable(db, ifNotExists);
        PictureDao.createTable(db, ifNotExists);
        RoboInfoDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AlarmDao.dropTable(db, ifExists);
        AlarmClockDao.dropTable(db, ifExists);
        BabyDao.dropTable(db, ifExists);
        CatoonBookOrbDao.dropTable(db, ifExists);
        ChatInfoDao.dropTable(db, ifExists);
        HardwareDao.dropTable(db, ifExists);
        MsgDao.dropTable(db, ifExists);
        PictureDao.dropTable(db, ifExists);
        RoboInfoDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database adapter so both constructors end
        // in the same registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession clones the config of each of these, so every DAO it holds must be registered.
        registerDaoClass(AlarmDao.class);
        registerDaoClass(AlarmClockDao.class);
        registerDaoClass(BabyDao.class);
        registerDaoClass(CatoonBookOrbDao.class);
        registerDaoClass(ChatInfoDao.class);
        registerDaoClass(HardwareDao.class);
        registerDaoClass(MsgDao.class);
        registerDaoClass(PictureDao.class);
        registerDaoClass(RoboInfoDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserInfoDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope means entities loaded through this session are cached by key, so
        // reading the same row twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     * Upgrades are left to the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so the statements carry no IF NOT EXISTS; onCreate runs only when the
            // database file has no schema yet.
            createAllTables(db, false);
        }
    }

}
