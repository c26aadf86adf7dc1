// Stand-in for the POS device SDK's AidlRFCard interface (a device that can't be had here), in AidlPboc's style: a Stub that
// is its own binder, and asInterface. It runs in-process only: asInterface answers null for a
// binder of another process.
package com.obtatec.cloudpos.aidl.rfcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface AidlRFCard extends IInterface {

    abstract class Stub extends Binder implements AidlRFCard {
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.rfcard.AidlRFCard";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlRFCard asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof AidlRFCard ? (AidlRFCard) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
