/*
 * Opens the greenDAO database named zuke_db and hands out either a new session or the user-table
 * DAO taken from one.
 */
package nordevio.chaoban.com.code.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanbetec.dao.DaoMaster;
import com.lanbetec.dao.DaoSession;
import com.lanbetec.dao.UserDataDao;

/**
 * 数据库管理类
 */

public class DataBaseUtil {



    /**
     * 获取用户表数据操作类
     */
    public static UserDataDao getUserDao(Context context) {
        // Each call builds a new helper, opens the database for writing and starts a fresh
        // session; nothing is cached between calls.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "zuke_db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        UserDataDao user = daoMaster.newSession().getUserDataDao();
        return user;
    }

    /**
     * Same steps as getUserDao, but returns the whole session so callers can reach its other DAOs.
     */
    public static DaoSession getDaoSession(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "zuke_db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
