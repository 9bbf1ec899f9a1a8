/*
 * The binder contract for socket notifications, running the opposite way to ISocketService: the
 * receiver implements Stub and hands its binder over, and the sender calls back through a Proxy.
 * Every call is one-way, so the sender never waits on the receiver and gets no reply or exception
 * back.
 */
package com.lornenex.app.dvr.control.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the socket service calls (one way) with the DVR's notifications and its connection
 * state.
 */
public interface ISocketCallback extends IInterface {

    void onSocketResult(CommonInfo result) throws RemoteException;

    void onSocketIsConnect(boolean connected) throws RemoteException;

    void onSocketIsExit(CommonInfo info) throws RemoteException;

    abstract class Stub extends Binder implements ISocketCallback {
        private static final String DESCRIPTOR = "com.lornenex.app.dvr.control.entity.ISocketCallback";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION and must match between Stub and Proxy.
         */
        static final int TRANSACTION_onSocketResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onSocketIsConnect = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSocketIsExit = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISocketCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISocketCallback) {
                return (ISocketCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Nothing is written to reply, because one-way transactions have none.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSocketResult:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is a null marker: 0 delivers null, and anything else
                    // delivers a CommonInfo parceled after it.
                    onSocketResult(data.readInt() != 0 ? CommonInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_onSocketIsConnect:
                    data.enforceInterface(DESCRIPTOR);
                    // Here the same leading int carries the boolean itself, with no CommonInfo
                    // after it.
                    onSocketIsConnect(data.readInt() != 0);
                    return true;
                case TRANSACTION_onSocketIsExit:
                    data.enforceInterface(DESCRIPTOR);
                    onSocketIsExit(data.readInt() != 0 ? CommonInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISocketCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes one int after the token: 1 followed by a parceled info, or flag when info is
             * null. For example, onSocketIsConnect(true) sends 1 alone and the Stub reads true,
             * while onSocketResult(null) sends 0 and the Stub passes null.
             */
            private void send(int code, CommonInfo info, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(flag);
                    }
                    // FLAG_ONEWAY returns without waiting for the receiver, so reply is null and
                    // the parcel can be recycled straight after.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSocketResult(CommonInfo result) throws RemoteException {
                send(TRANSACTION_onSocketResult, result, 0);
            }

            @Override
            public void onSocketIsConnect(boolean connected) throws RemoteException {
                // info is null here, so the boolean rides in the flag slot.
                send(TRANSACTION_onSocketIsConnect, null, connected ? 1 : 0);
            }

            @Override
            public void onSocketIsExit(CommonInfo info) throws RemoteException {
                send(TRANSACTION_onSocketIsExit, info, 0);
            }
        }
    }
}
