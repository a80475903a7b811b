/*
 * Stores Alarm objects in the ALARM table for greenDAO: a nullable _id key plus a USER_ID column
 * that ties each alarm to a user. The bind methods write entities, the cursor methods read them
 * back at a column offset, and updateKeyAfterInsert gives each entity its row id after insert.
 * _queryUser_AlarmList returns the alarms whose USER_ID equals a given value. It builds its
 * parameterised query once and reuses it on later calls.
 */
package com.lannezo.robot.phone.db.dao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.Alarm;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "ALARM".
*/
public class AlarmDao extends AbstractDao<Alarm, Long> {

    public static final String TABLENAME = "ALARM";

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 and column USER_ID must agree with bind parameter 2 and cursor offset + 1.
         */
        public final static Property User_id = new Property(1, Long.class, "user_id", false, "USER_ID");
    };

    /**
     * Built on the first call to _queryUser_AlarmList, then shared by later calls; creation is
     * guarded by this DAO's lock.
     */
    private Query<Alarm> user_AlarmListQuery;

    public AlarmDao(DaoConfig config) {
        super(config);
    }
    
    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID has no NOT NULL, matching the nullable Long accessors, so a row may exist
        // without a user.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER);"); // 1: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Alarm entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long user_id = entity.getUser_id();
        // A null user_id stays unbound after clearBindings and is stored as NULL.
        if (user_id != null) {
            stmt.bindLong(2, user_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(2, user_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Alarm readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, id then user_id, each null-checked because both columns
        // allow NULL.
        Alarm entity = new Alarm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // user_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Alarm entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Alarm entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Alarm entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "alarmList" to-many relationship of User. */
    public List<Alarm> _queryUser_AlarmList(long user_id) {
        // The lock ensures that two threads arriving together build the shared query only once.
        synchronized (this) {
            if (user_AlarmListQuery == null) {
                QueryBuilder<Alarm> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder; each call sets the real
                // user id below.
                queryBuilder.where(Properties.User_id.eq(null));
                user_AlarmListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back the query instance for the calling thread, so setting the
        // parameter here does not disturb another thread using the same shared query.
        Query<Alarm> query = user_AlarmListQuery.forCurrentThread();
        // For user 42 this runs WHERE USER_ID = 42 and lists the matching rows; a user with no
        // alarms gets an empty list.
        query.setParameter(0, user_id);
        return query.list();
    }

}
