/*
 * Defines a two-method Binder callback interface that carries either a ProxyResponse or a failure
 * message across processes. The caller uses AuthCallbacksProxy, which writes each call into a
 * Parcel and sends it with transaction code 1 or 2. The implementer extends AuthCallbacksStub,
 * whose onTransact reads that Parcel and calls the matching method. The descriptor string has to
 * be identical on both sides, because it is written as the interface token and checked by
 * enforceInterface.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.pnf.dex2jar3;

public interface AuthCallbacks extends IInterface {
  void onResponse(ProxyResponse response) throws RemoteException;

  void onFailure(String message) throws RemoteException;

  /**
   * Implementations subclass this and supply onResponse and onFailure. The constructor registers
   * the object under the descriptor, so queryLocalInterface can find it.
   */
  public abstract static class AuthCallbacksStub extends Binder implements AuthCallbacks {
    public AuthCallbacksStub() {
      this.attachInterface(this, "com.google.android.gms.auth.api.internal.IAuthCallbacks");
    }

    public static AuthCallbacks asInterface(IBinder binder) {
      if(binder == null) {
        return null;
      } else {
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthCallbacks");
        // When queryLocalInterface finds a matching local AuthCallbacks, the object is returned
        // directly and calls skip parceling. Any other binder gets a new proxy.
        return (AuthCallbacks) (localInterface != null && localInterface instanceof AuthCallbacks? (AuthCallbacks)localInterface: new AuthCallbacksProxy(binder));
      }
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      dex2jar3.b(dex2jar3.a() ? 1 : 0);
    {
      // Codes 1 and 2 must match what AuthCallbacksProxy sends. Codes not listed fall through to
      // Binder.onTransact.
      dispatch:
      switch(code) {
        case 1:
          data.enforceInterface("com.google.android.gms.auth.api.internal.IAuthCallbacks");
          ProxyResponse response;
          // Reads the presence flag written by the proxy: 0 means null, and nonzero means a
          // ProxyResponse follows.
          if(data.readInt() != 0) {
            response = (ProxyResponse) ProxyResponse.CREATOR.createFromParcel(data);
          } else {
            response = null;
          }

          this.onResponse(response);
          // Writes a no-exception marker that the proxy's readException consumes.
          reply.writeNoException();
          return true;
        case 2:
          data.enforceInterface("com.google.android.gms.auth.api.internal.IAuthCallbacks");
          this.onFailure(data.readString());
          reply.writeNoException();
          return true;
        // Answers the descriptor query by writing the interface string without calling any method.
        case 1598968902:
          reply.writeString("com.google.android.gms.auth.api.internal.IAuthCallbacks");
          return true;
        default:
          break dispatch;
      }
    }

      return super.onTransact(code, data, reply, flags);
    }

    static class AuthCallbacksProxy implements AuthCallbacks {
      private IBinder binder;

      AuthCallbacksProxy(IBinder binder) {
        this.binder = binder;
      }

      @Override
      public IBinder asBinder() {
        return this.binder;
      }

      @Override
      public void onResponse(ProxyResponse response) throws RemoteException {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.google.android.gms.auth.api.internal.IAuthCallbacks");
          // Writes the presence flag first so that a null response can be sent and then restored
          // as null by the stub.
          if(response != null) {
            data.writeInt(1);
            response.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }

          // Flag 0 makes the call synchronous, so reply holds the stub's result once transact
          // returns.
          this.binder.transact(1, data, reply, 0);
          // Rethrows on this side any exception that the stub wrote into the reply.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override
      public void onFailure(String message) throws RemoteException {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.google.android.gms.auth.api.internal.IAuthCallbacks");
          data.writeString(message);
          this.binder.transact(2, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }
    }
  }
}
