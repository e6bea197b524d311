/*
 * Maps FeeRecord objects to the FEE_RECORD table through greenDAO, with the single recordtime
 * column doubling as the INTEGER primary key. The static createTable and dropTable manage the
 * schema. The overridden hooks bind an entity into a statement, read keys and entities back from a
 * cursor at a given column offset, and write the generated row id into the entity after insert.
 */
package com.lanbetec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanbetec.bean.FeeRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FEE_RECORD".
*/
public class FeeRecordDao extends AbstractDao<FeeRecord, Long> {

    public static final String TABLENAME = "FEE_RECORD";

    /**
     * Properties of entity FeeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches the cursor offset and bind index used below, and the true flag marks
         * this property as the primary key.
         */
        public final static Property Recordtime = new Property(0, Long.class, "recordtime", true, "RECORDTIME");
    };


    public FeeRecordDao(DaoConfig config) {
        super(config);
    }
    
    public FeeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so a row inserted without
        // recordtime gets a database-assigned key.
        db.execSQL("CREATE TABLE " + constraint + "\"FEE_RECORD\" (" + //
                "\"RECORDTIME\" INTEGER PRIMARY KEY );"); // 0: recordtime
        db.execSQL("CREATE INDEX " + constraint + "IDX_FEE_RECORD_RECORDTIME ON FEE_RECORD" +
                " (\"RECORDTIME\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEE_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FeeRecord entity) {
        stmt.clearBindings();
 
        Long recordtime = entity.getRecordtime();
        // With a null recordtime the parameter stays unbound after clearBindings, so NULL is
        // inserted and SQLite chooses the rowid.
        if (recordtime != null) {
            stmt.bindLong(1, recordtime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FeeRecord readEntity(Cursor cursor, int offset) {
        FeeRecord entity = new FeeRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // recordtime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FeeRecord entity, int offset) {
        entity.setRecordtime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FeeRecord entity, long rowId) {
        // The returned rowid is the key itself, so it is copied into the entity; e.g. inserting a
        // null recordtime into an empty table gives rowId 1 and recordtime 1.
        entity.setRecordtime(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FeeRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getRecordtime();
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
