/*
 * Fills the header with the session's operator name and wires buttons to the settings, card
 * history, print history and exit gate screens. The owner history button first checks the NIC
 * field. It then stores the NIC and the in or out choice in UserSessionManager before starting
 * NfcOwnerHistoryActivity.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.modal.Operator;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.obtatec.cloudpos.aidl.AidlDeviceService;

/**
 * Home screen after login: shows the operator and opens the other screens.
 */
public class InOutActivity extends BaseActivity {

    private EditText txtNic;
    private RadioGroup radioOwnerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_out);

        TextView txtUser = findViewById(R.id.txt_user);
        Operator operator = UserSessionManager.getInstance().getOperator();
        // Falls back to "Operator" when the session holds no operator or the operator's name is
        // empty.
        txtUser.setText(operator != null && !TextUtils.isEmpty(operator.getLoName()) ? operator.getLoName() : "Operator");
        txtNic = findViewById(R.id.txt_nic);
        radioOwnerType = findViewById(R.id.radio_owner_type);

        open(R.id.btn_settings, SettingActivity.class);
        open(R.id.btn_card_history, NfcHistoryActivity.class);
        open(R.id.btn_print_history, PrintHistoryActivity.class);
        open(R.id.btn_exit_gate, DeviceScanActivity.class);
        findViewById(R.id.btn_owner_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nic = txtNic.getText().toString().trim();
                // Text made only of spaces counts as empty after trim, so the error is shown and
                // nothing is stored.
                if (TextUtils.isEmpty(nic)) {
                    txtNic.setError("Enter the NIC");
                    return;
                }
                UserSessionManager.getInstance().setNicContent(nic);
                // Any checked button other than radio_owner_in, or no checked button at all (id
                // -1), gives OUT.
                UserSessionManager.getInstance().setOwnerContent(radioOwnerType.getCheckedRadioButtonId() == R.id.radio_owner_in
                        ? UserSessionManager.IN : UserSessionManager.OUT);
                startActivity(new Intent(InOutActivity.this, NfcOwnerHistoryActivity.class));
            }
        });
    }

    /**
     * Each call installs one click listener that starts the given screen on top of this one, and
     * this screen stays in the back stack.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InOutActivity.this, screen));
            }
        });
    }

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {
    }
}
