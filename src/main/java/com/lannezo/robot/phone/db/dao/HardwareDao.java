/*
 * Maps the Hardware entity to the five-column HARDWARE table keyed by hardware_id. The Properties
 * ordinals 0 to 4 fix the column order, and every other method depends on it. createTable writes
 * the columns in that order, both bindValues overloads bind them at positions 1 to 5, and
 * readEntity reads them from offset+0 to offset+4. Nullable columns are left unbound on write and
 * read back as Java null. When built with a session, the DAO hands it to each entity it attaches.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.Hardware;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HARDWARE".
*/
public class HardwareDao extends AbstractDao<Hardware, Long> {

    public static final String TABLENAME = "HARDWARE";

    /**
     * Set only by the two-argument constructor; with the single-argument one it stays null and
     * attachEntity passes null to the entity.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity Hardware.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, and true marks the primary key. Positions
         * must match the CREATE TABLE order and the offsets used in readEntity.
         */
        public final static Property Hardware_id = new Property(0, long.class, "hardware_id", true, "HARDWARE_ID");
        public final static Property Hardware_type = new Property(1, String.class, "hardware_type", false, "HARDWARE_TYPE");
        public final static Property Battery_status = new Property(2, Integer.class, "battery_status", false, "BATTERY_STATUS");
        public final static Property Wifi_status = new Property(3, Integer.class, "wifi_status", false, "WIFI_STATUS");
        public final static Property Use_status = new Property(4, Integer.class, "use_status", false, "USE_STATUS");
    };


    public HardwareDao(DaoConfig config) {
        super(config);
    }
    
    public HardwareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "HARDWARE" and
        // does nothing if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HARDWARE\" (" + //
                "\"HARDWARE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: hardware_id
                "\"HARDWARE_TYPE\" TEXT," + // 1: hardware_type
                "\"BATTERY_STATUS\" INTEGER," + // 2: battery_status
                "\"WIFI_STATUS\" INTEGER," + // 3: wifi_status
                "\"USE_STATUS\" INTEGER);"); // 4: use_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is DROP TABLE "HARDWARE", which SQLite rejects with an error if
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HARDWARE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Hardware entity) {
        // Clearing first matters because null fields are skipped below. Without it, a slot would
        // keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        // Statement parameters are 1-based, so each index is the property position plus one.
        // hardware_id is a primitive long and is always bound.
        stmt.bindLong(1, entity.getHardware_id());
 
        String hardware_type = entity.getHardware_type();
        if (hardware_type != null) {
            stmt.bindString(2, hardware_type);
        }
 
        // The Integer is unboxed and widened to long for bindLong. For example, battery_status 80
        // binds as 80L at parameter 3.
        Integer battery_status = entity.getBattery_status();
        if (battery_status != null) {
            stmt.bindLong(3, battery_status);
        }
 
        Integer wifi_status = entity.getWifi_status();
        if (wifi_status != null) {
            stmt.bindLong(4, wifi_status);
        }
 
        Integer use_status = entity.getUse_status();
        if (use_status != null) {
            stmt.bindLong(5, use_status);
        }
    }

    /**
     * Same bindings for Android's SQLiteStatement; both overloads must change together whenever a
     * column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Hardware entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getHardware_id());
 
        String hardware_type = entity.getHardware_type();
        if (hardware_type != null) {
            stmt.bindString(2, hardware_type);
        }
 
        Integer battery_status = entity.getBattery_status();
        if (battery_status != null) {
            stmt.bindLong(3, battery_status);
        }
 
        Integer wifi_status = entity.getWifi_status();
        if (wifi_status != null) {
            stmt.bindLong(4, wifi_status);
        }
 
        Integer use_status = entity.getUse_status();
        if (use_status != null) {
            stmt.bindLong(5, use_status);
        }
    }

    @Override
    protected final void attachEntity(Hardware entity) {
        // The base class attaches the entity first; then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a cursor whose HARDWARE columns start after other
        // columns; hardware_id is the first of them.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Hardware readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as Java null, because getInt on a NULL column returns 0
        // and the absent value would be lost.
        Hardware entity = new Hardware( //
            cursor.getLong(offset + 0), // hardware_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hardware_type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // battery_status
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // wifi_status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // use_status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Hardware entity, int offset) {
        // Overwrites every field of an existing object in place, which lets a cached entity be
        // refreshed without replacing it.
        entity.setHardware_id(cursor.getLong(offset + 0));
        entity.setHardware_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBattery_status(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWifi_status(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUse_status(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Hardware entity, long rowId) {
        // HARDWARE_ID is an INTEGER PRIMARY KEY, so in SQLite it is the rowid. If an insert
        // returns rowId 7, the entity's hardware_id becomes 7.
        entity.setHardware_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Hardware entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getHardware_id();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Hardware entity) {
        // Always throws, whatever the entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update and refresh calls for this entity.
        return true;
    }
    
}
