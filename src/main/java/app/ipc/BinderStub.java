/*
 * Service side of a Binder interface. It registers itself under a descriptor, checks the interface
 * token on user transactions, and passes each call that Binder does not handle to
 * onCustomTransact, which subclasses override. The default returns false, meaning the code is
 * unknown.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder
    implements
    IInterface {


  protected BinderStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  protected boolean onCustomTransact(int code,
      Parcel data,
      Parcel reply,
      int flags) throws RemoteException {
    return false;
  }


  @Override
  public final boolean onTransact(int code,
      Parcel data,
      Parcel reply,
      int flags) throws RemoteException {
    // codes above the user range are system transactions handled by Binder first
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // enforceInterface checks the token that newRequestParcel writes on the client side; a
      // mismatched descriptor throws SecurityException before any custom handling runs.
      data.enforceInterface(getInterfaceDescriptor());
    }

    return onCustomTransact(code, data, reply, flags);
  }
}
