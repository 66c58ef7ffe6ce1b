/*
 * Creates and upgrades the app's SQLite database with three tables: home_item, safe_address and
 * search_record. SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade
 * when the stored version is lower than DB_VERSION.
 */
package cn.alrarel.baselibjy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 *数据库Helper
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "cn_alrarel_app.db";						
	/**
	 * Raising this number makes onUpgrade drop and recreate all three tables on existing installs,
	 * losing their rows.
	 */
	private static final int DB_VERSION = 1;		// 数据库版本号
	
	public static final String TABLE_NAME_HOME_ITEM = "home_item";//首页常用表名
	public static final String TABLE_NAME_SAFE_ADDRESS = "safe_address";//安全地址表名
	public static final String TABLE_NAME_SEARCH_RECORD = "search_record";//搜索记录表名

	public DbOpenHelper(Context context) {
 
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// home_item and search_record use an autoincrement _ID key, so the separate id column in
		// home_item has no uniqueness constraint and may repeat; safe_address uses id itself as
		// its key.
		db.execSQL("create table " + TABLE_NAME_HOME_ITEM + " (_ID integer primary key autoincrement,"
				+ "id integer," + "type integer," + "name varchar(50)," + "addedSort integer,"
				+ "activityType integer)");// 建表
		db.execSQL("create table " + TABLE_NAME_SAFE_ADDRESS + " (id integer primary key autoincrement,"
				+ "address varchar(50))");
		db.execSQL("create table " + TABLE_NAME_SEARCH_RECORD + " (_ID integer primary key autoincrement,"
				+ "name varchar(50)," + "type integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) { // 升级->删除旧表并重建
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HOME_ITEM);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SAFE_ADDRESS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SEARCH_RECORD);
			// Calling onCreate after the drops yields the same schema as a fresh install. The
			// drops use IF EXISTS, so a missing table does not make them fail.
			onCreate(db);
		}
	}

}
