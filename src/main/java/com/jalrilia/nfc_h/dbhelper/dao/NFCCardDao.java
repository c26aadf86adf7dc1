/*
 * Caches NFC card records in nfc_card and checks a scanned card number against them. isValidCard
 * looks the number up, decides validity from the card type id and the expiry date, and copies the
 * stored fields into the NfcCard it returns.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalrilia.nfc_h.dbhelper.DatabaseHelper;
import com.jalrilia.nfc_h.modal.db.NfcCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class provide utility methods to modify NFC card table in SQLite DB
 */
public class NFCCardDao {

    private static final String TAG = NFCCardDao.class.getSimpleName();

    public boolean deleteAll() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        return db.isOpen() && (db.delete("nfc_card", null, null) > 0);
    }

    public long addNfcCard(NfcCard nfcCard) {

        long rowId = -1;
        // A card with a null or empty number is skipped and -1 is returned; nfcID is the primary
        // key taken from the card, so a duplicate nfcID makes insert return -1.
        if (!TextUtils.isEmpty(nfcCard.getNfcNumber())) {
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            contentValues.put("nfcID", nfcCard.getNfcID());
            contentValues.put("nctID", nfcCard.getNctID());
            contentValues.put("nfcRef", nfcCard.getNfcRef());
            contentValues.put("nfcNumber", nfcCard.getNfcNumber());
            contentValues.put("isActive", nfcCard.getIsActive());
            contentValues.put("nccID", nfcCard.getNccID());
            contentValues.put("nccName", nfcCard.getNccName());
            contentValues.put("ncExpire", nfcCard.getNcExpire());

            if (db.isOpen()) {
                rowId = db.insert("nfc_card", null, contentValues);
                Log.i(TAG, "card added - " + nfcCard.getNfcNumber());
                Log.i(TAG, "card added1 - " + nfcCard.getIsActive());
            }
        }
        return rowId;
    }

    /**
     * Never returns null: when the number is not found or the database is closed, the result is a
     * fresh NfcCard on which no setter was called, so callers must check its state rather than
     * test for null.
     */
    public NfcCard isValidCard(String nfcNumber) {
        NfcCard nfcCard = new NfcCard();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        if (db.isOpen()) {
            Cursor res = db.rawQuery("SELECT * FROM nfc_card WHERE nfcNumber=? limit 1", new String[]{String.valueOf(nfcNumber)});
            if (!res.isClosed()) {
                if (res.moveToFirst()) {
                    String nCardExpire = res.getString(res.getColumnIndex("ncExpire"));
                    int cardTypeID = res.getInt(res.getColumnIndex("nccID"));

                    // A card type id of 0 makes the card invalid at once, without the expiry date
                    // being read.
                    if (cardTypeID != 0) {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        try {
                            // The date-only pattern parses to the start of that day in the default
                            // time zone, so a card expiring today is already past now and counts
                            // as invalid; expiry text that cannot be parsed also counts as
                            // invalid.
                            Date date = sdf1.parse(nCardExpire);
                            // check expire time
                            boolean validity = date.getTime() > Calendar.getInstance().getTimeInMillis();
                            nfcCard.setValidStatus(validity);
                        } catch (ParseException e) {
                            nfcCard.setValidStatus(false);
                            e.printStackTrace();
                        }
                    } else {
                        nfcCard.setValidStatus(false);
                    }

                    // Validity depends only on nccID and ncExpire; isActive is copied through and
                    // not checked here.
                    nfcCard.setNfcID(res.getInt(res.getColumnIndex("nfcID")));
                    nfcCard.setNctID(res.getInt(res.getColumnIndex("nctID")));
                    nfcCard.setNfcRef(res.getString(res.getColumnIndex("nfcRef")));
                    nfcCard.setNfcNumber(res.getString(res.getColumnIndex("nfcNumber")));
                    nfcCard.setIsActive(res.getString(res.getColumnIndex("isActive")));
                    nfcCard.setNccID(cardTypeID);
                    nfcCard.setNccName(res.getString(res.getColumnIndex("nccName")));
                    nfcCard.setNcExpire(nCardExpire);
                }
                res.close();
            }
        }
        return nfcCard;
    }
}
