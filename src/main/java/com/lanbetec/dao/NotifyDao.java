/*
 * Maps Notify entities to and from the NOTIFY table for greenDAO. The column order (_id, CONTENT,
 * RECEIVETIME at ordinals 0 to 2) is fixed in four places: Properties, the CREATE TABLE statement,
 * the statement indexes (ordinal plus one) and the cursor offsets (offset plus ordinal). All four
 * must change together. After an insert the SQLite row id is written back into the entity as its
 * id.
 */
package com.lanbetec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanbetec.bean.Notify;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NOTIFY".
*/
public class NotifyDao extends AbstractDao<Notify, Long> {

    public static final String TABLENAME = "NOTIFY";

    /**
     * Properties of entity Notify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make this the primary key, stored in a column named _id
         * rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Receivetime = new Property(2, long.class, "receivetime", false, "RECEIVETIME");
    };


    public NotifyDao(DaoConfig config) {
        super(config);
    }
    
    public NotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"RECEIVETIME\" INTEGER NOT NULL );"); // 2: receivetime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Notify entity) {
        // The compiled statement is reused from one entity to the next. Without clearing it, a
        // null id or content would leave the previous entity's value bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which SQLite reads as NULL, so the AUTOINCREMENT
        // column assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // Receivetime is a primitive and its column is NOT NULL, so it is always bound; it is 0 if
        // it was never set.
        stmt.bindLong(3, entity.getReceivetime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a joined query place this entity's columns after other columns; with
        // offset 0 the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Notify readEntity(Cursor cursor, int offset) {
        Notify entity = new Notify( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2) // receivetime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notify entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReceivetime(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Notify entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowId is the _id value itself. For example,
        // the first insert into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Notify entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
