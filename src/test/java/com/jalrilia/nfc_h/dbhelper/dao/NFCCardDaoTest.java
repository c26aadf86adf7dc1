/*
 * Checks card validity lookups on NFCCardDao, where each card is stored with an expiry and a card
 * type. A card with a far-future yyyy-MM-dd expiry and type 1 is valid. A past expiry, type 0 or a
 * day-first slashed date each make it invalid. An unknown number returns a card object whose
 * status and number are null, rather than null itself.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import com.jalrilia.nfc_h.modal.db.NfcCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Card validity by expiry and card type
@RunWith(RobolectricTestRunner.class)
public class NFCCardDaoTest {

    private final NFCCardDao dao = new NFCCardDao();

    /**
     * The id comes from the number's hash code, giving each test card a fixed id without a
     * counter; the reference is "REF-" plus the number.
     */
    private void add(String number, int cardType, String expiry) {
        NfcCard card = new NfcCard();
        card.setNfcID(number.hashCode());
        card.setNfcNumber(number);
        card.setNfcRef("REF-" + number);
        card.setNccID(cardType);
        card.setNcExpire(expiry);
        dao.addNfcCard(card);
    }

    @Test
    public void validityFollowsExpiryAndCardType() {
        add("VALID", 1, "2099-12-31");
        add("EXPIRED", 1, "2020-05-01");
        add("TYPE0", 0, "2099-12-31");
        // The same far-future date written day first with slashes is reported invalid rather than
        // causing a failure.
        add("BADDATE", 1, "31/12/2099");

        NfcCard valid = dao.isValidCard("VALID");
        assertTrue(valid.getValidStatus());
        assertEquals("REF-VALID", valid.getNfcRef());
        assertFalse(dao.isValidCard("EXPIRED").getValidStatus());
        assertFalse(dao.isValidCard("TYPE0").getValidStatus());
        assertFalse(dao.isValidCard("BADDATE").getValidStatus());

        // Callers must test the status, not the returned card, since an unknown number still
        // yields a non-null card.
        NfcCard unknown = dao.isValidCard("UNKNOWN");
        assertNull(unknown.getValidStatus());
        assertNull(unknown.getNfcNumber());

        // A card with no fields set is refused with -1.
        assertEquals(-1, dao.addNfcCard(new NfcCard()));
        assertTrue(dao.deleteAll());
        assertNull(dao.isValidCard("VALID").getValidStatus());
    }
}
