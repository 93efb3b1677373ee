/*
 * Picks a transport for each request: SpdyEngine when ConnectUrl marks the host secure and SPDY
 * usable, otherwise HttpRequestClient with the downgrade reason. GET first folds the parameters
 * into the URL through DefaultHttpEngine.buildUrl; POST sends them separately to whichever
 * transport is chosen.
 */
package unnamed;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.engine.HttpEngine;
import com.alibaba.intl.android.network.http.io.SpdyEngine;
import com.pnf.dex2jar3;

public class SpdyHttpEngine implements HttpEngine
{
	@Override
	public HttpResponse get(HttpRequest request) throws ServerStatusException,
			InvokeException
	{
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		String fullUrl = DefaultHttpEngine.buildUrl(request.getUrl(), request.getParameters());
		ConnectUrl url = ConnectUrl.create(fullUrl);
		// useSpdy and secureHost are fixed when ConnectUrl is built, so this choice reflects
		// SpdyEngine state at that moment.
		if(url.secureHost && url.useSpdy)
		{
			return SpdyEngine.get(url);
		}else{
			return HttpRequestClient.get(url, url.downgradeReason);
		}
	}

	@Override
	public HttpResponse post(HttpRequest request) throws InvokeException,
			ServerStatusException
	{
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		ConnectUrl connect = ConnectUrl.create(request.getUrl());
		if(connect.secureHost && connect.useSpdy)
		{
			return SpdyEngine.post(connect, request.getParameters());
		}else{
			return HttpRequestClient.post(connect, request.getParameters(), connect.downgradeReason);
		}
	}

}
