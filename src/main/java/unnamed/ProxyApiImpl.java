/*
 * Runs a proxy request through a GoogleApiClient. A ProxyRequestTask is queued with the client,
 * and once the task runs on the connected AuthService it sends the request with a callback. That
 * callback completes the task with a ProxyResultImpl.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.pnf.dex2jar0;
import com.pnf.dex2jar3;

public class ProxyApiImpl implements ProxyApi {
  @Override
  public PendingResult<ProxyApi.ProxyResult> performProxyRequest(GoogleApiClient client, ProxyRequest request) {
    Preconditions.checkNotNull(client);
    Preconditions.checkNotNull(request);
    // Hands the task to client.b and returns its PendingResult to the caller.
    return client.b(new ProxyRequestTask(client) {
      @Override
      protected void runWithService(Context context, AuthService service) throws RemoteException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Only onResponse is overridden, so a failure callback still throws
        // UnsupportedOperationException from the base class.
        service.sendProxyRequest(new UnsupportedAuthCallback() {
          @Override
          public void onResponse(ProxyResponse response) {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            // Calls the enclosing task's b to complete it with a result that carries the response.
            b(new ProxyResultImpl(response));
          }
        }, request);
      }
    });
  }
}
