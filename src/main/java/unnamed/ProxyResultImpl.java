/*
 * Holds the outcome of a proxy request: either a response with status Status.a, or a bare status
 * with no response.
 */
package unnamed;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.google.android.gms.common.api.Status;

public class ProxyResultImpl implements ProxyApi.ProxyResult {

  private ProxyResponse response;
  private Status status;

  public ProxyResultImpl(ProxyResponse response) {
    this.response = response;
    this.status = Status.a;
  }

  public ProxyResultImpl(Status status) {
    // The response stays null here, so callers must check the status before reading it.
    this.status = status;
  }

  @Override
  public ProxyResponse getResponse() {
    return response;
  }

  @Override
  public Status getStatus() {
    return status;
  }
}
