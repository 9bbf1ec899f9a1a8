/*
 * Defines four download callbacks that can be invoked across processes through Binder. A caller
 * holding a remote IBinder gets a Proxy from Stub.asInterface. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends them with a fixed transaction code and
 * waits for the reply. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments back in the same order, calls the implementing subclass and writes a success reply.
 * When the remote side does not handle a code, a Proxy falls back to the process-wide default set
 * through setDefaultImpl, and Default supplies no-op methods for that role.
 */
package com.lornenex.app.dvr.control.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 下载回调接口
 */
public interface IDownloadCallback extends android.os.IInterface {

    /**
     * The list crosses processes through writeTypedList and createTypedArrayList, so each
     * LocalFileInfo must parcel itself and is rebuilt by its CREATOR.
     */
    void onDownloadList(List<LocalFileInfo> fileList) throws android.os.RemoteException;

    /**
     * item may be null; it travels behind a presence int, so null survives the call.
     */
    void onDownloadProgress(int position, LocalFileInfo item) throws android.os.RemoteException;

    void onDownloadStop() throws android.os.RemoteException;

    void onDownloadComplete() throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IDownloadCallback {
        /**
         * Both sides compare this token on every call, and enforceInterface throws
         * SecurityException when the caller's token differs, so it must be identical on both ends.
         */
        private static final String DESCRIPTOR = "com.lornenex.app.dvr.control.entity.IDownloadCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an <code>com.lornenex.app.dvr.control.entity.IDownloadCallback</code> interface,
         * generating a proxy if needed.
         */
        public static IDownloadCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the binder is this Stub itself, so calls go straight to the
            // object with no parceling; any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDownloadCallback))) {
                return ((IDownloadCallback) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Convert this Binder object into an IBinder interface.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDownloadList: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list that Proxy wrote with writeTypedList; a null list on the
                    // sending side comes back as null.
                    List<LocalFileInfo> fileList = data.createTypedArrayList(LocalFileInfo.CREATOR);
                    this.onDownloadList(fileList);
                    // writeNoException marks success, so the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int position;
                    position = data.readInt();
                    LocalFileInfo item;
                    // The sender writes 1 before a present item and 0 for null; for example,
                    // onDownloadProgress(3, null) carries 3 then 0, and item stays null here.
                    if ((0 != data.readInt())) {
                        item = LocalFileInfo.CREATOR.createFromParcel(data);
                    } else {
                        item = null;
                    }
                    this.onDownloadProgress(position, item);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadStop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadStop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadComplete:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadComplete();
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled above go to Binder.onTransact, which returns false for codes it
            // does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes run from FIRST_CALL_TRANSACTION + 0 to + 3 in method order; Proxy and Stub must
         * use the same numbers, or a call would run the wrong method.
         */
        public static final int TRANSACTION_onDownloadList = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onDownloadProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_onDownloadStop = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_onDownloadComplete = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Can succeed once per process: any call after a successful one throws
         * IllegalStateException, while passing null returns false without storing anything, so a
         * later call may still set it.
         */
        public static boolean setDefaultImpl(IDownloadCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IDownloadCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IDownloadCallback {

            /**
             * Shared by every Proxy in the process, and read through Stub.getDefaultImpl when a
             * transact call is not handled.
             */
            public static IDownloadCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy, so passing it on still refers to the
                // same remote object.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDownloadList(List<LocalFileInfo> fileList) throws android.os.RemoteException {
                // Both parcels come from a pool and are returned through recycle in finally, even
                // when transact throws RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(fileList);
                    // Flags 0 makes this a blocking call that waits for the remote method to
                    // return; a false result means the remote side did not handle this code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadList, _data, _reply, 0);
                    if (!_status) {
                        // In that case the default, if set, receives the same list and the method
                        // returns at once; with no default it goes on to readException.
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onDownloadList(fileList);
                            return;
                        }
                    }
                    // Rethrows any exception the remote side wrote into the reply, and returns
                    // normally after the Stub's writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadProgress(int position, LocalFileInfo item) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    if ((item != null)) {
                        _data.writeInt(1);
                        // The 1 written just before tells onTransact to rebuild the item with
                        // LocalFileInfo.CREATOR.
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadProgress, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onDownloadProgress(position, item);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadStop() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadStop, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onDownloadStop();
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadComplete, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onDownloadComplete();
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

    /**
     * Every method does nothing and asBinder returns null, so an instance suits setDefaultImpl as
     * a fallback that ignores calls, but not as a binder to send to another process.
     */
    class Default implements IDownloadCallback {

        @Override
        public void onDownloadList(List<LocalFileInfo> fileList) throws RemoteException {

        }

        @Override
        public void onDownloadProgress(int position, LocalFileInfo item) throws RemoteException {

        }

        @Override
        public void onDownloadStop() throws RemoteException {

        }

        @Override
        public void onDownloadComplete() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
