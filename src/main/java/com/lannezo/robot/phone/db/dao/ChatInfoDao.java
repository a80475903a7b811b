/*
 * Maps ChatInfo records to the CHAT_INFO table for greenDAO, one row per user and partner pair.
 * createTable also builds a unique index on USER_ID and PARTNER_ID, so SQLite rejects a second row
 * for the same pair. The bind methods write the eight properties as statement parameters 1 to 8
 * and skip nulls. The read methods rebuild a ChatInfo from a cursor at a column offset, in the
 * same order. After insert, the assigned row id is written back into the entity.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.ChatInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_INFO".
*/
public class ChatInfoDao extends AbstractDao<ChatInfo, Long> {

    public static final String TABLENAME = "CHAT_INFO";

    /**
     * Properties of entity ChatInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property PartnerId = new Property(2, Long.class, "partnerId", false, "PARTNER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Head = new Property(4, String.class, "head", false, "HEAD");
        public final static Property GroupId = new Property(5, String.class, "groupId", false, "GROUP_ID");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        /**
         * time is the only primitive property, and its TIME column is the only one besides the key
         * that is declared NOT NULL.
         */
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
    };

    public ChatInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow the Properties ordinals 0 to 7. The index statement reuses constraint, so
        // with ifNotExists both the table and IDX_CHAT_INFO_USER_ID_PARTNER_ID are skipped when
        // they already exist. SQLite treats NULLs as distinct in a unique index, so rows with a
        // null userId or partnerId never collide with each other.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"PARTNER_ID\" INTEGER," + // 2: partnerId
                "\"NAME\" TEXT," + // 3: name
                "\"HEAD\" TEXT," + // 4: head
                "\"GROUP_ID\" TEXT," + // 5: groupId
                "\"TEXT\" TEXT," + // 6: text
                "\"TIME\" INTEGER NOT NULL );"); // 7: time
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAT_INFO_USER_ID_PARTNER_ID ON \"CHAT_INFO\"" +
                " (\"USER_ID\" ASC,\"PARTNER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its unique index, so no separate DROP INDEX
        // is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatInfo entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's values into
        // parameters this entity leaves null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            // A null userId or partnerId is stored as NULL, and such a row is not held to the
            // one-row-per-pair rule of the unique index.
            stmt.bindLong(2, userId);
        }
 
        Long partnerId = entity.getPartnerId();
        if (partnerId != null) {
            stmt.bindLong(3, partnerId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(5, head);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        // Bound unconditionally because TIME is NOT NULL and the property is a primitive long.
        stmt.bindLong(8, entity.getTime());
    }

    /**
     * Same eight bindings as the DatabaseStatement overload for the SQLiteStatement path; keep the
     * two in step when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long partnerId = entity.getPartnerId();
        if (partnerId != null) {
            stmt.bindLong(3, partnerId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(5, head);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        stmt.bindLong(8, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key at offset + 0 is returned as null rather than 0, so an unsaved row is not
        // mistaken for key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order id, userId, partnerId, name, head, groupId,
        // text, time. Every argument except time is null-checked, because time alone comes from a
        // NOT NULL column.
        ChatInfo entity = new ChatInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // partnerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // head
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // text
            cursor.getLong(offset + 7) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        // Overwrites every field of the given object in place, setting null wherever the column
        // holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPartnerId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHead(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatInfo entity, long rowId) {
        // A chat inserted with a null id that SQLite stores as row 12 ends up with id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatInfo entity) {
        // Returns false until the entity has been inserted or given an id, and it does not accept
        // a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
