/*
 * Signs an operator in by PIN against the locally stored operator table and, on a match, moves on
 * to InOutActivity. onCreate inflates the layout, asks the server through fetchOfflineData to
 * refresh that table and the location and device details kept in UserSessionManager, then shows a
 * modal PIN dialog. The dialog's login button calls operatorLogin, which encodes the PIN, looks it
 * up through OperatorDao, stores the matched operator as JSON in the session, shortens the name
 * shown in the header and closes this screen. The lookup uses whatever operators the table holds
 * when the PIN is submitted, so a previously stored list still allows sign-in without a network.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.api.APIHelper;
import com.jalrilia.nfc_h.api.request.helper.impl.TrackRequestHelperImpl;
import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.OfflineResponse;
import com.jalrilia.nfc_h.dbhelper.dao.OperatorDao;
import com.jalrilia.nfc_h.listener.NetworkListener;
import com.jalrilia.nfc_h.modal.Offline;
import com.jalrilia.nfc_h.modal.db.LocationOperator;
import com.jalrilia.nfc_h.util.Constants;
import com.jalrilia.nfc_h.util.JsonService;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.obtatec.cloudpos.aidl.AidlDeviceService;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements NetworkListener {

    public static final String TAG = "PMA_READER";

    /**
     * Header label: reads "Operator" in white while nobody is signed in, and the shortened
     * operator name in black after a match.
     */
    private TextView txtUser;
    /**
     * Kept as a field so operatorLogin can dismiss the dialog once a PIN matches.
     */
    private MaterialDialog loginDialog;

    private TextView mTxtAuthentication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        initializeViews();
        setOnClickListener();
        fetchOfflineData();
        showLoginDialog();
    }

    private void initializeViews() {
        txtUser = findViewById(R.id.txt_user);
    }

    public void showLoginDialog() {
        // Drops any operator already in the session before asking for a PIN, so an earlier sign-in
        // is not carried into this screen.
        UserSessionManager.getInstance().removeOperator();
        txtUser.setText("Operator");
        txtUser.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        // Built with cancelable(false), so back or an outside tap cannot close it; in this code
        // only a matching PIN dismisses it.
        loginDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.layout_login_in_out, false)
                .cancelable(false)
                .build();

        View v = loginDialog.getCustomView();
        if (v != null) {
            final View bottomLayout = v.findViewById(R.id.btn_login);
            final View viewProgress = v.findViewById(R.id.progressBar);
            final View viewBackground = v.findViewById(R.id.bg_view);
            final EditText txtPin = v.findViewById(R.id.txt_pin);

            RelativeLayout layout = v.findViewById(R.id.layout_dialog);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // getHeight(0) gives a density-based share of the screen height, less 70 pixels; e.g.
            // a 1920-pixel-tall screen at density 3.0 gives (int)(1920 × 0.49) = 940, so the
            // dialog body is 870 pixels tall.
            params.height = getHeight(0) - 70;
            layout.setLayoutParams(params);


            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pin = txtPin.getText().toString();

                    // An empty PIN sets an error on the field and skips the lookup, so the
                    // progress views stay hidden.
                    if (!TextUtils.isEmpty(pin)) {
                        viewProgress.setVisibility(View.VISIBLE);
                        viewBackground.setVisibility(View.VISIBLE);
                        operatorLogin(pin, viewProgress, viewBackground);
                    } else {
                        txtPin.setError("Enter Your Pin");
                    }
                }
            });
        }
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        loginDialog.show();
    }

    private void operatorLogin(String pin, View viewProgress, View viewBackground) {

        // The PIN is matched in Base64 form, so stored operator PINs must be encoded with the same
        // flags for a lookup to succeed.
        String encodedInput = new String(Base64.encode(pin.getBytes(), Base64.DEFAULT));

        // The DAO returns the matching operator, or null when no stored operator has this encoded
        // PIN.
        LocationOperator locationOperator = new OperatorDao().loginLocationOperator(encodedInput);
        if (locationOperator != null) {
            try {
                UserSessionManager.getInstance().createOperator(JsonService.toJsonNode(locationOperator).toString());

                if (!TextUtils.isEmpty(locationOperator.getLoName())) {
                    // Splits on single spaces; "Alpha Beta" becomes "Alpha B". A one-word name, or
                    // a double space that leaves nameArray[1] empty, falls back to the full name.
                    String nameArray[] = locationOperator.getLoName().trim().split(" ");

                    if (nameArray.length > 1 && nameArray[1].toCharArray().length > 0) {
                        txtUser.setText(nameArray[0]
                                .concat(" ")
                                .concat(nameArray[1].substring(0, 1)));
                    } else {
                        txtUser.setText(locationOperator.getLoName());
                    }
                } else {
                    txtUser.setText(" ");
                }

                txtUser.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));

                if (loginDialog != null) {
                    loginDialog.dismiss();
                }

                // finish() removes the login screen from the back stack, so back from
                // InOutActivity does not return to the PIN dialog.
                startActivity(new Intent(LoginActivity.this, InOutActivity.class));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "error: " + e.getMessage());
            }
            viewProgress.setVisibility(View.INVISIBLE);
            viewBackground.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(LoginActivity.this, "Operator not found", Toast.LENGTH_SHORT).show();
            viewProgress.setVisibility(View.INVISIBLE);
            viewBackground.setVisibility(View.INVISIBLE);
        }
    }

    // Dialog height as a share of the screen height, chosen by display density
    private int getHeight(double deductFromHeight) {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        double density = getResources().getDisplayMetrics().density;
        // Density exactly 2.0 is not above 2.0 and lands in the 0.57 branch; each branch uses a
        // strict greater-than on its lower bound.
        if (density > 2.0) {
            return (int) (size.y * (0.49 - deductFromHeight));
        } else if (density > 1.5) {
            return (int) (size.y * (0.57 - deductFromHeight));
        } else if (density > 1.0) {
            return (int) (size.y * (0.59 - deductFromHeight));
        } else if (density > 0.75) {
            return (int) (size.y * (0.55 - deductFromHeight));
        } else {
            return (int) (size.y * (0.54 - deductFromHeight));
        }
    }

    private void fetchOfflineData() {
        // Sends the device's ANDROID_ID and the configured location; the reply is handled in the
        // listener below.
        new TrackRequestHelperImpl().offlineData(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID), Constants.LOCATION_ID, new APIHelper.PostManResponseListener() {
            @Override
            public void onResponse(Ancestor ancestor) {
                if (ancestor.getStatus() && ancestor instanceof OfflineResponse) {
                    OfflineResponse offlineResponse = (OfflineResponse) ancestor;

                    Offline offline = offlineResponse.getData();
                    if (offline != null) {
                        // The operator table is wiped and refilled only when the reply carries at
                        // least one operator, so a missing or empty list keeps the operators
                        // already stored.
                        if (offline.getOperators() != null && !offline.getOperators().isEmpty()) {
                            OperatorDao operatorDao = new OperatorDao();
                            operatorDao.deleteAll();

                            for (LocationOperator locationOperator : offline.getOperators()) {
                                operatorDao.addLocationOperator(locationOperator);
                            }
                        }

                        if (offline.getDetails() != null) {
                            UserSessionManager.getInstance().createLocationDetails(offline.getDetails().getName(), offline.getDetails().getHotline());
                        }
                        // Stored whenever the reply has data, even when no location details came
                        // with it.
                        UserSessionManager.getInstance().createDeviceID(offline.getDevice());
                    }
                }
            }

            @Override
            public void onError(com.jalrilia.nfc_h.api.response.Error error) {
                // Prefers the error's message, then its data, then a generic text; a null error
                // shows nothing.
                if (error != null) {
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isEmpty(error.getData())) {
                        Toast.makeText(LoginActivity.this, error.getData(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.error_common), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {

    }

    private void setOnClickListener() {
    }

    @Override
    public void onNetworkChange(boolean status) {
    }
}
