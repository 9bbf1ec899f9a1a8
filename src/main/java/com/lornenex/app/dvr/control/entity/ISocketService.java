/*
 * The binder contract screens use to subscribe to socket notifications. A client passes an
 * ISocketCallback binder through the Proxy, and the Stub in the service unwraps it and returns the
 * service's boolean answer.
 */
package com.lornenex.app.dvr.control.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The socket service's binder interface: screens register a callback for the DVR's notifications.
 * A failed call on a remote service returns false.
 */
public interface ISocketService extends IInterface {

    /**
     * These methods declare no RemoteException, so callers can't tell a transport failure from a
     * false answer by the service.
     */
    boolean registerCallback(ISocketCallback callback);

    boolean unregisterCallback(ISocketCallback callback);

    abstract class Stub extends Binder implements ISocketService {
        private static final String DESCRIPTOR = "com.lornenex.app.dvr.control.entity.ISocketService";
        /**
         * Two consecutive codes with register first; Proxy sends the same values.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISocketService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISocketService) {
                return (ISocketService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Register and unregister share one parcel layout, the token and then the callback
            // binder, and both reply with an int of 1 or 0.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Turns the received binder into a proxy of the client's callback, or into the
                    // callback itself in the same process; null stays null.
                    ISocketCallback callback = ISocketCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = code == TRANSACTION_registerCallback
                            ? registerCallback(callback) : unregisterCallback(callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISocketService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Both parcels are recycled in finally on every path, including the false return.
             */
            private boolean call(int code, ISocketCallback callback) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    // readException declares no checked exception, so the catch below only sees
                    // RemoteException from transact, such as a dead binder; exceptions the service
                    // wrote are rethrown unchecked.
                    reply.readException();
                    return reply.readInt() != 0;
                } catch (RemoteException e) {
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(ISocketCallback callback) {
                return call(TRANSACTION_registerCallback, callback);
            }

            @Override
            public boolean unregisterCallback(ISocketCallback callback) {
                return call(TRANSACTION_unregisterCallback, callback);
            }
        }
    }
}
