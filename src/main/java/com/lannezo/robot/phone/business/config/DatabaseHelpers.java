package com.lannezo.robot.phone.business.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.phone.db.dao.ChatInfoDao;
import com.lannezo.robot.phone.db.dao.DaoMaster;
import com.lannezo.robot.phone.db.dao.MsgDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelpers {
    public static class UpgradeOpenHelper extends DaoMaster.OpenHelper {
        public static final String ADD_CLASS_INFO_COLUMN_SQL = "ALTER TABLE MSG ADD "
                + MsgDao.Properties.Class_info.columnName + " TEXT";
        public static final String ADD_USER_INFO_COLUMN_SQL = "ALTER TABLE MSG ADD "
                + MsgDao.Properties.User_info.columnName + " TEXT";


        public UpgradeOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
            // Changing "doobaDB" opens a different database file, so rows already stored would no
            // longer be seen.
            super(context, "doobaDB", factory);
        }

        /**
         * Each block runs for an oldVersion before its step and any newVersion from its step on, so
         * an upgrade that skips versions takes every step between. Going from version 0 to version
         * 0 drops every table and builds them again.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Logger.log("DateBaseCfg", "onUpgrade TAbleoldVersion" + oldVersion + "newVersion" + newVersion);

            if (oldVersion == 0 && newVersion == 0) {
                DaoMaster.dropAllTables(db, true);
                onCreate(db);
            }

            //新增表
            if (oldVersion <= 5 && newVersion >= 6) {
                Logger.log("DateBaseCfg", "Create TAbleChatInfoDao");
                // true adds IF NOT EXISTS, so running this step again leaves an existing table as
                // it is.
                ChatInfoDao.createTable(db, true);
            }

            //MSG表新增字段
            if (oldVersion <= 6 && newVersion >= 7) {
                Logger.log("DateBaseCfg", "add columnNameMsgDao");
                // ALTER TABLE ADD fails if the column already exists, so these two statements must
                // run only once per database.
                db.execSQL(ADD_CLASS_INFO_COLUMN_SQL);
                db.execSQL(ADD_USER_INFO_COLUMN_SQL);
            }
        }
    }
}
