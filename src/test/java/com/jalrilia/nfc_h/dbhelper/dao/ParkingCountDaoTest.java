/*
 * Checks ParkingCountDao records of cards going in and out. It covers the latest record of a card,
 * the latest record with count 1, the unsent list, the sync flag, and the purge of old rows. Rows
 * added with an explicit time stay off the unsent list, while the row added without a time appears
 * on it.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import com.jalrilia.nfc_h.modal.db.ParkingCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The parking counts
@RunWith(RobolectricTestRunner.class)
public class ParkingCountDaoTest {

    private final ParkingCountDao dao = new ParkingCountDao();

    @Test
    public void lastRecordsOfACard() {
        // A null card number is refused with -1.
        assertEquals(-1, dao.addParkingCount(null, 1));
        dao.addParkingCount("04A22B11", 1, 1000L);
        dao.addParkingCount("04A22B11", 0, 2000L);
        dao.addParkingCount("04B37C22", 1, 3000L);

        // The last record of 04A22B11 is the later one, time 2000 with count 0. The last IN record
        // passes over it and returns the 1000 one, whose count is 1.
        ParkingCount last = dao.getCardLastRecord("04A22B11");
        assertEquals(0, last.getPcCountDb());
        assertEquals(2000L, last.getDateTime());
        assertEquals(1000L, dao.getCardLastRecordIN("04A22B11").getDateTime());
        assertNull(dao.getCardLastRecord("0000"));
    }

    @Test
    public void unsentCountsAreMarkedAndPurged() {
        long now = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000L;
        dao.addParkingCount("04A22B11", 1);
        // This row is four days old and is the only one that deleteSynced(now) removes, so two of
        // the three rows remain.
        dao.addParkingCount("04B37C22", 1, now - 4 * day);
        dao.addParkingCount("04B37C22", 0, now);

        // Only the row added without a time is unsent; the two added with times are not listed.
        List<ParkingCount> unsent = dao.getParkingCounts();
        assertEquals(1, unsent.size());
        assertEquals("04A22B11", unsent.get(0).getNfcNumber());
        // Marking it sent returns 1 and empties the unsent list.
        assertEquals(1, dao.updateSyncStatus(unsent.get(0)));
        assertTrue(dao.getParkingCounts().isEmpty());

        assertTrue(dao.deleteSynced(now));
        assertEquals(2, dao.getAll().size());
        assertTrue(dao.deleteAll());
        assertTrue(dao.getAll().isEmpty());
    }
}
