/*
 * Shows a settings screen whose tappable entries each start another activity and then finish this
 * one, so leaving a target screen does not return here through the back stack. onCreate inflates
 * the layout, caches the views, wires the click handlers and writes a fixed version label; the
 * back key is routed the same way, to InOutActivity. Two MediaPlayer objects are built while the
 * activity object is constructed, from the application instance, and are released in onDestroy. A
 * modal about dialog shows and hides a shared overlay view, and two helpers report network
 * connectivity, one of them also showing a toast when there is none.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrilia.nfc_h.NFCApplication;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.listener.NetworkListener;
import com.obtatec.cloudpos.aidl.AidlDeviceService;

public class SettingActivity extends BaseActivity implements NetworkListener {
    public static final String TAG = "PMA_READER";
    /**
     * Field initialisers run in the constructor, before onCreate, so both sounds load from the
     * application instance and are held until onDestroy releases them.
     */
    private final MediaPlayer player = MediaPlayer.create(NFCApplication.getInstance(), R.raw.beep);
    private final MediaPlayer playerCritical = MediaPlayer.create(NFCApplication.getInstance(), R.raw.critical);

    private MaterialDialog aboutDialog;
    private View layoutOverlay;
    private LinearLayout deviceConfig;
    private LinearLayout reserveHistory;
    private View btnPower;
    private ImageView backHome;
    private RadioGroup radioGroup;
    private RadioGroup radioGroupprinter;
    private RadioGroup radioGroupNfc;
    private RadioButton selectedTypeId;
    private RadioButton selectedPrinterTypeId;
    private RadioButton selectedNfcTypeId;
    private RadioButton onlineIn;
    private RadioButton onlineOut;
    private RadioButton onlineInOutOnline;
    private RadioButton onlineOffline;
    private RadioButton printerPortable;
    private RadioButton printerInbuild;
    private RadioButton acsNfc;
    private RadioButton stNfc;
    private RadioButton radioButton;
    private TextView txtUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findUiViews, because findViewById only finds views in the layout
        // inflated here.
        setContentView(R.layout.activity_settings);

        findUiViews();
        // Relies on the views cached just above; an id missing from activity_settings would leave
        // a field null and make this call throw NullPointerException.
        setListeners();

        TextView txtVersion = findViewById(R.id.txt_version);
        // The label is always this literal and is not read from the package, so it changes only
        // when this string is edited.
        txtVersion.setText("v1.0.20");
    }

    /**
     * Caches the views that the click handlers and openAboutDialog use; layoutOverlay has to be
     * set before the about dialog is opened.
     */
    private void findUiViews() {
        layoutOverlay = findViewById(R.id.dialog_layout);
        deviceConfig = findViewById(R.id.device_config_layout);
        btnPower = findViewById(R.id.btn_power);
        backHome = findViewById(R.id.back_home);
        reserveHistory = findViewById(R.id.reserve_history_layout);
    }

    private void setListeners() {
        // Each handler starts its target and calls finish(), so this screen is dropped from the
        // back stack; deviceConfig and backHome both lead to InOutActivity.
        deviceConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startIntent = new Intent(SettingActivity.this, InOutActivity.class);
                startActivity(startIntent);
                finish();
            }
        });

        btnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(startIntent);
                finish();
            }
        });

        reserveHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(SettingActivity.this, ReservationActivity.class);
                startActivity(startIntent);
                finish();
            }
        });


        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(SettingActivity.this, InOutActivity.class);
                startActivity(startIntent);
                finish();
            }
        });

    }








    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaPlayer.create returns null when the sound cannot be prepared, hence the checks;
        // after release the players must not be used again.
        if (player != null) player.release();
        if (playerCritical != null) playerCritical.release();
    }

    private void openAboutDialog() {
        // cancelable(false) stops the back key and outside touches from closing the dialog, so the
        // close icon is how this code dismisses it.
        aboutDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.layout_about_us, false)
                .cancelable(false)
                .build();

        View customView = aboutDialog.getCustomView();

        if (customView != null) {
            RelativeLayout dialogLayout = customView.findViewById(R.id.layout_dialog);
            // The params are read and set back unchanged; the cast requires the parent of
            // layout_dialog to be a FrameLayout, or it throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
            dialogLayout.setLayoutParams(params);


            ImageView btnClose = customView.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aboutDialog.dismiss();
                    // Hides the overlay at once; the dismiss listener below hides it as well, so
                    // either path leaves it GONE.
                    layoutOverlay.setVisibility(View.GONE);
                }
            });
        }
        // Runs on any dismissal, not only from the close icon, so the overlay is hidden whenever
        // the dialog closes.
        aboutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                layoutOverlay.setVisibility(View.GONE);
            }
        });
        // Shown before the dialog so that it stays behind it for as long as the dialog is open.
        layoutOverlay.setVisibility(View.VISIBLE);
        aboutDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the same move as backHome: open InOutActivity,
        // then finish.
        Intent backtoMain = new Intent(SettingActivity.this, InOutActivity.class);
        startActivity(backtoMain);
        finish();
    }

    @Override
    public void onDeviceConnected(AidlDeviceService aidlDeviceService) {

    }

    @Override
    public void onNetworkChange(boolean isAvailable) {

    }

    /**
     * Returns true when connected; otherwise shows the no_network toast and returns false, so a
     * caller can simply stop on false.
     */
    public boolean checkNetwork() {
        if (isNetworkConnected()) {
            return true;
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public boolean isNetworkConnected() {
        // Uses the application context, so the lookup does not hold a reference to this activity.
        ConnectivityManager cm =
                (ConnectivityManager) NFCApplication.getInstance().getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as available; with no active network the
            // result is false.
            return activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }
}
