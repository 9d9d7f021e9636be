/*
 * Written by hand in the form the aidl tool generates for GuardService.aidl:
 * interface GuardService { void startService(); void stopService(); }
 */
package com.bravovio.yihe;

/**
 * 守护服务与后台服务之间互相启动/停止的AIDL接口
 */
public interface GuardService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.bravovio.yihe.GuardService {
        /**
         * The descriptor must be identical on both sides of the binder: Proxy writes it as the
         * interface token, and onTransact checks it with enforceInterface before running a method.
         */
        private static final java.lang.String DESCRIPTOR = "com.bravovio.yihe.GuardService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bravovio.yihe.GuardService interface,
         * generating a proxy if needed.
         */
        public static com.bravovio.yihe.GuardService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // In the same process the Stub itself comes back, so calls are plain Java calls.
            // Across processes queryLocalInterface finds nothing and the binder is wrapped in a
            // Proxy, which turns each call into a transact.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.bravovio.yihe.GuardService))) {
                return ((com.bravovio.yihe.GuardService) iin);
            }
            return new com.bravovio.yihe.GuardService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // The interface query is answered with the descriptor alone and needs no token
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_startService: {
                    // enforceInterface reads the token that Proxy wrote first with
                    // writeInterfaceToken, so it must run before anything else is read from data.
                    data.enforceInterface(descriptor);
                    this.startService();
                    // This tells the Proxy's readException that the call finished without a remote
                    // exception.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopService: {
                    data.enforceInterface(descriptor);
                    this.stopService();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes other than the two methods go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.bravovio.yihe.GuardService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startService() throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call that waits for the reply parcel.
                    mRemote.transact(Stub.TRANSACTION_startService, _data, _reply, 0);
                    // This rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopService() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The codes start at FIRST_CALL_TRANSACTION, and each side must use the same number for
         * each method. Renumbering them would route calls to the wrong method between processes
         * built apart.
         */
        static final int TRANSACTION_startService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stopService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void startService() throws android.os.RemoteException;

    public void stopService() throws android.os.RemoteException;
}
