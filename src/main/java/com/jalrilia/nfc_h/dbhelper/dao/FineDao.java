/*
 * Writes fine rules into parking_fine and reads back the newest rule for a given fId, all through
 * the shared DatabaseHelper database.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrilia.nfc_h.dbhelper.DatabaseHelper;
import com.jalrilia.nfc_h.modal.db.Fine;

/**
 * This class provide utility methods to modify Fines table in SQLite DB
 */
public class FineDao {

    private static final String TAG = FineDao.class.getSimpleName();

    /**
     * False when the table was already empty or the database is not open.
     */
    public boolean deleteAll() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        return db.isOpen() && (db.delete("parking_fine", null, null) > 0);
    }

    public long addFine(Fine fine) {

        long rowId = -1;
        // A fine with lID 0 is not stored, and the method returns -1.
        if (fine.getlID() != 0) {
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            // ftID is the table's primary key and is taken from the fine, so inserting an ftID
            // that is already present fails and insert returns -1 rather than replacing the row.
            contentValues.put("ftID", fine.getFtID());
            contentValues.put("ftFrom", fine.getFtFrom());
            contentValues.put("ftTo", fine.getFtTo());
            contentValues.put("ftPrice", fine.getFtPrice());
            contentValues.put("ftGraceTime", fine.getFtGraceTime());
            contentValues.put("nctID", fine.getNctID());
            contentValues.put("lID", fine.getlID());
            contentValues.put("nctType", fine.getNctType());
            contentValues.put("fId", fine.getfId());


            if (db.isOpen()) {
                rowId = db.insert("parking_fine", null, contentValues);
                Log.i(TAG, "fine added - " + fine.getFtID());
                Log.i(TAG, "fine added1 - " + fine.getFtFrom());
                Log.i(TAG, "fine added2 - " + fine.getFtTo());
                Log.i(TAG, "fine added3 - " + fine.getFtPrice());
            }
        }
        return rowId;
    }

    public Fine getFine(int fId) {
        Fine fine = null;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        if (db.isOpen()) {
            // The int fId is concatenated into the query; if several rows share it, the one with
            // the highest ftID wins.
            Cursor res = db.rawQuery("SELECT * FROM parking_fine WHERE fId=\"" + fId + "\" ORDER BY ftID DESC limit 1", null);
            if (!res.isClosed()) {
                // Returns null when no fine has this fId or the database is closed. The cursor
                // getters convert types: ftPrice is read as a double, and ftGraceTime and nctID
                // are read as strings, although those columns are numeric.
                if (res.moveToFirst()) {
                    fine = new Fine(
                            res.getInt(res.getColumnIndex("ftID")),
                            res.getString(res.getColumnIndex("ftFrom")),
                            res.getString(res.getColumnIndex("ftTo")),
                            res.getDouble(res.getColumnIndex("ftPrice")),
                            res.getString(res.getColumnIndex("ftGraceTime")),
                            res.getString(res.getColumnIndex("nctID")),
                            res.getInt(res.getColumnIndex("lID")),
                            res.getString(res.getColumnIndex("nctType")),
                            res.getInt(res.getColumnIndex("fId")));
                }
                res.close();
            }
        }
        return fine;
    }
}
