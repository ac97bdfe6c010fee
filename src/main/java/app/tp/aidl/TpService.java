/*
 * Binder contract for the tunnel service. Clients call asInterface to get either the service
 * object itself, in the same process, or a Proxy that writes each call into a Parcel and transacts
 * it. The Stub's onTransact reads those Parcels on the service side and calls the real methods.
 * Both sides must agree on the descriptor, on the transaction numbers, and on argument and reply
 * order; changing any of these on one side alone breaks the calls.
 */
package app.tp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface the tunnel service serves to its clients, in the shape aidl generates. */
public interface TpService extends IInterface {
    /**
     * The proxy writes this as the interface token of every request, and the stub checks it, so
     * both ends must use the same string.
     */
    String DESCRIPTOR = "app.tp.aidl.TpService";

    int getState() throws RemoteException;

    void plusState(int seconds) throws RemoteException;

    void registerCallback(TpServiceCallback callback) throws RemoteException;

    void unregisterCallback(TpServiceCallback callback) throws RemoteException;

    abstract class TpServiceStub extends Binder implements TpService {
        /**
         * Codes are numbered in declaration order from FIRST_CALL_TRANSACTION, so inserting or
         * reordering one changes the codes every client relies on.
         */
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_plusState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        public TpServiceStub() {
            // Registers this object under the descriptor, so an in-process asInterface finds it
            // and skips the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process.
         * Otherwise it returns a Proxy, so every call becomes a blocking transact.
         */
        public static TpService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TpService) return (TpService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only app-defined codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION do not.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query without calling any service method.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getState:
                    int state = getState();
                    // The no-exception marker must come before the value, because the proxy reads
                    // it first with readException.
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case TRANSACTION_plusState:
                    plusState(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    // The incoming binder is wrapped through the callback's own asInterface, so a
                    // null binder arrives here as a null callback.
                    registerCallback(TpServiceCallback.TpServiceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(TpServiceCallback.TpServiceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements TpService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends a synchronous two-way call, since flag 0 means not oneway. readException
             * rethrows an exception the service wrote. The request Parcel is always recycled here,
             * and the reply is recycled only on failure; on success the caller owns the reply and
             * must recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request starts with the interface token, which the stub checks before reading
             * any arguments.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public int getState() throws RemoteException {
                // The reply is read once and then recycled, even if reading throws.
                Parcel reply = call(TRANSACTION_getState, request());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void plusState(int seconds) throws RemoteException {
                Parcel data = request();
                data.writeInt(seconds);
                // No value comes back, so the reply is recycled at once.
                call(TRANSACTION_plusState, data).recycle();
            }

            @Override
            public void registerCallback(TpServiceCallback callback) throws RemoteException {
                Parcel data = request();
                // A null callback is sent as a null binder.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void unregisterCallback(TpServiceCallback callback) throws RemoteException {
                Parcel data = request();
                // The same callback object must be passed as at registration, because the service
                // receives only its binder to match.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unregisterCallback, data).recycle();
            }
        }
    }
}
