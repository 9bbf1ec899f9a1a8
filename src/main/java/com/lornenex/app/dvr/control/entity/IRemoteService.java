/*
 * An AIDL-style binder interface for the download service. Stub runs in the service and turns each
 * transaction code back into a method call; Proxy runs in the client and packs each call into a
 * Parcel. Both sides must write and read arguments in the same order. Each request starts with the
 * interface token, and each reply carries a no-exception header before any result.
 */
package com.lornenex.app.dvr.control.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The download service's binder interface: the queue, its progress callback, start/pause/resume/
 * remove/stop.
 */
public interface IRemoteService extends IInterface {

    List<LocalFileInfo> getDownloadList() throws RemoteException;

    void stopWiFiDownload(LocalFileInfo fileInfo) throws RemoteException;

    boolean registerCallback(IDownloadCallback callback) throws RemoteException;

    boolean unregisterCallback(IDownloadCallback callback) throws RemoteException;

    void startDownload(boolean isWifi) throws RemoteException;

    void pauseDownload() throws RemoteException;

    void resumeDownload() throws RemoteException;

    void removeDownload() throws RemoteException;

    void stopDownload() throws RemoteException;

    void notifyDownload() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.lornenex.app.dvr.control.entity.IRemoteService";
        /**
         * Ten consecutive codes start at FIRST_CALL_TRANSACTION, with GET_LIST lowest and NOTIFY
         * highest. The range check in onTransact relies on that order, so a new call belongs after
         * NOTIFY with the upper bound moved.
         */
        static final int GET_LIST = IBinder.FIRST_CALL_TRANSACTION, STOP_WIFI = GET_LIST + 1, REGISTER = GET_LIST + 2,
                UNREGISTER = GET_LIST + 3, START = GET_LIST + 4, PAUSE = GET_LIST + 5, RESUME = GET_LIST + 6,
                REMOVE = GET_LIST + 7, STOP = GET_LIST + 8, NOTIFY = GET_LIST + 9;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Inside the service's own process, queryLocalInterface returns the Stub itself, so calls
         * are direct and LocalFileInfo objects are shared, not copied; from another process a
         * Proxy parcels them.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteService) {
                return (IRemoteService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before enforceInterface, since this query carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the range go to Binder, which handles its own system transactions.
            if (code < GET_LIST || code > NOTIFY) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel whose token isn't this DESCRIPTOR, as written by Proxy.args().
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case GET_LIST:
                    List<LocalFileInfo> list = getDownloadList();
                    reply.writeNoException();
                    // Written after the no-exception header; Proxy reads it with
                    // createTypedArrayList in the same order.
                    reply.writeTypedList(list);
                    return true;
                case STOP_WIFI:
                    // A leading int of 0 stands for a null file, and 1 for a file parceled right
                    // after it, matching stopWiFiDownload in Proxy.
                    stopWiFiDownload(data.readInt() != 0 ? LocalFileInfo.CREATOR.createFromParcel(data) : null);
                    break;
                case REGISTER:
                case UNREGISTER: {
                    // A null binder gives a null callback, which reaches registerCallback as it
                    // is.
                    IDownloadCallback callback = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = code == REGISTER ? registerCallback(callback) : unregisterCallback(callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case START: startDownload(data.readInt() != 0); break;
                case PAUSE: pauseDownload(); break;
                case RESUME: resumeDownload(); break;
                case REMOVE: removeDownload(); break;
                case STOP: stopDownload(); break;
                // Only NOTIFY reaches here, since the range check above leaves no other code.
                default: notifyDownload(); break;
            }
            // This is the shared reply for the void calls; the client's readException consumes it.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRemoteService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends synchronously with flags 0 and rethrows any exception the service wrote. The
             * request parcel is always recycled; the caller owns the returned reply and recycles
             * it after reading.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private Parcel args() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * For calls with no arguments and no result.
             */
            private void simple(int code) throws RemoteException {
                call(code, args()).recycle();
            }

            @Override
            public List<LocalFileInfo> getDownloadList() throws RemoteException {
                Parcel reply = call(GET_LIST, args());
                List<LocalFileInfo> list = reply.createTypedArrayList(LocalFileInfo.CREATOR);
                reply.recycle();
                return list;
            }

            @Override
            public void stopWiFiDownload(LocalFileInfo fileInfo) throws RemoteException {
                Parcel data = args();
                if (fileInfo != null) {
                    data.writeInt(1);
                    fileInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(STOP_WIFI, data).recycle();
            }

            /**
             * Shared by register and unregister: the callback goes as a binder, null allowed, and
             * the reply int becomes the boolean.
             */
            private boolean callback(int code, IDownloadCallback callback) throws RemoteException {
                Parcel data = args();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                Parcel reply = call(code, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean registerCallback(IDownloadCallback callback) throws RemoteException {
                return callback(REGISTER, callback);
            }

            @Override
            public boolean unregisterCallback(IDownloadCallback callback) throws RemoteException {
                return callback(UNREGISTER, callback);
            }

            @Override
            public void startDownload(boolean isWifi) throws RemoteException {
                Parcel data = args();
                data.writeInt(isWifi ? 1 : 0);
                call(START, data).recycle();
            }

            @Override public void pauseDownload() throws RemoteException { simple(PAUSE); }
            @Override public void resumeDownload() throws RemoteException { simple(RESUME); }
            @Override public void removeDownload() throws RemoteException { simple(REMOVE); }
            @Override public void stopDownload() throws RemoteException { simple(STOP); }
            @Override public void notifyDownload() throws RemoteException { simple(NOTIFY); }
        }
    }
}
