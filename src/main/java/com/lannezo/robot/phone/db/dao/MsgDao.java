/*
 * Maps Msg objects to rows of the MSG table and back for greenDAO. Properties fixes each field's
 * ordinal and column name. createTable lays out columns in the same order, bindValues writes field
 * n to statement index n+1, and the readEntity methods read column offset+n, so these four must
 * change together. Nullable object fields become SQL NULL by being left unbound, while primitive
 * fields are always bound and map to NOT NULL columns. SQLite fills in the _id key when it is
 * absent and it is copied back after insert, while _queryUser_MsgList loads every message of one
 * user.
 */
package com.lannezo.robot.phone.db.dao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.Msg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "MSG".
*/
public class MsgDao extends AbstractDao<Msg, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MSG";

    /**
     * Properties of entity Msg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 15 are column positions: a field with ordinal n is bound at statement
         * index n+1 and read from cursor column offset+n; for example Time, ordinal 7, is bound at
         * index 8 and read at offset+7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property From = new Property(2, String.class, "from", false, "FROM");
        public final static Property To = new Property(3, String.class, "to", false, "TO");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Remote_url = new Property(5, String.class, "remote_url", false, "REMOTE_URL");
        public final static Property Local_url = new Property(6, String.class, "local_url", false, "LOCAL_URL");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
        /**
         * The three flags are booleans stored as INTEGER 0 or 1.
         */
        public final static Property HasRead = new Property(8, boolean.class, "hasRead", false, "HAS_READ");
        public final static Property HasSendOut = new Property(9, boolean.class, "hasSendOut", false, "HAS_SEND_OUT");
        public final static Property HasCollected = new Property(10, boolean.class, "hasCollected", false, "HAS_COLLECTED");
        public final static Property User_id = new Property(11, long.class, "user_id", false, "USER_ID");
        public final static Property Group_id = new Property(12, String.class, "group_id", false, "GROUP_ID");
        public final static Property Hardware_id = new Property(13, Long.class, "hardware_id", false, "HARDWARE_ID");
        public final static Property Class_info = new Property(14, String.class, "class_info", false, "CLASS_INFO");
        public final static Property User_info = new Property(15, String.class, "user_info", false, "USER_INFO");
    };

    /**
     * Built lazily on first use by _queryUser_MsgList and kept for later calls; guarded by this
     * DAO's monitor.
     */
    private Query<Msg> user_MsgListQuery;

    public MsgDao(DaoConfig config) {
        super(config);
    }
    
    public MsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MSG", so it does
        // nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so an insert that
        // leaves it NULL gets a fresh id from SQLite. Quoting every name keeps columns such as
        // FROM and TO, which are SQL keywords, usable.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"FROM\" TEXT," + // 2: from
                "\"TO\" TEXT," + // 3: to
                "\"CONTENT\" TEXT," + // 4: content
                "\"REMOTE_URL\" TEXT," + // 5: remote_url
                "\"LOCAL_URL\" TEXT," + // 6: local_url
                "\"TIME\" INTEGER NOT NULL ," + // 7: time
                "\"HAS_READ\" INTEGER NOT NULL ," + // 8: hasRead
                "\"HAS_SEND_OUT\" INTEGER NOT NULL ," + // 9: hasSendOut
                "\"HAS_COLLECTED\" INTEGER NOT NULL ," + // 10: hasCollected
                "\"USER_ID\" INTEGER NOT NULL ," + // 11: user_id
                "\"GROUP_ID\" TEXT," + // 12: group_id
                "\"HARDWARE_ID\" INTEGER," + // 13: hardware_id
                "\"CLASS_INFO\" TEXT," + // 14: class_info
                "\"USER_INFO\" TEXT);"); // 15: user_info
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Msg entity) {
        // The statement is reused across inserts; clearing resets every parameter to NULL first,
        // so a null field leaves NULL in its column instead of the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the rowid and updateKeyAfterInsert copies it
        // back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Primitive fields are bound with no null check since their columns are NOT NULL.
        stmt.bindLong(2, entity.getType());
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(4, to);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String remote_url = entity.getRemote_url();
        if (remote_url != null) {
            stmt.bindString(6, remote_url);
        }
 
        String local_url = entity.getLocal_url();
        if (local_url != null) {
            stmt.bindString(7, local_url);
        }
 
        stmt.bindLong(8, entity.getTime());
 
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(9, entity.getHasRead() ? 1L: 0L);
 
        stmt.bindLong(10, entity.getHasSendOut() ? 1L: 0L);
 
        stmt.bindLong(11, entity.getHasCollected() ? 1L: 0L);
 
        stmt.bindLong(12, entity.getUser_id());
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(13, group_id);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(14, hardware_id);
        }
 
        String class_info = entity.getClass_info();
        if (class_info != null) {
            stmt.bindString(15, class_info);
        }
 
        String user_info = entity.getUser_info();
        if (user_info != null) {
            stmt.bindString(16, user_info);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android statement; the indexes in
     * the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Msg entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getType());
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(4, to);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String remote_url = entity.getRemote_url();
        if (remote_url != null) {
            stmt.bindString(6, remote_url);
        }
 
        String local_url = entity.getLocal_url();
        if (local_url != null) {
            stmt.bindString(7, local_url);
        }
 
        stmt.bindLong(8, entity.getTime());
 
        stmt.bindLong(9, entity.getHasRead() ? 1L: 0L);
 
        stmt.bindLong(10, entity.getHasSendOut() ? 1L: 0L);
 
        stmt.bindLong(11, entity.getHasCollected() ? 1L: 0L);
 
        stmt.bindLong(12, entity.getUser_id());
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(13, group_id);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(14, hardware_id);
        }
 
        String class_info = entity.getClass_info();
        if (class_info != null) {
            stmt.bindString(15, class_info);
        }
 
        String user_info = entity.getUser_info();
        if (user_info != null) {
            stmt.bindString(16, user_info);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset+0; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Msg readEntity(Cursor cursor, int offset) {
        // offset is where the MSG columns start in the cursor, so the same code reads a row whose
        // Msg columns follow other columns; column offset+n feeds the constructor argument for
        // ordinal n.
        Msg entity = new Msg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // from
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // to
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remote_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // local_url
            cursor.getLong(offset + 7), // time
            cursor.getShort(offset + 8) != 0, // hasRead
            cursor.getShort(offset + 9) != 0, // hasSendOut
            cursor.getShort(offset + 10) != 0, // hasCollected
            cursor.getLong(offset + 11), // user_id
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // group_id
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // hardware_id
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // class_info
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // user_info
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Msg entity, int offset) {
        // Fills an existing Msg in place with the same column mapping as the constructor path,
        // overwriting every field including the key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setFrom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemote_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocal_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
        // Only 0 means false, so a stored 2 would also read as true.
        entity.setHasRead(cursor.getShort(offset + 8) != 0);
        entity.setHasSendOut(cursor.getShort(offset + 9) != 0);
        entity.setHasCollected(cursor.getShort(offset + 10) != 0);
        entity.setUser_id(cursor.getLong(offset + 11));
        entity.setGroup_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHardware_id(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setClass_info(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUser_info(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Msg entity, long rowId) {
        // rowId is the rowid SQLite gave the new row; because _id aliases the rowid, an insert
        // with id null that lands as row 42 leaves the entity with id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Msg entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Msg entity) {
        // Unlike getKey this dereferences entity, so it must not be null; a Msg not yet inserted
        // with no id reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run updates on MSG rows, matched by _id.
        return true;
    }
    
    /** Internal query to resolve the "msgList" to-many relationship of User. */
    public List<Msg> _queryUser_MsgList(long user_id) {
        // Synchronising on the DAO makes concurrent first calls build the shared query only once.
        synchronized (this) {
            if (user_MsgListQuery == null) {
                QueryBuilder<Msg> queryBuilder = queryBuilder();
                // The USER_ID condition takes its value from parameter 0, which each call sets
                // below, so one compiled query serves every user.
                queryBuilder.where(Properties.User_id.eq(null));
                user_MsgListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // cannot change a list running on another thread.
        Query<Msg> query = user_MsgListQuery.forCurrentThread();
        query.setParameter(0, user_id);
        // Returns every MSG row whose USER_ID equals user_id, or an empty list when there are
        // none.
        return query.list();
    }

}
