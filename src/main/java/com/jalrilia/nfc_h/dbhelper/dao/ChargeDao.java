/*
 * Keeps the local record of parking charges and the flags that drive sending them to a server. A
 * new row starts with sync=0 and updateSync=0 and is listed by getCharges, and updateSyncStatus
 * sets sync=1 once it is sent. updateCharge sets sync back to 0 and, if the row had been synced,
 * sets updateSync=1 so that it moves to getUpdatedCharges. deleteSynced later prunes synced rows
 * older than three days. Edits find rows by referenceNo, but marking a send finds them by id.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrilia.nfc_h.dbhelper.DatabaseHelper;
import com.jalrilia.nfc_h.modal.Operator;
import com.jalrilia.nfc_h.modal.db.Charge;
import com.jalrilia.nfc_h.util.UserSessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChargeDao {

    private static final String TAG = ChargeDao.class.getSimpleName();

    public boolean deleteAll() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // False both when nothing was deleted and when the database is not open.
        return db.isOpen() && (db.delete("charge", null, null) > 0);
    }

    public long addCharge(Charge charge) {

        long rowId = -1;
        // A charge with no NFC number is not stored, and the method returns -1.
        if (charge.getNfcNumber() != null) {
            Operator operator = UserSessionManager.getInstance().getOperator();
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

            contentValues.put("referenceNo", charge.getLcReference());
            contentValues.put("nfcNumber", charge.getNfcNumber());
            // deleteSynced compares against this insert time in milliseconds, not against inTime
            // or outTime.
            contentValues.put("date", Calendar.getInstance().getTimeInMillis());
            contentValues.put("inTime", charge.getLcIn());
            contentValues.put("outTime", charge.getLcOut());
            contentValues.put("price", charge.getLcPrice());
            contentValues.put("vehicleId", charge.getLvID());
            contentValues.put("vehicleType", charge.getVehicleType());
            // operatorId falls back to 0 when no operator is in the session, and also when its
            // loID is not a number, because Integer.parseInt then throws NumberFormatException.
            try {
                contentValues.put("operatorId", operator != null ? Integer.parseInt(operator.getLoID()) : 0);
            } catch (Exception e) {
                contentValues.put("operatorId", 0);
            }

            if (db.isOpen()) {
                rowId = db.insert("charge", null, contentValues);
                Log.i(TAG, "charge added - " + rowId);
            }
        }
        return rowId;
    }

    public int updateCharge(String reference, String amount, int vehicleTypeId, String vehicleType) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // The current row is read first because updateSync is set only for a charge that was
        // already synced; for an unknown reference charge is null and the update below matches
        // nothing, returning 0.
        Charge charge = getCharge(reference);
        ContentValues contentValues = new ContentValues();
        contentValues.put("price", amount);
        // Resetting sync to 0 puts the edited charge back in the queue to send, whether or not it
        // was synced before.
        contentValues.put("sync", 0);
        contentValues.put("vehicleId", vehicleTypeId);
        contentValues.put("vehicleType", vehicleType);
        if(charge != null && charge.isSynced()){
            contentValues.put("updateSync", 1);
        }
        // Returns how many rows with this referenceNo were changed.
        return db.update("charge", contentValues, "referenceNo = ?", new String[]{String.valueOf(reference)});
    }

    /**
     * Returns the first row with this reference, or null if there is none; it is the only reader
     * here that fills the synced flag, taken from sync == 1.
     */
    private Charge getCharge(String reference){
        Charge charge = null;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        if (db.isOpen()) {
            Cursor res = db.rawQuery("SELECT * FROM charge WHERE referenceNo=? limit 1", new String[]{String.valueOf(reference)});
            if (!res.isClosed()) {
                if(res.moveToFirst()) {
                    charge = new Charge(
                            res.getInt(res.getColumnIndex("id")),
                            res.getString(res.getColumnIndex("referenceNo")),
                            res.getString(res.getColumnIndex("nfcNumber")),
                            res.getString(res.getColumnIndex("inTime")),
                            res.getString(res.getColumnIndex("outTime")),
                            res.getString(res.getColumnIndex("price")),
                            res.getInt(res.getColumnIndex("vehicleId")),
                            res.getInt(res.getColumnIndex("operatorId")),
                            res.getInt(res.getColumnIndex("sync")) == 1);
                }
                res.close();
            }
        }
        return charge;
    }

    public List<Charge> getCharges() {
        List<Charge> charges = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        if (db.isOpen()) {
            // Lists only charges never sent and never edited after a send; edited ones come from
            // getUpdatedCharges instead, so the two lists do not overlap.
            Cursor res = db.rawQuery("SELECT * FROM charge WHERE sync=0 AND updateSync=0", null);
            if (!res.isClosed()) {
                while (res.moveToNext()) {
                    Charge charge = new Charge(
                            res.getInt(res.getColumnIndex("id")),
                            res.getString(res.getColumnIndex("referenceNo")),
                            res.getString(res.getColumnIndex("nfcNumber")),
                            res.getString(res.getColumnIndex("inTime")),
                            res.getString(res.getColumnIndex("outTime")),
                            res.getString(res.getColumnIndex("price")),
                            res.getInt(res.getColumnIndex("vehicleId")),
                            res.getInt(res.getColumnIndex("operatorId")));
                    charges.add(charge);
                }
                res.close();
            }
        }
        return charges;
    }

    public List<Charge> getLast10Charges() {
        List<Charge> charges = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        if (db.isOpen()) {
            // Returns the newest ten rows by id, whatever their sync state; this is the only list
            // that carries vehicleType.
            Cursor res = db.rawQuery("SELECT * FROM charge ORDER BY id DESC LIMIT 10 ", null);
            if (!res.isClosed()) {
                while (res.moveToNext()) {
                    Charge charge = new Charge(
                            res.getInt(res.getColumnIndex("id")),
                            res.getString(res.getColumnIndex("referenceNo")),
                            res.getString(res.getColumnIndex("nfcNumber")),
                            res.getString(res.getColumnIndex("inTime")),
                            res.getString(res.getColumnIndex("outTime")),
                            res.getString(res.getColumnIndex("price")),
                            res.getInt(res.getColumnIndex("vehicleId")),
                            res.getInt(res.getColumnIndex("operatorId")),
                            res.getString(res.getColumnIndex("vehicleType")));
                    charges.add(charge);
                }
                res.close();
            }
        }
        return charges;
    }

    public List<Charge> getUpdatedCharges(){
        List<Charge> charges = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        if (db.isOpen()) {
            // Lists rows edited after a sync and not yet sent again; updateSyncStatus does not
            // clear updateSync, so once resent such a row keeps updateSync=1 with sync=1.
            Cursor res = db.rawQuery("SELECT * FROM charge WHERE sync=0 AND updateSync=1", null);
            if (!res.isClosed()) {
                while (res.moveToNext()) {
                    Charge charge = new Charge(
                            res.getInt(res.getColumnIndex("id")),
                            res.getString(res.getColumnIndex("referenceNo")),
                            res.getString(res.getColumnIndex("nfcNumber")),
                            res.getString(res.getColumnIndex("inTime")),
                            res.getString(res.getColumnIndex("outTime")),
                            res.getString(res.getColumnIndex("price")),
                            res.getInt(res.getColumnIndex("vehicleId")),
                            res.getInt(res.getColumnIndex("operatorId")));
                    charges.add(charge);
                }
                res.close();
            }
        }
        return charges;
    }

    public int updateSyncStatus(Charge charge) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // update sync status to 1
        contentValues.put("sync", 1);


        // Matches the id column against the charge's pcID, so the Charge must carry the row id
        // read from this table; returns the number of rows changed, or 0 if none match.
        return db.update("charge", contentValues, "id = ?",
                new String[]{String.valueOf(charge.getPcID())});
    }

    public boolean deleteSynced(long deleteDate) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // One day is 86,400,000 ms, so the cutoff is deleteDate minus 259,200,000 ms. For example,
        // deleteDate 1,000,000,000,000 gives a cutoff of 999,740,800,000, and any synced row whose
        // date is below that is removed. Unsynced rows are kept whatever their age.
        long oneDayTime = 24*60*60*1000;
        return db.isOpen() && (db.delete("charge", "sync=1 AND date<" + (deleteDate - (oneDayTime*3)), null) > 0);
    }
}
