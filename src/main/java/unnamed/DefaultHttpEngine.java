/*
 * Sends every request through HttpRequestClient, never SPDY. GET folds the parameters into the URL
 * query before wrapping it in ConnectUrl, while POST wraps the URL unchanged and passes the
 * parameters separately; both hand over the ConnectUrl's downgradeReason.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.engine.HttpEngine;
import com.pnf.dex2jar3;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpEngine implements HttpEngine
{

	@Override
	public HttpResponse get(HttpRequest request) throws ServerStatusException,
			InvokeException
	{
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		String fullUrl = buildUrl(request.getUrl(), request.getParameters());
		ConnectUrl url = ConnectUrl.create(fullUrl);
		
		return HttpRequestClient.get(url, url.downgradeReason);
	}

	@Override
	public HttpResponse post(HttpRequest request) throws InvokeException,
			ServerStatusException
	{
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		ConnectUrl connect = ConnectUrl.create(request.getUrl());		
		
		return HttpRequestClient.post(connect, request.getParameters(), connect.downgradeReason);
	}

	/**
	 * Values are appended without URL encoding; "a?x=1" with {y=2} gives "a?x=1&y=2", and an empty
	 * map leaves "a?" with its separator; map order decides parameter order.
	 */
	public static String buildUrl(String url, HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(url);
		
		if(!url.endsWith("?") && !url.endsWith("&")) {
			builder.append(url.contains("?") ? "&" : "?");
		}
		
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.append(entry.getKey());
			builder.append("=");
			builder.append(entry.getValue());
			builder.append("&");
		}
		
		String result  = builder.toString();
		// Drops the single "&" the loop leaves after the last pair.
		if(!TextUtils.isEmpty(result) && result.endsWith("&")) {
			result = result.substring(0, result.length() - 1);
		}
		
		return result;
	}
}
