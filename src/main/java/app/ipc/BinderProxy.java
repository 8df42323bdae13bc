/*
 * Client side of a Binder interface: wraps a remote IBinder together with an interface descriptor.
 * Subclasses build requests with newRequestParcel and send them with transact.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy
    implements
    IInterface {

  private final IBinder remote;
  private final String descriptor;

  protected BinderProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  /**
   * Takes ownership of data and recycles it in every case. On success the caller must recycle the
   * returned reply; on failure the reply is recycled and the exception rethrown. readException
   * rethrows an exception the remote side wrote. Flag 0 makes the call synchronous.
   */
  protected final Parcel transact(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(code, data, reply, 0);
      reply.readException();
    } catch (RuntimeException | RemoteException e) {
      reply.recycle();
      throw e;
    } finally {
      data.recycle();
    }
    return reply;
  }

  protected final Parcel newRequestParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }
}
