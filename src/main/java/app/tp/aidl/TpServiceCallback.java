/*
 * Defines the two callbacks the tunnel service pushes to a client, and the Binder plumbing that
 * carries them across processes. A client subclasses the stub and hands out its binder. The
 * service turns that binder back into a callback with asInterface, which returns the stub itself
 * when both sides share a process and a proxy otherwise. The proxy writes the interface token and
 * the arguments into a parcel and sends it one-way. The stub's onTransact checks the token, reads
 * the arguments back in the same order and calls the client's implementation.
 */
package app.tp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** One-way callback the tunnel service calls on its clients, in the shape aidl generates. */
public interface TpServiceCallback extends IInterface {
    String DESCRIPTOR = "app.tp.aidl.TpServiceCallback";

    void onEvent(int state, int profile, String message) throws RemoteException;

    void onProgress(int elapsed, int remaining) throws RemoteException;

    abstract class TpServiceCallbackStub extends Binder implements TpServiceCallback {
        /**
         * Proxy and stub must agree on these codes. Renumbering either one on only one side makes
         * a call land on the wrong method or fall through to super.onTransact.
         */
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 1;

        public TpServiceCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TpServiceCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TpServiceCallback) return (TpServiceCallback) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes carry the interface token. System transactions such as
            // INTERFACE_TRANSACTION arrive without one and would fail enforceInterface.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onEvent:
                    // Arguments are read in the order the proxy wrote them: state, then profile,
                    // then message. Nothing is written to reply because the call is one-way.
                    int state = data.readInt();
                    int profile = data.readInt();
                    onEvent(state, profile, data.readString());
                    return true;
                case TRANSACTION_onProgress:
                    int elapsed = data.readInt();
                    onProgress(elapsed, data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements TpServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onEvent(int state, int profile, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeInt(profile);
                    data.writeString(message);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // client, so a slow or blocked client does not hold up the service.
                    remote.transact(TRANSACTION_onEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onProgress(int elapsed, int remaining) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(elapsed);
                    data.writeInt(remaining);
                    remote.transact(TRANSACTION_onProgress, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
