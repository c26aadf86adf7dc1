/*
 * Checks SettingActivity's version label and where each of its actions leads. clickAndNext builds
 * a fresh activity for every click, because each click is expected to finish the activity it was
 * made on.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.widget.TextView;

import com.jalrilia.nfc_h.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Settings shows the version and leads home, to the login and to the reservations
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static String clickAndNext(int view) {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(view).performClick();
        assertTrue(activity.isFinishing());
        // getNextStartedActivity returns only what this fresh activity started, so each result
        // belongs to exactly one click.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachActionOpensItsScreen() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals("v1.0.20", ((TextView) controller.get().findViewById(R.id.txt_version)).getText().toString());
        assertEquals(InOutActivity.class.getName(), clickAndNext(R.id.device_config_layout));
        assertEquals(InOutActivity.class.getName(), clickAndNext(R.id.back_home));
        assertEquals(LoginActivity.class.getName(), clickAndNext(R.id.btn_power));
        assertEquals(ReservationActivity.class.getName(), clickAndNext(R.id.reserve_history_layout));

        // The controller's own activity was never clicked, so the only start it records is the one
        // from the back press.
        controller.get().onBackPressed();
        assertEquals(InOutActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
