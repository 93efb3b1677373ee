/*
 * Binds to a remote service through the zzk base class, passing 74 to its constructor. The base
 * class reads the bind action from a() and the interface descriptor from b(), and it turns the
 * connected binder into a typed interface through b(IBinder), which goes through
 * toAccountActivationService.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzk;

public class AccountActivationStateClient extends zzk {
  public AccountActivationStateClient(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
    super(context, looper, 74, clientSettings, callbacks, listener);
  }

  /**
   * Delegates to the stub's asInterface, so a same-process binder comes back as its own local
   * object and any other binder is wrapped in a proxy.
   */
  protected AccountActivationStateService toAccountActivationService(IBinder binder) {
    return AccountActivationStateService.AccountActivationStateServiceStub.asInterface(binder);
  }

  // Action used to bind the account activation state service
  @Override
  @NonNull
  protected String a() {
    return "com.google.android.gms.auth.api.accountactivationstate.START";
  }

  @Override
  protected IInterface b(IBinder binder) {
    return toAccountActivationService(binder);
  }

  // Interface descriptor of the remote service
  @Override
  @NonNull
  protected String b() {
    return "com.google.android.gms.auth.api.accountactivationstate.internal.IAccountActivationStateService";
  }
}
