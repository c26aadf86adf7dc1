// Stand-in for the POS device SDK's AidlDeviceService interface (a device that can't be had here), in AidlPboc's style: a Stub that
// is its own binder, and asInterface. It runs in-process only: asInterface answers null for a
// binder of another process.
package com.obtatec.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {

    IBinder getRFIDReader() throws RemoteException;

    IBinder getPrinter() throws RemoteException;

    IBinder getPSAMReader(int slot) throws RemoteException;

    IBinder getEMVL2() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceService {
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.AidlDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof AidlDeviceService ? (AidlDeviceService) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
