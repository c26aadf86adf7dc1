/*
 * Shows the charges returned by ChargeDao.getLast10Charges in a vertical list and reprints a
 * tapped charge as a receipt on the device printer. The device service hands over the RF reader,
 * printer, PSAM reader and EMV handles in onDeviceConnected; only the printer handle is used here.
 * A tap stores the chosen Charge in vehicleOut and rewrites its price to two decimals.
 * printPortableOffline then builds the receipt lines from it, clears vehicleOut and sends the
 * lines to the printer, whose callbacks post status text to mHandler. The system back button does
 * nothing; the close button opens InOutActivity.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrilia.nfc_h.NFCApplication;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.dbhelper.dao.ChargeDao;
import com.jalrilia.nfc_h.listener.NetworkListener;
import com.jalrilia.nfc_h.modal.db.Charge;
import com.jalrilia.nfc_h.ui.adapter.ReceiptAdapter;
import com.jalrilia.nfc_h.util.NfcAutoCheck;
import com.jalrilia.nfc_h.util.PBOCLIB;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.obtatec.cloudpos.aidl.AidlDeviceService;
import com.obtatec.cloudpos.aidl.emv.AidlPboc;
import com.obtatec.cloudpos.aidl.emv.EmvTransData;
import com.obtatec.cloudpos.aidl.printer.AidlPrinter;
import com.obtatec.cloudpos.aidl.printer.AidlPrinterListener;
import com.obtatec.cloudpos.aidl.printer.PrintItemObj;
import com.obtatec.cloudpos.aidl.psam.AidlPsam;
import com.obtatec.cloudpos.aidl.rfcard.AidlRFCard;
import com.obtatec.cloudpos.data.PrinterConstant;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the receipt list's click listener and as a network listener for BaseActivity.
 */
public class PrintHistoryActivity extends BaseActivity implements ReceiptAdapter.OnComponentClickListener, NetworkListener {
    public static final String TAG = "PMA_READER";
    private RecyclerView recyclerViewReceipts;

    private ReceiptAdapter receiptAdapter;
    private List<Charge> receipts;
    private View btnBackClose;
    private View viewNoData;
    private View btn_nfc;
    private View btn_nfc_off;
    private View btn_nfc_on_always;

    /**
     * Message code that sendMessage sets and that mHandler's switch matches.
     */
    private final int SHOW_MESSAGE =0;
    private PBOCLIB pboclib = new PBOCLIB();
    byte[] lastapdu =null;
    private boolean isReadCardId = true;
    private String lastCard;
    private AidlDeviceService deviceManager = null;
    private TextView txt_log = null;
    private NfcAutoCheck nfcAutoCheck = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_histroy);
        findUiViews();
        setListeners();
    }

    /**
     * Runs once from onCreate. The list is not reloaded in onResume, so charges added later appear
     * only when the activity is created again.
     */
    private void findUiViews() {
        recyclerViewReceipts = findViewById(R.id.rv_recepts);
        recyclerViewReceipts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // onComponentClickR reads tapped rows from this same field by adapter position.
        receipts = new ChargeDao().getLast10Charges();
        receiptAdapter = new ReceiptAdapter(receipts, this, this);
        recyclerViewReceipts.setAdapter(receiptAdapter);
        btnBackClose = findViewById(R.id.btn_back_close);
        viewNoData = findViewById(R.id.no_data_layout);

        // An empty result hides the list and shows the no-data view instead.
        if (receiptAdapter.getItemCount() <= 0) {
            viewNoData.setVisibility(View.VISIBLE);
            recyclerViewReceipts.setVisibility(View.GONE);
        } else {
            viewNoData.setVisibility(View.GONE);
            recyclerViewReceipts.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Created while the activity is constructed, so it is bound to that thread's looper;
     * sendMessage hands it text from printer callbacks that arrive on other threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_MESSAGE:
                    msg.obj.toString();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * obtainMessage takes a pooled Message already targeted at mHandler; what is set so the
     * SHOW_MESSAGE case matches.
     */
    private void sendMessage(String message) {
        Message msg = mHandler.obtainMessage();
        msg.what = SHOW_MESSAGE;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    private void setListeners() {
        btnBackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // InOutActivity is started without finishing this activity.
                Intent intentReceipt = new Intent(getApplicationContext(), InOutActivity.class);
                startActivity(intentReceipt);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns false and shows the no-network toast when offline; true otherwise.
     */
    public boolean checkNetwork() {
        if (!isNetworkConnected()) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean isNetworkConnected() {
        // Uses the application context from NFCApplication, so the result does not depend on this
        // activity's lifecycle.
        ConnectivityManager cm = (ConnectivityManager) NFCApplication.getInstance().getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected; no active network gives
            // false.
            return ni != null && ni.isConnectedOrConnecting();
        }
        return false;
    }
    public void printBitmap() {
        try {
            // Decodes the ic_name drawable and passes its own width and height with it; the empty
            // listener means neither completion nor errors are reported.
            Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_name);
            printerDev.printBmp(45, bmp.getWidth(), bmp.getHeight(), bmp, new AidlPrinterListener.Stub() {

                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int errorCode) throws RemoteException {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero or negative prices give "0.00". Otherwise "#.00" with US symbols always prints two
     * decimals with a dot, for example 1234.5 gives "1234.50" and 0.5 gives ".50".
     */
    private String formatPrice(double price) {
        if (price <= 0.0) {
            return "0.00";
        }
        DecimalFormat formatter = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return formatter.format(price);
    }
    /**
     * Formats epoch milliseconds in the device's default time zone.
     */
    private String formatDateyyyyMMddHHmmss(long date) {
        Date dateSt = new Date(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(dateSt);
    }
    /**
     * Expects "yyyy-MM-dd HH:mm:ss" and returns only the time part, so a stamp ending in 14:05:09
     * gives "14:05:09". Text that does not parse is returned unchanged.
     */
    private String formatDateHHmmss(String date) {
        Date dateSt = null;
        try {
            dateSt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return dateFormat.format(dateSt);
    }

    /**
     * Same parse as formatDateHHmmss but keeps only the date part; unparsable text is returned as
     * is.
     */
    private String formatDateyyyyMMdd(String date) {
        Date dateSt = null;
        try {
            dateSt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(dateSt);
    }

    /**
     * Both stamps must be "yyyy-MM-dd HH:mm:ss"; if either fails to parse, "---" is returned
     * instead of a duration.
     */
    private String getTimeDiff(String startDate, String endDate){
        Date beginDate = null;
        Date currentDate = null;
        try {
            beginDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(startDate);
            currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "---";
        }
        long diff = currentDate.getTime() - beginDate.getTime();
        // toMinutes truncates, so 90 seconds gives "1 min"; an end before the start gives a
        // negative count.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        return (minutes + " min");

    }

    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    /**
     * Set by onComponentClickR, read and then cleared by printPortableOffline.
     */
    Charge vehicleOut;

    /**
     * Device handles stay null until onDeviceConnected assigns them.
     */
    private AidlPrinter printerDev = null;
    private AidlPsam psam = null;
    public AidlRFCard rfcard = null;
    private AidlPboc pboc = null;

    @Override
    public void onComponentClickR( View view, int position) {
        // The size check skips positions beyond the list.
        if (receipts != null && receipts.size() > position) {
            vehicleOut = receipts.get(position);

            if (vehicleOut != null) {
                // The price string is parsed and written back on the Charge itself, so "150"
                // becomes "150.00"; a non-numeric price makes parseDouble throw.
                vehicleOut.setLcPrice(formatPrice(Double.parseDouble(vehicleOut.getLcPrice())));
            }

            printPortableOffline();

        }
    }
    private EmvTransData transData=null;
    private final int CLEAN_MESSAGE = 1;
    private boolean nfcIsOpen = false;
    private String currentUid = "";
    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {
        try {
            // Each handle is fetched in its own try block, so a RemoteException for one does not
            // stop the others from being obtained.
            this.rfcard = AidlRFCard.Stub.asInterface(serviceManager.getRFIDReader());

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            printerDev = AidlPrinter.Stub.asInterface(serviceManager.getPrinter());

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            // Asks for the PSAM reader in slot 1.
            psam = AidlPsam.Stub.asInterface(serviceManager.getPSAMReader(1));

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            pboc = AidlPboc.Stub.asInterface(serviceManager.getEMVL2());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }





    public void printPortableOffline() {
        // Returns at once when no row has been selected since the last print.
        if (vehicleOut == null)
            return;
        try {
            // Sets print gray level 4 before the text is sent.
            printerDev.setPrinterGray(4);

            // The double-brace initializer runs its adds in order, so the lines print top to
            // bottom; it also clears vehicleOut, so every getter on it must run before that line.
            List<PrintItemObj> data = new ArrayList<PrintItemObj>() {
                {
                    add(new PrintItemObj("" + UserSessionManager.getInstance().getLocName(), PrinterConstant.FontSize.LARGE, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("", PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("Ref No.      : " + vehicleOut.getLcReference(), PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("Vehicle Type : " + vehicleOut.getVehicleType(), PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    // Minutes between the in and out stamps, or "---" when either cannot be
                    // parsed.
                    add(new PrintItemObj("Duration     : " + getTimeDiff(vehicleOut.getLcIn(), vehicleOut.getLcOut()), PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("In Time      : " + formatDateHHmmss(vehicleOut.getLcIn()), PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("In Date      : " + formatDateyyyyMMdd(vehicleOut.getLcIn()), PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("Out Time     : " + formatDateHHmmss(vehicleOut.getLcOut()), PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("Out Date     : " + formatDateyyyyMMdd(vehicleOut.getLcOut()), PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("Operator     : " + UserSessionManager.getInstance().getOperator().getLoName(), PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("", PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));

                    // Uses the price already reformatted to two decimals by onComponentClickR.
                    add(new PrintItemObj("Total     :" + vehicleOut.getLcPrice(), PrinterConstant.FontSize.LARGE, true, PrintItemObj.ALIGN.LEFT));

                    add(new PrintItemObj("", PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("------------------------------------------------", PrinterConstant.FontSize.SMALL, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("Parking Solution by Northwind Systems", PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("www.northwind-systems.example", PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("------------------------------------------------", PrinterConstant.FontSize.SMALL, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("For Inquiries: " + UserSessionManager.getInstance().getHotNo(), PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("------------------------------------------------", PrinterConstant.FontSize.SMALL, false, PrintItemObj.ALIGN.CENTER));
                    // Trailing empty lines add blank paper after the footer.
                    add(new PrintItemObj("", PrinterConstant.FontSize.NORMAL, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("", PrinterConstant.FontSize.SMALL, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("", PrinterConstant.FontSize.SMALL, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("", PrinterConstant.FontSize.SMALL, false, PrintItemObj.ALIGN.CENTER));
                    // Cleared after its last read, so another call without a new tap returns
                    // early.
                    vehicleOut = null;

                    // Removing before posting keeps one pending run and restarts the 6000 ms delay
                    // on each print.
                    handlerReceiptClear.removeCallbacks(runnableClearReceipt);
                    handlerReceiptClear.postDelayed(runnableClearReceipt, 6000);
                    lastCard = "";

                }
            };

            // Printing is asynchronous; the callbacks run off the main thread, so they go through
            // sendMessage rather than touching the UI.
            printerDev.printText(data, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {
                    sendMessage(getStringByid(R.string.print_end));
                }

                @Override
                public void onError(int errorCode) throws RemoteException {
                    sendMessage(getStringByid(R.string.print_faile_errcode) + errorCode);

                }
            });

        } catch (RemoteException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Bound to the thread that constructs the activity.
     */
    private final Handler handlerReceiptClear = new Handler();
    private final Runnable runnableClearReceipt = new Runnable() {
        @Override
        public void run() {

        }
    };

    @Override
    public void onNetworkChange(boolean available) {
    }

}
