/*
 * greenDAO mapping between ChannelDBEntity and the channel table. The table has four TEXT columns
 * and no primary key, hence the Void key type. Writes bind fields by position into statements,
 * reads build entities from cursor columns at the same positions, and the key hooks report that no
 * key exists. The column order in createTable, the Properties ordinals, the bind indexes and the
 * cursor offsets must stay in step.
 */
package com.draralio.tech.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChannelDBEntityDao extends AbstractDao<ChannelDBEntity, Void> {

    public static final String TABLENAME = "channel";

    /**
     * Properties of entity ChannelDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */

    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position in reads and writes.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Channel_name = new Property(1, String.class, "channel_name", false, "CHANNEL_NAME");
        public final static Property Selected = new Property(2, String.class, "selected", false, "SELECTED");
        public final static Property Stable = new Property(3, String.class, "stable", false, "STABLE");
    }


    public ChannelDBEntityDao(DaoConfig config) {
        super(config);
    }

    public ChannelDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is UNIQUE but is not a key. INSERT OR REPLACE with an existing ID replaces that row,
        // while SQLite lets several rows with a NULL ID coexist.
        db.execSQL("CREATE TABLE " + constraint + "\"channel\" (" +
                "\"ID\" TEXT UNIQUE ," +
                "\"CHANNEL_NAME\" TEXT," +
                "\"SELECTED\" TEXT," +
                "\"STABLE\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"channel\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelDBEntity entity) {
        // The statement is reused for many entities. Clearing first leaves a null field unbound,
        // so it is written as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so index 1 is the ID column at ordinal 0.
            stmt.bindString(1, id);
        }

        String channel_name = entity.getChannel_name();
        if (channel_name != null) {
            stmt.bindString(2, channel_name);
        }

        String selected = entity.getSelected();
        if (selected != null) {
            stmt.bindString(3, selected);
        }

        String stable = entity.getStable();
        if (stable != null) {
            stmt.bindString(4, stable);
        }

    }

    /**
     * Binds the same way as the DatabaseStatement overload, for a raw SQLite statement; both
     * overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelDBEntity entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String channel_name = entity.getChannel_name();
        if (channel_name != null) {
            stmt.bindString(2, channel_name);
        }

        String selected = entity.getSelected();
        if (selected != null) {
            stmt.bindString(3, selected);
        }

        String stable = entity.getStable();
        if (stable != null) {
            stmt.bindString(4, stable);
        }

    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so greenDAO gets null as the key.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ChannelDBEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; NULL columns become null
        // fields.
        ChannelDBEntity entity = new ChannelDBEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channel_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // selected
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // stable
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChannelDBEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChannel_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSelected(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStable(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ChannelDBEntity entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ChannelDBEntity entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ChannelDBEntity entity) {
        // Reports every entity as keyless, in line with getKey returning null.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
