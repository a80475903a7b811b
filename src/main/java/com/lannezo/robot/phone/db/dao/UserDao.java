/*
 * Maps User objects to the USER table for greenDAO, keyed by USER_ID, which the field's primitive
 * long type keeps from ever being null. Properties ordinals, the createTable column order, the
 * bind indexes (ordinal+1) and the cursor reads (offset+ordinal) follow one shared layout.
 * Entities attached through a DAO built with a DaoSession get that session injected via
 * attachEntity. Because the key is always set, hasKey is not supported here.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property with a primitive long type, so a User's user_id can never be null.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", true, "USER_ID");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        /**
         * Boxed types let these columns hold NULL; their binds are skipped when null and their
         * reads check isNull.
         */
        public final static Property Birthday = new Property(6, Long.class, "birthday", false, "BIRTHDAY");
        public final static Property Account_level = new Property(7, Integer.class, "account_level", false, "ACCOUNT_LEVEL");
        public final static Property Relation = new Property(8, String.class, "relation", false, "RELATION");
        public final static Property Gender = new Property(9, Integer.class, "gender", false, "GENDER");
        public final static Property Hardware_id = new Property(10, Long.class, "hardware_id", false, "HARDWARE_ID");
        public final static Property Baby_id = new Property(11, Long.class, "baby_id", false, "BABY_ID");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity then hands a null session to
     * each entity.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is INTEGER PRIMARY KEY NOT NULL, so it aliases the SQLite rowid and an insert
        // always uses the user_id bound by bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"PHONE\" TEXT," + // 1: phone
                "\"PASSWORD\" TEXT," + // 2: password
                "\"IMAGE\" TEXT," + // 3: image
                "\"NAME\" TEXT," + // 4: name
                "\"ADDRESS\" TEXT," + // 5: address
                "\"BIRTHDAY\" INTEGER," + // 6: birthday
                "\"ACCOUNT_LEVEL\" INTEGER," + // 7: account_level
                "\"RELATION\" TEXT," + // 8: relation
                "\"GENDER\" INTEGER," + // 9: gender
                "\"HARDWARE_ID\" INTEGER," + // 10: hardware_id
                "\"BABY_ID\" INTEGER);"); // 11: baby_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing resets all parameters to NULL so a reused statement never keeps another user's
        // phone, name or other optional fields.
        stmt.clearBindings();
 
        // Bound with no null check because user_id is primitive; a plain insert of an existing
        // user_id conflicts with the primary key.
        stmt.bindLong(1, entity.getUser_id());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        // Optional fields like birthday are written only when set; a null birthday stays NULL in
        // the column.
        Long birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(7, birthday);
        }
 
        Integer account_level = entity.getAccount_level();
        if (account_level != null) {
            // Integer values are widened to long for binding; account_level 3 is stored as INTEGER
            // 3.
            stmt.bindLong(8, account_level);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(9, relation);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(10, gender);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(11, hardware_id);
        }
 
        Long baby_id = entity.getBaby_id();
        if (baby_id != null) {
            stmt.bindLong(12, baby_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Mirrors the DatabaseStatement overload for a raw Android statement; both must bind the
        // same index for each field.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUser_id());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        Long birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(7, birthday);
        }
 
        Integer account_level = entity.getAccount_level();
        if (account_level != null) {
            stmt.bindLong(8, account_level);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(9, relation);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(10, gender);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(11, hardware_id);
        }
 
        Long baby_id = entity.getBaby_id();
        if (baby_id != null) {
            stmt.bindLong(12, baby_id);
        }
    }

    @Override
    protected final void attachEntity(User entity) {
        // The base class runs first, then the session is stored on the entity, so each User this
        // DAO attaches carries it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check: the key column is NOT NULL, so it always yields a value.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Column offset+n becomes the constructor argument for ordinal n; nullable columns become
        // null and user_id is read directly.
        User entity = new User( //
            cursor.getLong(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // account_level
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // relation
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // gender
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // hardware_id
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // baby_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of the given User, key included, from the row starting at offset.
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setAccount_level(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRelation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGender(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHardware_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setBaby_id(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Since USER_ID aliases the rowid, rowId equals the user_id that was bound; inserting
        // user_id 1001 returns 1001 and stores it again.
        entity.setUser_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            // A null entity yields null; otherwise the primitive id is boxed to a Long.
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Throws on every call, with or without an entity, so callers that need to know whether a
        // User has a key cannot use this method.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update USER rows, matched by USER_ID.
        return true;
    }
    
}
