/*
 * Caches one JSON string per page name in a single SQLite table, data_table, and offers insert,
 * update and lookup by page name. The table is created on first open; on a version change it is
 * dropped and rebuilt, so cached rows are lost. Each write runs in a transaction that is ended in
 * finally and returns -1 when an exception is caught. page_name has no unique constraint, so the
 * caller chooses between insert and update.
 */
package com.daldazo.ameo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldazo.ameo.util.Logger;

public class OfflineDbHelper extends SQLiteOpenHelper {

    private Context context;
    public OfflineDbHelper(Context context) {
        // The file name and schema version 2; raising the version runs onUpgrade, which empties
        // the cache.
        super(context, "leaddatabase", null, 2);
        this.context = context;
    }

    private String[] columns = {
            "_id",
            "page_name",
            "json_data"
    };

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String data_table = "CREATE TABLE IF NOT EXISTS data_table(_id"
                +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, page_name TEXT NOT NULL, json_data"
                +" TEXT NOT NULL)";
        sqLiteDatabase.execSQL(data_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the table is dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS data_table");
        onCreate(db);
    }

    /**
     * Sets json_data on every row whose page_name matches and returns how many rows changed; 0
     * means no such row exists, and -1 means an exception was caught before the transaction was
     * marked successful, so it rolls back.
     */
    public int updateJsonData(String pageName, String JSONData){
        SQLiteDatabase db = getReadableDatabase();
        int count=-1;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            String strFilter="page_name = ?";
            String[] parameters={pageName};
            values.put("json_data", JSONData);
            count = db.update("data_table", values, strFilter, parameters);
            // Without this mark, endTransaction in finally would roll the change back.
            db.setTransactionSuccessful();
            Logger.logInfo("OfflineDb.java"," updateJSONData()... pageName "+pageName);

        } catch (Exception e) {
            Logger.logError("OfflineDb.java","updateJSONData()... pageName "+pageName+"   "+
                    "excepiton: "+e.getMessage());
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Adds a new row and returns its row id, or -1 on failure; calling it twice for one page name
     * leaves two rows.
     */
    public long insertJsonData(String pageName,String JSONData) {
        SQLiteDatabase db = getReadableDatabase();
        long rowId=-1;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("page_name", pageName);
            values.put("json_data", JSONData);
            rowId = db.insert("data_table", null, values);
            db.setTransactionSuccessful();
            Logger.logInfo("OfflineDb.java"," insertJSONData()... pageName :"+pageName);

        } catch (Exception e) {
            Logger.logError("OfflineDb.java"," insertJSONData()... pageName :"+pageName+" "+
                    "exception: "+ e.getMessage());
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Returns json_data from the first matching row, or an empty string when no row matches, so a
     * stored empty value and a missing page look alike.
     */
    public String getJsonData(String pageName){
        SQLiteDatabase db = getReadableDatabase();
        String strFilter = "page_name = ?";
        String searchData ="";
        String[] parameters={pageName};
        Cursor cursor = db.query("data_table", columns, strFilter, parameters, null, null, null);
        if(cursor != null){
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                try {
                    searchData = cursor.getString(cursor.getColumnIndex("json_data"));
                }
                catch (CursorIndexOutOfBoundsException e){
                    Logger.logError("OfflineDb.java","getting .."+pageName+
                            "exception: "+e.getMessage());
                }
            }
            cursor.close();
        }
        return searchData;
    }
}
