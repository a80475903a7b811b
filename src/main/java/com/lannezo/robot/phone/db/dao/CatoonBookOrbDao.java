/*
 * Maps CatoonBookOrb objects to the CATOON_BOOK_ORB table for greenDAO; the table has a single
 * nullable _id key column and nothing else. createTable and dropTable run the DDL, and the bind
 * methods place the id in parameter 1. The read methods rebuild entities from a cursor starting at
 * a column offset. updateKeyAfterInsert hands the row id chosen by SQLite back to the entity.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.CatoonBookOrb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CATOON_BOOK_ORB".
*/
public class CatoonBookOrbDao extends AbstractDao<CatoonBookOrb, Long> {

    public static final String TABLENAME = "CATOON_BOOK_ORB";

    /**
     * Properties of entity CatoonBookOrb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this property to bind parameter 1, cursor offset + 0 and the _id column
         * created below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };

    public CatoonBookOrbDao(DaoConfig config) {
        super(config);
    }
    
    public CatoonBookOrbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so a row inserted without
        // one receives the next free number.
        db.execSQL("CREATE TABLE " + constraint + "\"CATOON_BOOK_ORB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails instead of being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATOON_BOOK_ORB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CatoonBookOrb entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Skipping the bind for a null id leaves NULL, which lets SQLite pick the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CatoonBookOrb entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity be read from a wider cursor whose columns start later; with
        // offset 3 the id comes from column 3, and a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CatoonBookOrb readEntity(Cursor cursor, int offset) {
        CatoonBookOrb entity = new CatoonBookOrb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CatoonBookOrb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CatoonBookOrb entity, long rowId) {
        // Writes the new row id into the entity, so that saving the same object again addresses
        // the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CatoonBookOrb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CatoonBookOrb entity) {
        // Returns false for an object that has not been saved yet, since its id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
