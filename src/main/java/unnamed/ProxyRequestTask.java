/*
 * Adapts the base task zzpm.a to the auth client. a() casts the connected client and runs
 * runWithService with its context and AuthService, and b(Status) builds the result used when the
 * request fails.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzpm;
import com.pnf.dex2jar0;

abstract class ProxyRequestTask extends zzpm.a {
  public ProxyRequestTask(GoogleApiClient client) {
    super(AuthApis.PROXY_API, client);
  }

  protected ProxyApi.ProxyResult createFailedResult(Status status) {
    return new ProxyResultImpl(status);
  }

  protected final void doExecute(AuthClient client) throws RemoteException {
    dex2jar0.b(dex2jar0.a() ? 1 : 0);
    // Passes client.h() as the context and client.m() cast to AuthService. This assumes the client
    // is already connected.
    runWithService(client.h(), (AuthService)client.m());
  }

  protected abstract void runWithService(Context context, AuthService service) throws RemoteException;

  @Override
  protected void a(Api.zzb client) throws RemoteException {
    // A client that is not an AuthClient throws ClassCastException.
    doExecute((AuthClient) client);
  }

  @Override
  protected Result b(Status status) {
    return createFailedResult(status);
  }

}
