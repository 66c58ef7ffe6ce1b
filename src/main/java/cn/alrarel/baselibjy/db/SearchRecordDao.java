/*
 * Stores and reads search history rows in the search_record table, each row a name with an integer
 * type, through a DbOpenHelper created per DAO. Every method opens its own database handle and
 * closes it before returning, so calls need no set-up or ordering. Writes run inside a
 * transaction. Any exception is logged and swallowed, so callers get false, null or nothing back
 * instead of an error.
 */
package cn.alrarel.baselibjy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.alrarel.baselibjy.bean.SearchRecord;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordDao {
    private static final String TAG = "SearchRecordDao";
    private Context context;
    /**
     * Columns read back by both find methods; parseSearchRecord looks them up by name, so their
     * order here does not matter.
     */
    private final String[] SEARCH_RECORD_COLUMNS = new String[]{"name", "type"};
    private DbOpenHelper dbHelper;

    public SearchRecordDao(Context context) {
        this.context = context;
        dbHelper = new DbOpenHelper(context);
    }

    /**
     * Writes the record's name and type as one row. Deleting any matching pair first keeps a
     * repeated search as a single row, re-inserted with a new _ID, which find sorts by. If
     * anything throws, setTransactionSuccessful is skipped, so endTransaction rolls the delete
     * back too.
     */
    public void saveOrUpdate(SearchRecord record) {
        ContentValues values = new ContentValues();
        values.put("name", record.name);
        values.put("type", record.type);
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            writableDatabase.delete("search_record", "name=? and type=?", new String[]{record.name, String.valueOf(record.type)});
            writableDatabase.replace("search_record", null, values);

            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (null != writableDatabase) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    /**
     * Same delete-then-insert as the SearchRecord overload, taking the two values directly.
     */
    public void saveOrUpdate(String name, int type) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            writableDatabase.delete("search_record", "name=? and type=?", new String[]{name, String.valueOf(type)});
            writableDatabase.replace("search_record", null, values);

            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (null != writableDatabase) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    /**
     * Counts rows of every type, not one type. Returns true only when COUNT(*) is above zero, and
     * false on an empty table or any error.
     */
    public boolean isDataExist() {
        Cursor cursor = null;

        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.query("search_record", new String[]{"COUNT(*)"}, null,
                    null, null, null, null);
            int count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (count > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (database != null) {
                database.close();
                database = null;
            }
        }
    }

    /**
     * Returns the records of one type, newest _ID first. Returns null, not an empty list, when no
     * row matches or the query fails, so callers must check for null.
     */
    public List<SearchRecord> find(int type) {
        List<SearchRecord> list = null;
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            readableDatabase = this.dbHelper.getReadableDatabase();
            // type is an int, so building the clause by concatenation yields text such as
            // "type=3".
            cursor = readableDatabase.query("search_record", SEARCH_RECORD_COLUMNS, "type=" + type, null, null, null, "_ID desc");
            if (0 < cursor.getCount()) {
                list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    list.add(parseSearchRecord(cursor));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != readableDatabase) {
                readableDatabase.close();
            }
        }
        return list;
    }

    //for search
    public List<SearchRecord> find(int type, String searchTag) {
        // Like find(type) but keeps only names containing searchTag, wrapped as %tag%, so "ab"
        // matches "cabin"; a % or _ inside the tag acts as a LIKE wildcard. Returns null in the
        // same cases as find(type).
        List<SearchRecord> list = null;
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            readableDatabase = this.dbHelper.getReadableDatabase();
            cursor = readableDatabase.query("search_record", SEARCH_RECORD_COLUMNS, "type=? and name like ?", new String[]{"" + type, "%" + searchTag + "%"}, null, null, "_ID desc");
            if (0 < cursor.getCount()) {
                list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    list.add(parseSearchRecord(cursor));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != readableDatabase) {
                readableDatabase.close();
            }
        }
        return list;
    }

    /**
     * Deletes every record of the given type in one transaction. Returns false only when an
     * exception is thrown, and true even when no row existed.
     */
    public boolean delAll(int type) {
        SQLiteDatabase readableDatabase = null;
        try {
            readableDatabase = this.dbHelper.getWritableDatabase();
            readableDatabase.beginTransaction();
            readableDatabase.delete("search_record", "type=?", new String[]{String.valueOf(type)});
            readableDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
            return false;
        } finally {
            if (readableDatabase != null) {
                readableDatabase.endTransaction();
                readableDatabase.close();
            }
        }
        return true;
    }

    /**
     * Builds a record from the cursor's current row, so the cursor must already be positioned on a
     * row by moveToNext.
     */
    private SearchRecord parseSearchRecord(Cursor cur) {
        SearchRecord record = new SearchRecord();
        record.type = cur.getInt(cur.getColumnIndex("type"));
        record.name = cur.getString(cur.getColumnIndex("name"));

        return record;
    }
}
