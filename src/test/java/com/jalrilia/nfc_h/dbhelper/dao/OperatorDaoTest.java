/*
 * Checks that OperatorDao stores operators and finds one by the encoded PIN passed at login. It
 * also checks that the location_operator table holds no readable form of that PIN. An operator
 * with an empty PIN is refused with -1, and after deleteAll the same login returns null.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import android.database.Cursor;

import com.jalrilia.nfc_h.dbhelper.DatabaseHelper;
import com.jalrilia.nfc_h.modal.db.LocationOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The operators
@RunWith(RobolectricTestRunner.class)
public class OperatorDaoTest {

    @Test
    public void operatorsAreFoundByPin() {
        OperatorDao dao = new OperatorDao();
        assertEquals(-1, dao.addLocationOperator(new LocationOperator(6, "No Pin", "", null)));
        dao.addLocationOperator(new LocationOperator(7, "Nimal Perera", "MTIzNA==", "nimal.png"));

        // The login value carries a trailing newline that the stored one lacks and still matches;
        // an empty PIN finds nobody.
        LocationOperator operator = dao.loginLocationOperator("MTIzNA==\n");
        assertEquals(7, operator.getLoID());
        assertEquals("Nimal Perera", operator.getLoName());
        assertNull(dao.loginLocationOperator(""));

        // the table keeps no readable PIN
        Cursor stored = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT pin FROM location_operator", null);
        stored.moveToFirst();
        // Reads the stored column directly and fails, printing the stored value, if it contains
        // either the encoded text or the plain digits.
        assertFalse(stored.getString(0), stored.getString(0).contains("MTIzNA") || stored.getString(0).contains("1234"));
        stored.close();

        assertTrue(dao.deleteAll());
        assertNull(dao.loginLocationOperator("MTIzNA=="));
    }
}
