// Stand-in for the POS device SDK's AidlPrinter interface (a device that can't be had here), in AidlPboc's style: a Stub that
// is its own binder, and asInterface. It runs in-process only: asInterface answers null for a
// binder of another process.
package com.obtatec.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.List;

public interface AidlPrinter extends IInterface {

    void setPrinterGray(int gray) throws RemoteException;

    void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException;

    void printBmp(int offset, int width, int height, Bitmap bitmap, AidlPrinterListener listener) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinter {
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.printer.AidlPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof AidlPrinter ? (AidlPrinter) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
