// Stand-in for the POS device SDK's AidlPbocStartListener interface (a device that can't be had here), in AidlPboc's style: a Stub that
// is its own binder, and asInterface. It runs in-process only: asInterface answers null for a
// binder of another process.
package com.obtatec.cloudpos.aidl.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface AidlPbocStartListener extends IInterface {

    abstract class Stub extends Binder implements AidlPbocStartListener {
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.emv.AidlPbocStartListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPbocStartListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof AidlPbocStartListener ? (AidlPbocStartListener) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
