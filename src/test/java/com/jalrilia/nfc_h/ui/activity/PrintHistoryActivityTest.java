/*
 * Checks the receipt list, which is filled from charges saved through ChargeDao, and the receipt
 * printed when a row is tapped. The receipts are read back from the printer that
 * TestNFCApplication's device service keeps. The operator and location stored in
 * UserSessionManager supply the operator, header and inquiry lines.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.TestNFCApplication;
import com.jalrilia.nfc_h.dbhelper.dao.ChargeDao;
import com.jalrilia.nfc_h.modal.db.Charge;
import com.jalrilia.nfc_h.util.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The last charges, newest first; a tapped one is printed on the POS printer
@RunWith(RobolectricTestRunner.class)
public class PrintHistoryActivityTest {

    @Test
    public void tappedChargeIsPrinted() {
        // The operator is given as JSON, and its loName is printed as the Operator line.
        UserSessionManager.getInstance().createOperator("{\"loID\":7,\"loName\":\"Nimal Perera\"}");
        // The location name becomes a receipt line of its own, and the phone number is printed
        // after "For Inquiries".
        UserSessionManager.getInstance().createLocationDetails("City Centre Car Park", "011 234 5678");
        new ChargeDao().addCharge(new Charge("REF1", "04A22B11", "2026-12-18 08:00:00", "2026-12-18 08:20:00", "100", 1, "Car"));
        // REF2 was added second and has the later out time, and the list is expected to show it
        // first.
        new ChargeDao().addCharge(new Charge("REF2", "04B37C22", "2026-12-18 10:00:00", "2026-12-18 11:35:30", "150", 1, "Car"));

        PrintHistoryActivity activity = Robolectric.buildActivity(PrintHistoryActivity.class).setup().get();
        // Idling the main looper runs any work posted during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_recepts);
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        // The device_name view of a row shows the charge's out time, here REF2's 11:35:30.
        assertEquals("2026-12-18 11:35:30", ((TextView) first.findViewById(R.id.device_name)).getText().toString());

        first.findViewById(R.id.layout_item).performClick();
        List<List<String>> receipts = TestNFCApplication.deviceService.getPrinterStandIn().getReceipts();
        assertEquals(1, receipts.size());
        String receipt = String.join("\n", receipts.get(0));
        // Worked example: from 10:00:00 to 11:35:30 is 95 minutes 30 seconds, printed as "95 min",
        // so the seconds are dropped and not rounded up. The amount "150" is printed with two
        // decimals, and each timestamp is split into a date line and a time line.
        for (String line : new String[]{"City Centre Car Park", "Ref No.      : REF2", "Vehicle Type : Car",
                "Duration     : 95 min", "In Time      : 10:00:00", "In Date      : 2026-12-18", "Out Time     : 11:35:30",
                "Out Date     : 2026-12-18", "Operator     : Nimal Perera", "Total     :150.00", "For Inquiries: 011 234 5678"}) {
            // On failure, the message shows the whole receipt next to the missing line.
            assertTrue(line + " in\n" + receipt, receipt.contains(line));
        }
    }

    /**
     * The German locale uses a comma as its decimal separator, yet the total is still expected to
     * read "150.00" with a point.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aChargeReprintsWhereTheDecimalSeparatorIsAComma() {
        UserSessionManager.getInstance().createOperator("{\"loID\":7,\"loName\":\"Nimal Perera\"}");
        new ChargeDao().addCharge(new Charge("REF2", "04B37C22", "2026-12-18 10:00:00", "2026-12-18 11:35:30", "150", 1, "Car"));
        PrintHistoryActivity activity = Robolectric.buildActivity(PrintHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) activity.findViewById(R.id.rv_recepts)).getChildAt(0).findViewById(R.id.layout_item);
        row.performClick();
        // The second click checks that a reprint of the same row produces a second, correct
        // receipt. receipts.get(1) is that second print.
        row.performClick();
        List<List<String>> receipts = TestNFCApplication.deviceService.getPrinterStandIn().getReceipts();
        assertEquals(2, receipts.size());
        assertTrue(String.join("\n", receipts.get(1)).contains("Total     :150.00"));
    }

    @Test
    public void noChargesShowTheNoDataView() {
        // With no charges, the no-data view is already showing straight after setup, without
        // idling the looper.
        PrintHistoryActivity activity = Robolectric.buildActivity(PrintHistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_recepts).getVisibility());
    }
}
