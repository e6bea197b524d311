/*
 * Maps UserData entities to the USER_DATA table, keyed by the phone string rather than by a row
 * id. The eight columns sit at ordinals 0 to 7, and Properties, CREATE TABLE, bindValues (index =
 * ordinal + 1) and readEntity (offset + ordinal) must agree. For example, sex is ordinal 5, bound
 * at index 6 and read at offset + 5. The bindString and readString helpers turn a Java null into
 * an unbound parameter, and a SQL NULL back into null, for every text column.
 */
package com.lanbetec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanbetec.bean.UserData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_DATA".
*/
public class UserDataDao extends AbstractDao<UserData, String> {

    public static final String TABLENAME = "USER_DATA";

    /**
     * Properties of entity UserData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes key lookups use the phone string. Because the
         * column is TEXT NOT NULL, SQLite rejects a row whose phone is null.
         */
        public final static Property Phone = new Property(0, String.class, "phone", true, "PHONE");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Cosplay = new Property(4, String.class, "cosplay", false, "COSPLAY");
        /**
         * Sex is declared int.class to match the primitive field and the INTEGER NOT NULL column.
         */
        public final static Property Sex = new Property(5, int.class, "sex", false, "SEX");
        public final static Property Address = new Property(6, String.class, "address", false, "ADDRESS");
        public final static Property Psnote = new Property(7, String.class, "psnote", false, "PSNOTE");
    };


    public UserDataDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA\" (" + //
                "\"PHONE\" TEXT PRIMARY KEY NOT NULL ," + // 0: phone
                "\"TOKEN\" TEXT," + // 1: token
                "\"PASSWORD\" TEXT," + // 2: password
                "\"USERNAME\" TEXT," + // 3: username
                "\"COSPLAY\" TEXT," + // 4: cosplay
                "\"SEX\" INTEGER NOT NULL ," + // 5: sex
                "\"ADDRESS\" TEXT," + // 6: address
                "\"PSNOTE\" TEXT);"); // 7: psnote
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserData entity) {
        // Clearing comes first because the statement is reused. Otherwise a field that bindString
        // skips as null would keep the value bound for the previous entity.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getPhone());
        bindString(stmt, 2, entity.getToken());
        bindString(stmt, 3, entity.getPassword());
        bindString(stmt, 4, entity.getUsername());
        bindString(stmt, 5, entity.getCosplay());
        stmt.bindLong(6, entity.getSex());
        bindString(stmt, 7, entity.getAddress());
        bindString(stmt, 8, entity.getPsnote());
    }

    /**
     * Binds only non-null values. A null leaves the parameter unbound after clearBindings, which
     * SQLite stores as NULL; for PHONE that NULL breaks the NOT NULL constraint.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the same column 0 that readEntity uses for phone. It returns null only for a NULL
        // PHONE cell, which the schema does not allow in stored rows.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserData readEntity(Cursor cursor, int offset) {
        UserData entity = new UserData( //
            readString(cursor, offset + 0), // phone
            readString(cursor, offset + 1), // token
            readString(cursor, offset + 2), // password
            readString(cursor, offset + 3), // username
            readString(cursor, offset + 4), // cosplay
            cursor.getInt(offset + 5), // sex
            readString(cursor, offset + 6), // address
            readString(cursor, offset + 7) // psnote
        );
        return entity;
    }

    /**
     * Checks isNull before calling getString, so a NULL cell always becomes a Java null.
     */
    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserData entity, int offset) {
        entity.setPhone(readString(cursor, offset + 0));
        entity.setToken(readString(cursor, offset + 1));
        entity.setPassword(readString(cursor, offset + 2));
        entity.setUsername(readString(cursor, offset + 3));
        entity.setCosplay(readString(cursor, offset + 4));
        // getInt is called without a null check because the NOT NULL column always holds a value.
        entity.setSex(cursor.getInt(offset + 5));
        entity.setAddress(readString(cursor, offset + 6));
        entity.setPsnote(readString(cursor, offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserData entity, long rowId) {
        // The SQLite rowId is ignored because the key is the phone, which the entity already
        // holds, so nothing is written back.
        return entity.getPhone();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserData entity) {
        if(entity != null) {
            return entity.getPhone();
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
