// Stand-in for the POS device service (a device that can't be had here). BaseActivity binds it by
// BaseActivity.DEVICE_SERVICE_ACTION; under Robolectric the run registers an instance for that
// intent, as the POS would provide it. Its printer prints as text (PrinterStandIn); the card
// readers and the EMV kernel have no card to work on here.
package com.obtatec.cloudpos.service;

import android.os.IBinder;

import com.obtatec.cloudpos.aidl.AidlDeviceService;
import com.obtatec.cloudpos.aidl.emv.AidlCheckCardListener;
import com.obtatec.cloudpos.aidl.emv.AidlPboc;
import com.obtatec.cloudpos.aidl.emv.AidlPbocStartListener;
import com.obtatec.cloudpos.aidl.emv.EmvTransData;
import com.obtatec.cloudpos.aidl.psam.AidlPsam;
import com.obtatec.cloudpos.aidl.rfcard.AidlRFCard;

/**
 * Hands out in-process binders for the printer, the card readers and the EMV kernel, where the POS
 * service returns the device's own; the card readers have no methods, and the EMV kernel's calls
 * do nothing or return false, -1, 0 or null.
 */
public class DeviceService extends AidlDeviceService.Stub {

    private final PrinterStandIn printer = new PrinterStandIn();
    private final AidlRFCard rfCard = new AidlRFCard.Stub() {
    };
    private final AidlPsam psam = new AidlPsam.Stub() {
    };
    private final AidlPboc emv = new EmvStandIn();

    @Override
    public IBinder getRFIDReader() {
        return rfCard.asBinder();
    }

    @Override
    public IBinder getPrinter() {
        return printer;
    }

    @Override
    public IBinder getPSAMReader(int slot) {
        return psam.asBinder();
    }

    @Override
    public IBinder getEMVL2() {
        return emv.asBinder();
    }

    public PrinterStandIn getPrinterStandIn() {
        return printer;
    }

    /**
     * An EMV kernel with no card slot: no card is found and every import is refused.
     */
    private static class EmvStandIn extends AidlPboc.Stub {
        @Override
        public void checkCard(boolean mag, boolean ic, boolean rf, int timeOutSeconds, AidlCheckCardListener listener) {
        }

        @Override
        public void cancelCheckCard() {
        }

        @Override
        public void processPBOC(EmvTransData transData, AidlPbocStartListener listener) {
        }

        @Override
        public void endPBOC() {
        }

        @Override
        public void abortPBOC() {
        }

        @Override
        public boolean clearKernelICTransLog() {
            return false;
        }

        @Override
        public int readKernelData(String[] which, byte[] data) {
            return -1;
        }

        @Override
        public void setTlv(String tag, byte[] value) {
        }

        @Override
        public void setTlvWithEncoding(String tag, byte[] value, int encoding) {
        }

        @Override
        public String parseTLV(String tag, String tlvData) {
            return null;
        }

        @Override
        public boolean importAmount(String amount) {
            return false;
        }

        @Override
        public boolean importAidSelectRes(int index) {
            return false;
        }

        @Override
        public boolean importPin(String pin) {
            return false;
        }

        @Override
        public boolean importUserAuthRes(boolean userCertified) {
            return false;
        }

        @Override
        public boolean importMsgConfirmRes(boolean confirmed) {
            return false;
        }

        @Override
        public boolean importECashTipConfirmRes(boolean confirmed) {
            return false;
        }

        @Override
        public boolean importOnlineResp(boolean isNeedReversal, String authCode, String respData) {
            return false;
        }

        @Override
        public boolean updateAID(int op, String appData) {
            return false;
        }

        @Override
        public boolean updateCAPK(int op, String keyData) {
            return false;
        }

        @Override
        public boolean importConfirmCardInfoRes(boolean confirmed) {
            return false;
        }

        @Override
        public int isExistAidPublicKey() {
            return 0;
        }

        @Override
        public void checkCardWithEncryptedTDK(int keyIndex, byte[] encryptedTdk, boolean mag, boolean ic, boolean rf,
                                              int timeOutSeconds, AidlCheckCardListener listener) {
        }

        @Override
        public void cancelCheckCardWithEncryptedTDK() {
        }

        @Override
        public byte[] readKernelEDData(int keyIndex, byte[] certFileData, String[] which) {
            return null;
        }
    }
}
