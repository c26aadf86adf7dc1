/*
 * Stores parking prices in the parking_price table and reads back one price per lvID, getting the
 * database from DatabaseHelper.getInstance() on each call. getPrice picks the row with the highest
 * ppID for an lvID, so after several inserts for the same lvID, the one with the largest ppID is
 * the one returned.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrilia.nfc_h.dbhelper.DatabaseHelper;
import com.jalrilia.nfc_h.modal.db.Price;

public class PriceDao {

    private static final String TAG = PriceDao.class.getSimpleName();

    /**
     * True only when at least one row was removed.
     */
    public boolean deleteAll(){
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        return db.isOpen() && db.delete("parking_price",null,null)>0;
    }

    public long addPrice(Price price){
        // A price whose getlID() is 0 is not inserted, and the method returns -1.
        if (price.getlID()!=0) {
            ContentValues values = new ContentValues();
            // Gets the data repository in write mode
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // Put the values to insert pairs
            values.put("ppID", price.getPpID());
            values.put("lvID", price.getLvID());
            values.put("ppInit", price.getPpInit());
            values.put("ppInitPrice", price.getPpInitPrice());
            values.put("ppAdditional", price.getPpAdditional());
            // The value from getPpAdPrice goes into the ppAdditionalPrice column, which getPrice
            // reads back.
            values.put("ppAdditionalPrice", price.getPpAdPrice());
            if (db.isOpen()) {
                // Row id from insert, or -1 on failure.
                long insert = db.insert("parking_price", null, values);
                Log.i(TAG, "price added - " + price.getPpID());
                return insert;
            }
        }
        return -1;
    }

    public Price getPrice(int lvID) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Price item = null;
        if (db.isOpen()) {
            // Returns only the row with the newest ppID for this lvID; the result is null when no
            // row exists or the database is closed.
            Cursor c = db.rawQuery("SELECT * FROM parking_price WHERE lvID=\"" + lvID + "\" ORDER BY ppID DESC limit 1", null);
            if (!c.isClosed()) {
                if (c.moveToFirst()) {
                    item = new Price(c.getInt(c.getColumnIndex("ppID")),
                            c.getInt(c.getColumnIndex("lvID")),
                            c.getDouble(c.getColumnIndex("ppInit")),
                            c.getDouble(c.getColumnIndex("ppInitPrice")),
                            c.getDouble(c.getColumnIndex("ppAdditional")),
                            c.getDouble(c.getColumnIndex("ppAdditionalPrice")));
                }
                c.close();
            }
        }
        return item;
    }

}
