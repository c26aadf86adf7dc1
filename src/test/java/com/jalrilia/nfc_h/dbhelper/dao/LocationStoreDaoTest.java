/*
 * Checks that the price, fine and advertisement DAOs store records and read them back, and that
 * deleteAll empties each table. After deleteAll, later lookups return null or an empty list. The
 * price and fine cases also show an add refused with -1.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import com.jalrilia.nfc_h.modal.Advertisement;
import com.jalrilia.nfc_h.modal.db.Fine;
import com.jalrilia.nfc_h.modal.db.Price;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Prices, fines and advertisements
@RunWith(RobolectricTestRunner.class)
public class LocationStoreDaoTest {

    @Test
    public void pricesAreReadBackByVehicleType() {
        PriceDao dao = new PriceDao();
        // The six-argument Price is refused with -1, while the two seven-argument ones below are
        // stored.
        assertEquals(-1, dao.addPrice(new Price(9, 1, 1, 100, 1, 50)));
        dao.addPrice(new Price(1, 1, 1, 1, 100, 1, 50));
        dao.addPrice(new Price(2, 1, 1, 2, 120, 1, 60));
        // A lookup with 1 yields the second stored price, id 2, with 120 and 60; a lookup with 5
        // matches nothing and gives null.
        Price price = dao.getPrice(1);
        assertEquals(2, price.getPpID());
        assertEquals(120.0, price.getPpInitPrice(), 0);
        assertEquals(60.0, price.getPpAdPrice(), 0);
        assertNull(dao.getPrice(5));
        assertTrue(dao.deleteAll());
        assertNull(dao.getPrice(1));
    }

    @Test
    public void finesAreReadBackById() {
        FineDao dao = new FineDao();
        // This fine differs from the stored one only in its seventh argument, 0 instead of 1, and
        // is refused with -1.
        assertEquals(-1, dao.addFine(new Fine(9, "19:00:00", "07:00:00", 300, "30", "1", 0, "Company", 1)));
        dao.addFine(new Fine(1, "19:00:00", "07:00:00", 300, "30", "1", 1, "Company", 1));
        Fine fine = dao.getFine(1);
        assertEquals("19:00:00", fine.getFtFrom());
        assertEquals(300.0, fine.getFtPrice(), 0);
        assertEquals("Company", fine.getNctType());
        assertTrue(dao.deleteAll());
        assertNull(dao.getFine(1));
    }

    @Test
    public void advertisementsAreReadBack() {
        AdvertisementsDao dao = new AdvertisementsDao();
        // Advertisement takes the image name first and the description second, as the two getters
        // confirm.
        dao.addAdvertisement(new Advertisement("winter-sale.png", "Winter sale at the mall"));
        assertEquals("Winter sale at the mall", dao.getAdvertisements().get(0).getaDescription());
        assertEquals("winter-sale.png", dao.getAdvertisements().get(0).getaImage());
        assertTrue(dao.deleteAll());
        assertTrue(dao.getAdvertisements().isEmpty());
    }
}
