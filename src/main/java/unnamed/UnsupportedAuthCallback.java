/*
 * Supplies a base callback whose two methods both throw UnsupportedOperationException. Subclasses
 * override the call they expect to receive.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public class UnsupportedAuthCallback extends AuthCallbacks.AuthCallbacksStub {
  public UnsupportedAuthCallback() {}

  @Override
  public void onResponse(ProxyResponse response) throws RemoteException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void onFailure(String message) throws RemoteException {
    throw new UnsupportedOperationException();
  }
}
