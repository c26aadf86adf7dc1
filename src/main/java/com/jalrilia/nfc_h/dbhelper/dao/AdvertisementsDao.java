/*
 * Stores and reads advertisement rows (image and description) in the shared SQLite database, with
 * each call fetching the database from DatabaseHelper.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrilia.nfc_h.dbhelper.DatabaseHelper;
import com.jalrilia.nfc_h.modal.Advertisement;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementsDao {

    private static final String TAG = AdvertisementsDao.class.getSimpleName();

    public boolean deleteAll() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Reports false both when the database is not open and when the table was already empty,
        // since delete returns the number of rows removed.
        return db.isOpen() && (db.delete("advertisements", null, null) > 0);
    }

    public long addAdvertisement(Advertisement advertisement) {

        // Stays -1 if the database is not open, and insert itself also returns -1 on failure. No
        // id is put, so SQLite assigns it.
        long rowId = -1;
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        contentValues.put("ad_desc", advertisement.getaDescription());
        contentValues.put("image", advertisement.getaImage());

        if (db.isOpen()) {
            rowId = db.insert("advertisements", null, contentValues);
            Log.i(TAG, "Advertisement added - " + advertisement.getaDescription());
        }
        return rowId;
    }

    public List<Advertisement> getAdvertisements() {
        List<Advertisement> advertisements = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        // Yields an empty list when the database is closed or holds no advertisements; every row
        // is read, in the order SQLite returns them.
        if (db.isOpen()) {
            Cursor res = db.rawQuery("SELECT * FROM advertisements", null);
            if (!res.isClosed()) {
                while (res.moveToNext()) {
                    Advertisement advertisement = new Advertisement(res.getString(res.getColumnIndex("image")), res.getString(res.getColumnIndex("ad_desc")));
                    advertisements.add(advertisement);
                }
                res.close();
            }
        }
        return advertisements;
    }
}
