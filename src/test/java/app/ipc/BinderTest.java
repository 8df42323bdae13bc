/*
 * Sends a call through a BinderProxy to a local BinderStub. The proxy writes a request parcel,
 * transacts FIRST_CALL_TRANSACTION and reads back an int, which the stub answers with twice the
 * sent value. A proxy built with a different descriptor gets a SecurityException.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;

import support.AppTest;

public class BinderTest extends AppTest {
    static final String DESCRIPTOR = "app.ipc.IDoubler";

    /** Answers call 1 with twice the int it is sent. */
    static class Doubler extends BinderStub {
        Doubler() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) {
            // Any other code returns false, so the stub answers only this one call.
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return false;
            }
            int value = data.readInt();
            // The reply holds the no-exception marker, then the doubled value: 21 gives 42.
            reply.writeNoException();
            reply.writeInt(value * 2);
            return true;
        }
    }

    static class DoublerProxy extends BinderProxy {
        DoublerProxy(IBinder remote, String descriptor) {
            super(remote, descriptor);
        }

        int twice(int value) throws RemoteException {
            Parcel data = newRequestParcel();
            data.writeInt(value);
            Parcel reply = transact(IBinder.FIRST_CALL_TRANSACTION, data);
            try {
                return reply.readInt();
            } finally {
                // The reply is recycled after it is read, even if readInt throws.
                reply.recycle();
            }
        }
    }

    @Test
    public void proxyCarriesACallToTheStubWhichRejectsAnotherInterface() throws RemoteException {
        Doubler stub = new Doubler();
        // For its own descriptor, queryLocalInterface returns the stub itself.
        assertSame(stub, stub.queryLocalInterface(DESCRIPTOR));
        assertEquals(42, new DoublerProxy(stub, DESCRIPTOR).twice(21));

        assertThrows(SecurityException.class, () -> new DoublerProxy(stub, "app.ipc.IOther").twice(21));
    }
}
