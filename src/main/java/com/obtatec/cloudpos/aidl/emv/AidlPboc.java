/*
 * Defines a Binder contract for driving a card-checking and EMV transaction service that runs in
 * another process, together with the Stub and Proxy that carry each call across. A client passes a
 * raw binder to asInterface and gets back either the service object itself, when it lives in the
 * same process, or a Proxy. The Proxy writes the interface token and the arguments into a Parcel,
 * then calls transact with a fixed numeric code. On the service side, onTransact checks the token,
 * reads the arguments back in exactly the same order, calls the abstract method that a Stub
 * subclass implements, and writes a no-exception marker followed by any result. Listener binders
 * sent with checkCard, checkCardWithEncryptedTDK and processPBOC give the service an object it can
 * call back on the client.
 */
package com.obtatec.cloudpos.aidl.emv;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * EMV process Interface definition
 */
public interface AidlPboc extends IInterface {
    /**
     * start checking the card
     *
     * @param isSupportMagCard
     *            whether a magnetic stripe card is accepted
     * @param isSupportIcCard
     *            whether an IC card is accepted
     * @param isSupportRfCard
     *            whether a contactless card is accepted
     * @param timeOutSeconds
     *            Set the timeout period
     * @param listener callback listener
     * @throws RemoteException
     */
    void checkCard(boolean isSupportMagCard, boolean isSupportIcCard, boolean isSupportRfCard,
                   int timeOutSeconds, AidlCheckCardListener listener)  throws RemoteException;

    /**
     * cancel check card action
     *
     * @throws RemoteException
     */
    void cancelCheckCard() throws RemoteException;

    /**
     * start EMV process
     * @param transData pboc process parameters of struct
     * @param listener callback listener
     */
    void processPBOC(EmvTransData transData, AidlPbocStartListener listener) throws RemoteException;

    /**
     * the EMV process is complete
     *
     * @throws RemoteException
     */
    void endPBOC() throws RemoteException;

    /**
     * Abort pboc process
     * @throws RemoteException
     */
    void abortPBOC() throws RemoteException;

    /**
     * clear the kernel IC transaction log
     * @throws RemoteException
     */
    boolean clearKernelICTransLog() throws RemoteException;

    /**
     * read data
     *
     * @param which read data type
     * @param data the buffer of the read data
     * @return result code
     * @throws RemoteException
     */
    int readKernelData(String[] which, byte[] data) throws RemoteException;

    /**
     * set tlv
     *
     * @param tag to set
     * @param value the tag value
     * @throws RemoteException
     */
    void setTlv(String tag, byte[] value) throws RemoteException;

    /**
     * Like setTlv, but the proxy also sends an int encoding after the tag and value bytes. The
     * encoding is passed to the service unchanged, and nothing in this file gives meaning to its
     * values.
     */
    void setTlvWithEncoding(String tag, byte[] value, int encoding) throws RemoteException;
    /**
     * Parse TLV
     * @param tag tag data
     * @param tlvData the TLV data to parse
     * @throws RemoteException
     *
     */
    String parseTLV(String tag, String tlvData) throws RemoteException;

    /**
     * Set transaction amount
     *
     * @param amount Transaction amount
     *
     */
    boolean importAmount(String amount)  throws RemoteException;

    /**
     * choose application selection res
     *
     * @param index
     *            Selected application number
     * @throws RemoteException
     */
    boolean importAidSelectRes(int index) throws RemoteException;

    /**
     * set PIN input result
     *
     * @param pin PIN
     * @return result of set PIN
     * @throws RemoteException
     */
    boolean importPin(String pin) throws RemoteException;

    /**
     * user authentication result
     *
     * @param userCertified
     *            user authentication result
     * @throws RemoteException
     */
    boolean importUserAuthRes(boolean userCertified) throws RemoteException;

    /**
     * the result of importing confirmation information
     *
     * @param confirmed
     *            the result of importing confirmation information
     * @throws RemoteException
     */
    boolean importMsgConfirmRes(boolean confirmed)  throws RemoteException;
    /**
     *  import eCash tip confirmation input res
     *
     * @param confirmed
     *            eCash tip confirmation input res
     * @throws RemoteException
     */
    boolean importECashTipConfirmRes(boolean confirmed) throws RemoteException;

    /**
     * Sends the reversal flag as 1 or 0, followed by authCode and then respData. Either string may
     * be null, because writeString and readString both carry null. The boolean returned is
     * whatever the service's implementation reports.
     */
    boolean importOnlineResp(boolean isNeedReversal, String authCode, String respData) throws RemoteException;

    /**
     * Carries an op number and an appData string to the service and returns its boolean reply. No
     * op values are defined or checked in this file.
     */
    boolean updateAID(int op, String appData) throws RemoteException;

    /**
     * Same wire shape as updateAID: an int op followed by one string, with a boolean reply. The op
     * value is forwarded without any check here.
     */
    boolean updateCAPK(int op, String keyData) throws RemoteException;

    /**
     * One boolean goes out as 1 or 0, and one boolean comes back decoded from an int.
     */
    boolean importConfirmCardInfoRes(boolean confirmed)throws RemoteException;

    /**
     * Returns the service's int unchanged. Unlike the boolean calls, it is not reduced to true or
     * false, so any code the service writes reaches the caller.
     */
    int isExistAidPublicKey() throws RemoteException;


    /**
     * Same wire shape as checkCard, preceded by keyIndex and the encryptedTdk bytes. A null byte
     * array is written as a null marker and arrives at the service as null.
     */
    void checkCardWithEncryptedTDK(int keyIndex, byte[] encryptedTdk, boolean isSupportMagCard, boolean isSupportIcCard,
                                   boolean isSupportRfCard, int timeOutSeconds, AidlCheckCardListener listener)  throws RemoteException;
    /**
     * cancel check card action
     *
     * @throws RemoteException
     */
    void cancelCheckCardWithEncryptedTDK() throws RemoteException;

    /**
     * Sends keyIndex, the certFileData bytes and the which strings. The result comes back as a
     * newly created array rather than being written into a caller buffer.
     */
    byte[] readKernelEDData(int keyIndex, byte[] certFileData, String[] which) throws RemoteException;

    /**
     * Service-side base class. A service subclasses Stub and implements the AidlPboc methods.
     * Incoming binder transactions arrive in onTransact, which decodes them and calls those
     * methods on the same object.
     */
    abstract class Stub extends Binder implements AidlPboc {
        /**
         * Identifies this interface in every call. The proxy writes it as the interface token,
         * onTransact checks it with enforceInterface, and the constructor registers it for
         * queryLocalInterface. Both processes must therefore use the identical string.
         */
        private static final String DESCRIPTOR = "com.obtatec.cloudpos.aidl.emv.AidlPboc";

        /**
         * Transaction codes are consecutive offsets from FIRST_CALL_TRANSACTION. The proxy and the
         * service must agree on every number, so renumbering or reusing one sends calls to the
         * wrong case.
         */
        static final int TRANSACTION_checkCard = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_cancelCheckCard = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_processPBOC = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_endPBOC = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_abortPBOC = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_clearKernelICTransLog = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_readKernelData = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_setTlv = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_parseTLV = IBinder.FIRST_CALL_TRANSACTION + 8;

        static final int TRANSACTION_importAmount = IBinder.FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_importAidSelectRes = IBinder.FIRST_CALL_TRANSACTION + 10;

        static final int TRANSACTION_importPin = IBinder.FIRST_CALL_TRANSACTION + 11;

        static final int TRANSACTION_importUserAuthRes = IBinder.FIRST_CALL_TRANSACTION + 12;

        static final int TRANSACTION_importMsgConfirmRes = IBinder.FIRST_CALL_TRANSACTION + 13;

        static final int TRANSACTION_importECashTipConfirmRes = IBinder.FIRST_CALL_TRANSACTION + 14;

        static final int TRANSACTION_importOnlineResp = IBinder.FIRST_CALL_TRANSACTION + 15;

        static final int TRANSACTION_updateAID = IBinder.FIRST_CALL_TRANSACTION + 16;

        static final int TRANSACTION_updateCAPK = IBinder.FIRST_CALL_TRANSACTION + 17;

        static final int TRANSACTION_importConfirmCardInfoRes = IBinder.FIRST_CALL_TRANSACTION + 18;

        static final int TRANSACTION_isExistAidPublicKey = IBinder.FIRST_CALL_TRANSACTION + 19;

        /**
         * Numbered after isExistAidPublicKey rather than next to setTlv, so the codes do not
         * follow the order in which methods are declared. Adding new codes at the end keeps every
         * existing number unchanged.
         */
        static final int TRANSACTION_setTlvWithEncoding = IBinder.FIRST_CALL_TRANSACTION + 20;

        static final int TRANSACTION_checkCardWithEncryptedTDK = IBinder.FIRST_CALL_TRANSACTION + 21;

        static final int TRANSACTION_cancelCheckCardWithEncryptedTDK = IBinder.FIRST_CALL_TRANSACTION + 22;

        static final int TRANSACTION_readKernelEDData = IBinder.FIRST_CALL_TRANSACTION + 23;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on its binder
            // returns it. This is how asInterface recognises a service in the same process.
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * Converts a raw binder into an AidlPboc. A null binder gives null. A local Stub is
         * returned as itself, so its methods run as direct calls with no parceling. Any other
         * binder is wrapped in a Proxy that marshals every call.
         */
        public static AidlPboc asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj
                    .queryLocalInterface(DESCRIPTOR);
            // Returns the local object only when it really implements AidlPboc. A different object
            // registered under the same descriptor falls through to the Proxy path instead.
            if (iInterface != null && iInterface instanceof AidlPboc) {
                return (AidlPboc) iInterface;
            }
            // Each remote lookup builds a new Proxy; proxies are not cached or shared here.
            return new AidlPboc.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so asBinder returns this. The Proxy instead returns
            // the remote binder it wraps.
            return this;
        }

        /**
         * Dispatches one incoming transaction by its code. Each case reads the arguments in the
         * order the matching Proxy method wrote them, calls the implementation, writes the
         * no-exception marker and then any result, and returns true to mark the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // The framework sends this query without an interface token, which is why this
                    // is the only case that skips enforceInterface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_checkCard: {
                    // enforceInterface reads the token the proxy wrote and throws if it differs
                    // from DESCRIPTOR. A transaction meant for another interface therefore never
                    // reaches checkCard.
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints, and any nonzero value reads as true. A 1 written by
                    // the proxy becomes true and a 0 becomes false; a 2 sent by some other writer
                    // would also read as true.
                    boolean isSupportMagCard = data.readInt() != 0;
                    boolean isSupportIcCard = data.readInt() != 0;
                    boolean isSupportRfCard = data.readInt() != 0;
                    int timeout = data.readInt();
                    // The listener arrives as a raw binder and is wrapped by the listener's own
                    // Stub.asInterface, so the implementation can call it without handling
                    // parcels.
                    AidlCheckCardListener listener = AidlCheckCardListener.Stub
                            .asInterface(data.readStrongBinder());
                    checkCard(isSupportMagCard, isSupportIcCard, isSupportRfCard, timeout, listener);
                    // Reached only if checkCard returns normally. If the implementation throws,
                    // this marker is never written here and the exception leaves onTransact
                    // instead.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelCheckCard: {
                    data.enforceInterface(DESCRIPTOR);
                    cancelCheckCard();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_processPBOC: {
                    data.enforceInterface(DESCRIPTOR);
                    EmvTransData transData;
                    // Reads the null marker the proxy wrote before the parcelable. A 1 means
                    // EmvTransData fields follow and are rebuilt by its CREATOR; a 0 means the
                    // caller passed null and nothing else was written for it.
                    if (0 != data.readInt()) {
                        transData = EmvTransData.CREATOR.createFromParcel(data);
                    } else {
                        transData = null;
                    }
                    // Read after the transData fields because the proxy writes the listener last.
                    // Reading it earlier would take the binder from the parcelable's bytes.
                    AidlPbocStartListener listener = AidlPbocStartListener.Stub
                            .asInterface(data.readStrongBinder());
                    processPBOC(transData, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_endPBOC: {
                    data.enforceInterface(DESCRIPTOR);
                    endPBOC();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_abortPBOC: {
                    data.enforceInterface(DESCRIPTOR);
                    abortPBOC();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearKernelICTransLog: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = clearKernelICTransLog();
                    reply.writeNoException();
                    // The boolean goes back as 1 or 0 after the no-exception marker. The proxy
                    // reads the marker first and then this int.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_readKernelData: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] which = data.createStringArray();
                    // Only a length comes across, not the contents of the caller's buffer. The
                    // service allocates its own zero-filled array of that size for the
                    // implementation to fill.
                    int dataSize = data.readInt();
                    // Caps the length at one million before allocating, so an oversized count is
                    // rejected with BadParcelableException instead of causing a huge allocation. A
                    // count of exactly 1000000 is still accepted.
                    if (dataSize > 1000000) {
                        throw new BadParcelableException("Array too large: " + dataSize);
                    }
                    // a negative size means the caller passed no output buffer
                    byte[] readData = null;
                    if (dataSize >= 0) {
                        readData = new byte[dataSize];
                    }
                    // The implementation fills readData in place and returns a result code. Both
                    // are sent back, and the whole array is written even if fewer bytes were
                    // filled.
                    int result = readKernelData(which, readData);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // For example, a 256-byte caller buffer sends 256, the service allocates new
                    // byte[256], and the 256 bytes written here are copied into the caller's own
                    // array by readByteArray in the proxy.
                    reply.writeByteArray(readData);
                    return true;
                }
                case TRANSACTION_setTlv: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    // createByteArray returns null when the proxy wrote a null array, so setTlv
                    // may receive a null value.
                    byte[] value = data.createByteArray();
                    setTlv(tag, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_parseTLV: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    String tlvData = data.readString();
                    String output = parseTLV(tag, tlvData);
                    reply.writeNoException();
                    // A null result from parseTLV is carried through by writeString, and the
                    // proxy's readString then returns null as well.
                    reply.writeString(output);
                    return true;
                }
                case TRANSACTION_importAmount: {
                    data.enforceInterface(DESCRIPTOR);
                    String amount = data.readString();
                    boolean result = importAmount(amount);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_importAidSelectRes: {
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    // The index is passed to the implementation with no range check in this
                    // method.
                    boolean result = importAidSelectRes(index);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_importPin: {
                    data.enforceInterface(DESCRIPTOR);
                    String pin = data.readString();
                    boolean result = importPin(pin);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_importUserAuthRes: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isUserAuthRes = data.readInt() != 0;
                    boolean result = importUserAuthRes(isUserAuthRes);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_importMsgConfirmRes: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean confirmed = data.readInt() != 0;
                    boolean result = importMsgConfirmRes(confirmed);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_importECashTipConfirmRes: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean confirmRes = data.readInt() != 0;
                    boolean result = importECashTipConfirmRes(confirmRes);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_importOnlineResp: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the flag, then authCode, then respData, matching the order in which
                    // the proxy's importOnlineResp writes them.
                    boolean isNeedReversal = data.readInt() != 0;
                    String authCode = data.readString();
                    String respData = data.readString();
                    boolean result = importOnlineResp(isNeedReversal, authCode, respData);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateAID: {
                    data.enforceInterface(DESCRIPTOR);
                    // The op value is forwarded with no check in this file; updateCAPK below does
                    // the same.
                    int op = data.readInt();
                    String appData = data.readString();
                    boolean result = updateAID(op, appData);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateCAPK: {
                    data.enforceInterface(DESCRIPTOR);
                    int op = data.readInt();
                    String keyData = data.readString();
                    boolean result = updateCAPK(op, keyData);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_importConfirmCardInfoRes: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isConfirm = data.readInt() != 0;
                    boolean result = importConfirmCardInfoRes(isConfirm);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isExistAidPublicKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = isExistAidPublicKey();
                    reply.writeNoException();
                    // Written as a raw int rather than 1 or 0, so the full result code reaches the
                    // proxy.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setTlvWithEncoding: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    byte[] value = data.createByteArray();
                    // The encoding int follows the value bytes, in the same order the proxy writes
                    // them.
                    int encoding = data.readInt();
                    setTlvWithEncoding(tag, value, encoding);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkCardWithEncryptedTDK: {
                    data.enforceInterface(DESCRIPTOR);
                    // keyIndex and the tdk bytes come first, followed by the same flags, timeout
                    // and listener that TRANSACTION_checkCard reads, all in the proxy's write
                    // order.
                    int keyIndex = data.readInt();
                    byte[] tdk = data.createByteArray();
                    boolean isSupportMagCard = data.readInt() != 0;
                    boolean isSupportIcCard = data.readInt() != 0;
                    boolean isSupportRfCard = data.readInt() != 0;
                    int timeout = data.readInt();
                    AidlCheckCardListener listener = AidlCheckCardListener.Stub
                            .asInterface(data.readStrongBinder());
                    checkCardWithEncryptedTDK(keyIndex, tdk, isSupportMagCard, isSupportIcCard, isSupportRfCard, timeout, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelCheckCardWithEncryptedTDK: {
                    data.enforceInterface(DESCRIPTOR);
                    cancelCheckCardWithEncryptedTDK();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_readKernelEDData: {
                    data.enforceInterface(DESCRIPTOR);
                    int keyIndex = data.readInt();
                    byte[] certFileData = data.createByteArray();
                    String[] which = data.createStringArray();
                    byte[] result = readKernelEDData(keyIndex, certFileData, which);
                    reply.writeNoException();
                    // The returned array is written whole. A null result is written as a null
                    // array, and the proxy's createByteArray turns it back into null.
                    reply.writeByteArray(result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which deals with the
            // framework's own system codes and returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service is in another process. Every method
         * follows the same pattern: obtain parcels for the data and the reply, write the token and
         * the arguments, call transact, rethrow any service exception with readException, read the
         * result, and recycle both parcels in finally.
         */
        private static class Proxy implements AidlPboc {
            /**
             * The remote binder that every transaction is sent to; it is set once in the
             * constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so writing this proxy with writeStrongBinder
                // passes along the service's own binder.
                return mRemote;
            }

            /**
             * Not part of AidlPboc; it returns the same descriptor constant that the stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void checkCard(boolean isSupportMagCard, boolean isSupportIcCard, boolean isSupportRfCard,
                                  int timeOutSeconds, AidlCheckCardListener listener) throws RemoteException {
                // Parcels come from a shared pool and must be returned with recycle. The finally
                // block does this even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isSupportMagCard ? 1 : 0);
                    _data.writeInt(isSupportIcCard ? 1 : 0);
                    _data.writeInt(isSupportRfCard ? 1 : 0);
                    _data.writeInt(timeOutSeconds);
                    // A null listener is written as a null binder, so the service receives no
                    // callback object for this call.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder()
                            : null);
                    // Flags 0 makes this a blocking call: transact returns only after the service
                    // has run checkCard and written its reply.
                    mRemote.transact(TRANSACTION_checkCard, _data, _reply, 0);
                    // Must be the first read from the reply, because the service writes the
                    // no-exception marker before any result. If the service reported an exception,
                    // it is rethrown here in the caller's thread.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelCheckCard() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Calls without arguments send only the interface token, which is still
                    // required because onTransact enforces it for every code except the descriptor
                    // query.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancelCheckCard, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void processPBOC(EmvTransData transData, AidlPbocStartListener listener)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the parcelable's own fields, or 0 alone for null. The
                    // service reads this marker to decide whether to call EmvTransData.CREATOR.
                    if (transData != null) {
                        _data.writeInt(1);
                        transData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Written after transData, because the service reads the listener last.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder()
                            : null);
                    mRemote.transact(TRANSACTION_processPBOC, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void endPBOC() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_endPBOC, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void abortPBOC() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_abortPBOC, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean clearKernelICTransLog() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clearKernelICTransLog, _data,
                            _reply, 0);
                    _reply.readException();
                    // The result is read before finally recycles the reply. Reading after recycle
                    // would use a parcel already returned to the pool.
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public int readKernelData(String[] which, byte[] data)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null which array is written as a null marker and reaches the service as
                    // null from createStringArray.
                    _data.writeStringArray(which);
                    // Sends only the buffer length, with -1 standing for no buffer. The buffer's
                    // current contents are not sent, so the service always works on a fresh zeroed
                    // array.
                    if (data == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(data.length);
                    }
                    mRemote.transact(TRANSACTION_readKernelData, _data, _reply, 0);
                    _reply.readException();
                    int result = _reply.readInt();
                    // Copies the service's bytes into the caller's own array in place. Data
                    // therefore comes back through the data argument, while the return value holds
                    // only the int code.
                    _reply.readByteArray(data);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTlv(String tag, byte[] value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    // writeByteArray writes a null marker for a null array, so a null value
                    // reaches the service's setTlv as null.
                    _data.writeByteArray(value);
                    mRemote.transact(TRANSACTION_setTlv, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String parseTLV(String tag, String tlvData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeString(tlvData);
                    mRemote.transact(TRANSACTION_parseTLV, _data, _reply, 0);
                    _reply.readException();
                    // The string is read after readException, in the same position where the
                    // service wrote it.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean importAmount(String amount)  throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(amount);
                    mRemote.transact(TRANSACTION_importAmount, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean importAidSelectRes(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a raw int; the service decodes it back to the same index with no
                    // conversion.
                    _data.writeInt(index);
                    mRemote.transact(TRANSACTION_importAidSelectRes, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public boolean importPin(String pin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pin);
                    mRemote.transact(TRANSACTION_importPin, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean importUserAuthRes(boolean userCertified) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is encoded as 1 or 0 here and decoded on the service side by
                    // comparing with zero.
                    _data.writeInt(userCertified ? 1 : 0);
                    mRemote.transact(TRANSACTION_importUserAuthRes, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean importMsgConfirmRes(boolean confirmed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(confirmed ? 1 : 0);
                    mRemote.transact(TRANSACTION_importMsgConfirmRes, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean importECashTipConfirmRes(boolean confirmRes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(confirmRes ? 1 : 0);
                    mRemote.transact(TRANSACTION_importECashTipConfirmRes, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean importOnlineResp(boolean isNeedReversal, String authCode, String respData)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order the service reads them: the flag, then authCode, then
                    // respData.
                    _data.writeInt(isNeedReversal ? 1 : 0);
                    _data.writeString(authCode);
                    _data.writeString(respData);
                    mRemote.transact(TRANSACTION_importOnlineResp, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean updateAID(int op, String appData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(op);
                    _data.writeString(appData);
                    mRemote.transact(TRANSACTION_updateAID, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean updateCAPK(int op, String keyData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(op);
                    _data.writeString(keyData);
                    mRemote.transact(TRANSACTION_updateCAPK, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean importConfirmCardInfoRes(boolean confirmed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(confirmed ? 1 : 0);
                    mRemote.transact(TRANSACTION_importConfirmCardInfoRes, _data, _reply, 0);
                    _reply.readException();
                    boolean result = (_reply.readInt() != 0);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int isExistAidPublicKey() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isExistAidPublicKey, _data, _reply, 0);
                    _reply.readException();
                    // Read as a raw int, so any code the service returns is passed to the caller
                    // unchanged.
                    int result = _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTlvWithEncoding(String tag, byte[] value, int encoding) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeByteArray(value);
                    // The encoding follows the value bytes; moving it would shift every read in
                    // the matching service case.
                    _data.writeInt(encoding);
                    mRemote.transact(TRANSACTION_setTlvWithEncoding, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkCardWithEncryptedTDK(int keyIndex, byte[] encryptedTdk, boolean isSupportMagCard, boolean isSupportIcCard, boolean isSupportRfCard, int timeOutSeconds, AidlCheckCardListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // keyIndex and encryptedTdk come before the card flags, and the service reads
                    // them in the same order. Inserting a field here needs a matching change in
                    // onTransact.
                    _data.writeInt(keyIndex);
                    _data.writeByteArray(encryptedTdk);
                    _data.writeInt(isSupportMagCard ? 1 : 0);
                    _data.writeInt(isSupportIcCard ? 1 : 0);
                    _data.writeInt(isSupportRfCard ? 1 : 0);
                    _data.writeInt(timeOutSeconds);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder()
                            : null);
                    mRemote.transact(TRANSACTION_checkCardWithEncryptedTDK, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelCheckCardWithEncryptedTDK() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancelCheckCardWithEncryptedTDK, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] readKernelEDData(int keyIndex, byte[] certFileData, String[] which) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    _data.writeByteArray(certFileData);
                    _data.writeStringArray(which);
                    mRemote.transact(TRANSACTION_readKernelEDData, _data, _reply, 0);
                    _reply.readException();
                    // createByteArray builds a new array sized from the reply, unlike
                    // readKernelData, which copies into a caller buffer. It returns null if the
                    // service wrote a null array.
                    byte[] readData = _reply.createByteArray();
                    return readData;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

}
