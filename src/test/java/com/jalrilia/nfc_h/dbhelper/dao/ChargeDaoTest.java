/*
 * Exercises the charge table through ChargeDao under Robolectric. The charge helper builds every
 * record with the same times, price "150", type 1 and "Car", so records differ only in reference
 * and card number. The tests cover which adds are refused and how the operator is stamped. They
 * also cover how the sync flag moves a record between the unsent list and the updated list, the
 * purge of sent records by age, and newest-first ordering of the recent list. The last test covers
 * an upgrade from a version 11 database whose charge table has no vehicle type column.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import android.database.sqlite.SQLiteDatabase;

import com.jalrilia.nfc_h.modal.db.Charge;
import com.jalrilia.nfc_h.util.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The charge table
@RunWith(RobolectricTestRunner.class)
public class ChargeDaoTest {

    /**
     * JUnit builds a new test-class instance for each test method, so this field is never shared
     * between tests.
     */
    private final ChargeDao dao = new ChargeDao();

    /**
     * Only the reference and card number vary, and those are what the assertions below key on.
     */
    private static Charge charge(String reference, String nfcNumber) {
        return new Charge(reference, nfcNumber, "2026-12-18 10:00:00", "2026-12-18 11:35:30", "150", 1, "Car");
    }

    @Test
    public void addStampsTheOperatorAndSkipsChargesWithoutCard() {
        // A charge with no card number is refused with -1 and not stored, which is why the list
        // below holds 2 rows, not 3.
        assertEquals(-1, dao.addCharge(charge("REF0", null)));
        dao.addCharge(charge("REF1", "04A22B11"));
        // REF1 was added before any operator session and keeps operator 0. REF2 is added after
        // createOperator and gets the session's id, given here as the string "7" and read back as
        // the int 7.
        UserSessionManager.getInstance().createOperator("{\"loID\":\"7\",\"loName\":\"Nimal Perera\"}");
        dao.addCharge(charge("REF2", "04B37C22"));

        List<Charge> charges = dao.getLast10Charges();
        assertEquals(2, charges.size());
        // Newest first: index 0 is REF2 with operator 7, index 1 is REF1 with operator 0.
        assertEquals(7, charges.get(0).getLoID());
        assertEquals(0, charges.get(1).getLoID());
        assertEquals("Car", charges.get(0).getVehicleType());
    }

    @Test
    public void syncStatesMoveChargesBetweenTheLists() {
        dao.addCharge(charge("REF1", "04A22B11"));
        dao.addCharge(charge("REF2", "04B37C22"));
        assertEquals(2, dao.getCharges().size());

        // getCharges lists only unsent rows, and the first is REF1, as the later REF1 assertions
        // show. Marking it sent removes it from that list but does not put it on the updated list.
        Charge sent = dao.getCharges().get(0);
        assertEquals(1, dao.updateSyncStatus(sent));
        assertEquals(1, dao.getCharges().size());
        assertTrue(dao.getUpdatedCharges().isEmpty());

        // a sent charge that changes waits as an update; an unsent one stays new
        assertEquals(1, dao.updateCharge("REF1", "300", 2, "Bike"));
        // REF2 was never marked sent, so this edit leaves it on getCharges and off
        // getUpdatedCharges.
        dao.updateCharge("REF2", "80", 2, "Bike");
        // The updated list holds the edited price "300", not the original "150".
        assertEquals("REF1", dao.getUpdatedCharges().get(0).getLcReference());
        assertEquals("300", dao.getUpdatedCharges().get(0).getLcPrice());
        assertEquals("REF2", dao.getCharges().get(0).getLcReference());
    }

    @Test
    public void purgeTakesOnlySentChargesOlderThanThreeDays() {
        dao.addCharge(charge("REF1", "04A22B11"));
        dao.addCharge(charge("REF2", "04B37C22"));
        dao.updateSyncStatus(dao.getCharges().get(0));
        // deleteSynced takes a time in milliseconds, so passing future times ages the rows without
        // waiting. Here day is 86,400,000 ms.
        long now = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000L;

        // At two days ahead nothing is deleted and false comes back. At four days only the sent
        // REF1 is removed, leaving the unsent REF2.
        assertTrue(!dao.deleteSynced(now + 2 * day));
        assertTrue(dao.deleteSynced(now + 4 * day));
        List<Charge> left = dao.getLast10Charges();
        assertEquals(1, left.size());
        assertEquals("REF2", left.get(0).getLcReference());
    }

    @Test
    public void lastTenAreNewestFirst() {
        // Twelve charges, REF1 to REF12; the recent list keeps the ten newest, REF12 down to REF3,
        // and drops REF1 and REF2.
        for (int i = 1; i <= 12; i++) {
            dao.addCharge(charge("REF" + i, "04A22B11"));
        }
        List<Charge> charges = dao.getLast10Charges();
        assertEquals(10, charges.size());
        assertEquals("REF12", charges.get(0).getLcReference());
        assertEquals("REF3", charges.get(9).getLcReference());
        // deleteAll reports true and leaves the recent list empty.
        assertTrue(dao.deleteAll());
        assertTrue(dao.getLast10Charges().isEmpty());
    }

    @Test
    public void aVersion11DatabaseKeepsItsChargesAndGainsTheVehicleType() {
        // Creates, at the file name the helper uses, a charge table with the older columns and no
        // vehicle type, then stamps it version 11, so opening it through the DAO has to go through
        // the helper's upgrade.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("com.jalrilia.nfc_h.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE charge(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, referenceNo TEXT, nfcNumber TEXT, inTime TEXT,"
                + " outTime TEXT, price INTEGER, vehicleId INTEGER, operatorId INTEGER, date INTEGER, sync INTEGER DEFAULT 0, updateSync INTEGER DEFAULT 0)");
        old.execSQL("INSERT INTO charge(referenceNo, nfcNumber) VALUES ('REF0', '04A22B11')");
        old.setVersion(11);
        old.close();

        // After the upgrade the old REF0 row survives and the new row keeps its vehicle type. The
        // advertisements call returns an empty list from this upgraded database.
        dao.addCharge(charge("REF1", "04B37C22"));
        List<Charge> charges = dao.getLast10Charges();
        assertEquals(2, charges.size());
        assertEquals("Car", charges.get(0).getVehicleType());
        assertEquals("REF0", charges.get(1).getLcReference());
        assertTrue(new AdvertisementsDao().getAdvertisements().isEmpty());
    }
}
