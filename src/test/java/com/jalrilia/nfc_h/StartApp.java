/*
 * Drives LoginActivity through its full start under Robolectric and runs the main looper until the
 * session holds a device ID. It then dumps the visible view tree, any open dialog and three
 * session settings to standard output. The rule's before step runs first, so the app's alternative
 * URL already points at the server when the activity is built.
 */
package com.jalrilia.nfc_h;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrilia.nfc_h.ui.activity.LoginActivity;
import com.jalrilia.nfc_h.util.UserSessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.jalrilia.nfc_h.ParkingServerRule.await;

/**
 * Starts the app as its launcher does, in Robolectric, with the parking server stand-in up, and
 * prints what the screen holds (README: the start command). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public ParkingServerRule serverRule = new ParkingServerRule();

    @Test
    public void start() throws Exception {
        // setup runs create, start, post-create, resume and visible, so the layout exists before
        // the dump.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Replies arrive through the main looper, which await idles until a non-empty device ID
        // has been stored.
        await(() -> !UserSessionManager.getInstance().getDeviceID().isEmpty());
        System.out.println("== " + activity.getClass().getSimpleName() + " (server " + serverRule.server.getUrl() + ")");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println("== settings: location " + UserSessionManager.getInstance().getLocName()
                + ", hotline " + UserSessionManager.getInstance().getHotNo()
                + ", device " + UserSessionManager.getInstance().getDeviceID());
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // Views with generated ids have no resource name, so they are treated as having no
                // id.
                id = "";
            }
        }
        boolean shown = view instanceof TextView || !id.isEmpty();
        if (shown) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                    + (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children of unprinted layouts keep the parent's indent, so the output nests only
                // under printed views. For example, a LinearLayout with no id adds no indent for
                // the TextView inside it.
                print(((ViewGroup) view).getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }
}
