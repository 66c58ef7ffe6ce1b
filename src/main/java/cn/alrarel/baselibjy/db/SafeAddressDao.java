/*
 * Persists safety addresses through a DbOpenHelper that each DAO instance creates for itself.
 * saveOrUpdate writes one row per call in its own transaction and then closes the database.
 * parseSafeAddress turns the cursor's current row back into a SafetyAddress.
 */
package cn.alrarel.baselibjy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.alrarel.baselibjy.bean.SafetyAddress;

/**
 * 安全等级地址持久层操作类
 * */
public class SafeAddressDao {
	private static final String TAG = "SafeAddressDao";
	private DbOpenHelper dbHelper;
	private Context context;

	public SafeAddressDao(Context context) {
		this.context = context;
		dbHelper = new DbOpenHelper(context);
	}
	private final String[] SAFE_ADDRESS_COLUMNS = { "id", "address" };

	/**
	 * 保存或修改安全地址
	 * 
	 * @param safeAddress
	 *            安全地址对象
	 */
	public void saveOrUpdate(SafetyAddress safeAddress) {
		ContentValues cv = new ContentValues();
		cv.put("address", safeAddress.address);
		// Only a positive id is put into the values, so ids of zero or below are written without
		// an id column.
		if (safeAddress.id > 0) {
			cv.put("id", safeAddress.id);
		}

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.replace(DbOpenHelper.TABLE_NAME_SAFE_ADDRESS, null, cv);// 替换到数据库(主键存在为更新)
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "", e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	private SafetyAddress parseSafeAddress(Cursor cursor) {
		SafetyAddress safeAddress = new SafetyAddress();
		safeAddress.id = cursor.getInt(cursor.getColumnIndex("id"));
		safeAddress.address = cursor.getString(cursor.getColumnIndex("address"));
		return safeAddress;
	}
}
