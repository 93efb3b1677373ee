/*
 * Connects to an auth service through the zzk base class, passing 16 to its constructor, and wraps
 * the binder as an AuthService. The base class obtains the bind action, the descriptor and a
 * Bundle of extras through the overridden a(), b() and c().
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzk;
import com.pnf.dex2jar0;

public final class AuthClient extends zzk {
  private final Bundle extras;
  public AuthClient(Context context, Looper looper, ClientSettings clientSettings, AuthOptions extras, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
    super(context, looper, 16, clientSettings, callbacks, listener);
    // Null options become an empty Bundle, so c() never returns null.
    this.extras = extras == null ? new Bundle() : extras.toBundle();
  }

  protected AuthService toAuthService(IBinder binder) {
    return AuthService.AuthServiceStub.asInterface(binder);
  }

  @Override
  protected String a() {
    return "com.google.android.gms.auth.service.START";
  }

  @Override
  protected IInterface b(IBinder binder) {
    return this.toAuthService(binder);
  }

  @Override
  protected String b() {
    return "com.google.android.gms.auth.api.internal.IAuthService";
  }

  @Override
  protected Bundle c() {
    return this.extras;
  }

  // True when an account is set and scopes exist for the auth API
  @Override
  public boolean zzafk() {
    dex2jar0.b(dex2jar0.a() ? 1 : 0);
    ClientSettings settings = this.p();
    // isEmpty treats both null and "" as having no account. Scopes registered for PROXY_API must
    // also be non-empty for this to return true.
    return !TextUtils.isEmpty(settings.getAccountName()) && !settings.getScopesFor(AuthApis.PROXY_API).isEmpty();
  }

}
