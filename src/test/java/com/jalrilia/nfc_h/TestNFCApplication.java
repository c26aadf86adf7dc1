package com.jalrilia.nfc_h;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.jalrilia.nfc_h.dbhelper.DatabaseHelper;
import com.jalrilia.nfc_h.ui.activity.BaseActivity;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.obtatec.cloudpos.service.DeviceService;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * The application under Robolectric, as a device gives it: its ANDROID_ID, the app's sounds, and
 * the POS device service stand-in registered for BaseActivity's intent, as the POS would provide
 * it. The app's singletons outlive a test in Robolectric's class loader: each test starts with
 * empty settings and a new database.
 */
public class TestNFCApplication extends NFCApplication {

    public static DeviceService deviceService;

    @Override
    public void onCreate() {
        super.onCreate();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        for (int sound : new int[]{R.raw.beep, R.raw.critical}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + sound)),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
        UserSessionManager.getInstance().clearPref();
        try {
            Field database = DatabaseHelper.class.getDeclaredField("instance");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        deviceService = new DeviceService();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BaseActivity.DEVICE_SERVICE_ACTION).setPackage(BaseActivity.DEVICE_SERVICE_PACKAGE),
                new ComponentName(BaseActivity.DEVICE_SERVICE_PACKAGE, DeviceService.class.getName()), deviceService);
    }
}
