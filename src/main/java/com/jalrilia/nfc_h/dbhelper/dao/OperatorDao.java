/*
 * Stores location operators in the location_operator table and looks them up by PIN. Every call
 * gets the database from DatabaseHelper.getInstance(), and the class keeps no state of its own.
 * addLocationOperator writes a row whose pin column holds the SHA-256 digest of the PIN, made into
 * text by Utils.toHexString. loginLocationOperator hashes the typed PIN the same way and matches
 * it against that column, so a login only finds rows whose PIN went through hashPin.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalrilia.nfc_h.dbhelper.DatabaseHelper;
import com.jalrilia.nfc_h.modal.db.LocationOperator;
import com.jalrilia.nfc_h.util.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OperatorDao {

    private static final String TAG = OperatorDao.class.getSimpleName();

    /**
     * Returns true only when at least one row was removed, so clearing a table that is already
     * empty gives false.
     */
    public boolean deleteAll(){
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        return db.isOpen() && db.delete("location_operator",null,null)>0;
    }

    public long addLocationOperator(LocationOperator operator){
        // TextUtils.isEmpty is true for both null and "", so an operator without a PIN is never
        // stored and the method returns -1.
        if (!TextUtils.isEmpty(operator.getLoPin())){
            ContentValues values = new ContentValues();
            // Gets the data repository in write mode
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // Put the values to insert pairs
            values.put("id",operator.getLoID());
            values.put("name",operator.getLoName());
            values.put("pin",hashPin(operator.getLoPin()));
            values.put("image",operator.getLoImage());
            if (db.isOpen()) {
                // insert returns the new row id, or -1 when SQLite rejects the row.
                long insert = db.insert("location_operator", null, values);
                Log.i(TAG,"user added - "+operator.getLoName());
                return insert;
            }
        }
        return -1;
    }

    public LocationOperator loginLocationOperator(String loPin){
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        LocationOperator operator = null;
        if (db.isOpen()) {
            // Every "\n" is stripped before hashing, so "1234\n" looks up the same hash as "1234";
            // a stored row only matches if its PIN was hashed without newlines.
            Cursor c = db.rawQuery("SELECT * FROM location_operator WHERE pin=? limit 1", new String[]{hashPin(loPin.replaceAll("\n", ""))});
            if (!c.isClosed()) {
                if (c.moveToFirst()) {
                    // The operator built here carries the stored hash in its PIN field, not the
                    // PIN that was typed.
                    operator = new LocationOperator(c.getInt(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("pin")),
                            c.getString(c.getColumnIndex("image"))
                    );
                }
                c.close();
            }
        }
        // Null when the database is closed or no row holds that hash.
        return operator;
    }

    /**
     * The PIN column holds the SHA-256 of the PIN as the server gives it, never the PIN itself.
     */
    private static String hashPin(String pin) {
        try {
            return Utils.toHexString(MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected to run;
            // wrapping the exception as unchecked means callers need no try block.
            throw new IllegalStateException(e);
        }
    }

}
