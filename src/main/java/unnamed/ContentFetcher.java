/*
 * Loads template text for a URI, URL or asset on a background executor and reports the outcome
 * through observer callbacks instead of return values. dispatchFetch picks the route by scheme:
 * http and https go to fetchFromNetwork, and any other scheme that is present, "file" or not, is
 * read by loadLocalFile. The network route may first report a cached copy, then sends a GET
 * through the Weex HTTP adapter, follows at most one redirect and stores a successful body in the
 * cache. The instance holds only the fixed scheme list, and its one instance is reached through
 * getInstance.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.contentfetcher.ContentFetcherObserver;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.utils.WXFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentFetcher {
	/**
	 * Query parameter whose non-empty value replaces the requested URL as the address that is
	 * checked, fetched and cached.
	 */
	private static final String TPL_PARAM = "_wx_tpl";
	/**
	 * The one supported scheme read locally; schemes outside the list also end up on the local
	 * route.
	 */
	private final String defaultScheme = "file";
	private final ArrayList<String> supportedSchemes;
	
	private ContentFetcher() {
		supportedSchemes = new ArrayList<String>();
		supportedSchemes.add("http");
		supportedSchemes.add("https");
		supportedSchemes.add("file");
	}
	
	/**
	 * The JVM creates the instance the first time getInstance touches this holder class, and class
	 * initialization yields a single instance.
	 */
	private static class InstanceHolder {
		private static final ContentFetcher instance = new ContentFetcher();
	}
	
	public static ContentFetcher getInstance() {
		return InstanceHolder.instance;
	}
	
	private void executeTask(Runnable task) {
		PriorityThreadExecutor.getInstance().submit(task);
	}
	
	public void fetchAsset(final Context context, final String url, final ContentFetcherObserver observer) {
        
        executeTask(new Runnable() {

            @Override
            public void run() {
                
            	try {
					
					FetchResult rst = new FetchResult(true);
					
					rst.rawUri = "file://assets/" + url;
					rst.url = rst.rawUri;
					rst.uri = url;
					rst.content = WXFileUtils.loadAsset(url, context);
					
					if(observer != null) {
						observer.onFetchContentSuccess(rst);
					}
					
				} catch (Throwable e) {
					e.printStackTrace();
					if(observer != null) {
						observer.onFetchFromUnsupportAddress(url);
					}
				}

            }
            
        });
	}
	
	public void fetchUrl(Context context, String url, ContentFetcherObserver observer) {
		fetchUrlWithCache(context, url, true, observer);
	}
	
	/**
	 * A null url throws on the caller's thread. A parse failure is reported to the observer
	 * instead, and then nothing is dispatched.
	 */
	public void fetchUrlWithCache(Context context, String url, boolean useCache, ContentFetcherObserver observer) {
		if(url == null) {
			throw new IllegalArgumentException("Argument url value cannot be null");
		}
		
		Uri uri = null;
		try {
		   uri = Uri.parse(url);
		} catch(Throwable e) {
			e.printStackTrace();
			
			if(observer != null) {
				observer.onFetchFromUnsupportAddress(url);
			}
			
		}
		
		if(uri != null) {
			dispatchFetch(context, uri, useCache, observer);
		}
		
	}
	
	public void fetchUri(Context context, Uri uri, ContentFetcherObserver observer) {
		dispatchFetch(context, uri, true, observer);
	}
	
	public void dispatchFetch(final Context context, final Uri uri, final boolean useCache, final ContentFetcherObserver observer) {
		if(uri == null) {
			throw new IllegalArgumentException("Argument uri value cannot be null");
		}
		
		
		String scheme = uri.getScheme();
		if(scheme == null) {
			if(observer != null) {
				observer.onFetchFromUnsupportAddress(uri.toString());
			}
			return;
		}
		
		// Lowercasing lets "HTTPS" match the list entry.
		scheme = scheme.toLowerCase();
		boolean fromNetwork = this.supportedSchemes.contains(scheme) && !defaultScheme.equals(scheme);
				
		executeTask(fromNetwork ? new Runnable() {

			@Override
			public void run() {
				fetchFromNetwork(context, uri, useCache, observer);
			}
			
		} : new Runnable() {
			
			@Override
			public void run() {
				
				// A null result (nothing found) and an IOException both become
				// onFetchFromUnsupportAddress; other exceptions are not caught here.
				try {
				    FetchResult rst = loadLocalFile(context, uri);
				    if(observer != null) {
				    	if(rst == null) {
				    		observer.onFetchFromUnsupportAddress(uri.toString());
				    	} else {
				    		observer.onFetchContentSuccess(rst);
				    	}
				    }
				} catch (IOException e) {
					if(observer != null) {
						observer.onFetchFromUnsupportAddress(uri.toString());
					}
				}

			}
			
		});

	}
	
	/**
	 * Tries an asset named by the path first, then a File named by the uri path, or by the full
	 * uri text when there is no path. Returns null when neither exists.
	 */
	private FetchResult loadLocalFile(Context context, Uri uri) throws IOException {
		BufferedReader reader = null;
		String urlText = uri.toString();
		String content = WXFileUtils.loadAsset(getPathFromUri(uri), context);
		if(content == null) {
		  File file = new File(uri.getPath() != null ? uri.getPath() : urlText);
		  if(!file.exists()){
			  return null;
		  }
		  try {
			final InputStream bais = new FileInputStream(file);
	        // available() only sizes the builder's first buffer; the loop below grows it as
	        // needed.
	        StringBuilder result = new StringBuilder(bais.available() + 10);  
	        reader = new BufferedReader(new InputStreamReader(bais));  
	        char[] data = new char[2048];  
	        int rsz = 0;  
	        while ((rsz = reader.read(data)) > 0) {  
	            result.append(data, 0, rsz);  
	        } 
	        content = result.toString();
		  } finally {
			 if(reader != null) {
				 try{
					 reader.close(); 
				 }catch(IOException e) {
					 
				 }
			 }
		  }
		}
		
		// Unlike the network route, uri is left unset here, and url and sourceUrl both hold the
		// full URI text.
		FetchResult rst = new FetchResult(true);
		rst.content = content;
		rst.rawUri = uri.toString();
		rst.url = urlText;
		rst.sourceUrl = urlText;
		return rst;
	}
	
	private String getPathFromUri(Uri uri) {
		// Only the first "/" is removed, so "/a/b" gives "a/b". A missing path gives "", which the
		// asset lookup receives as is.
		return (uri != null && uri.getPath() != null) ? uri.getPath().replaceFirst("/", "") : "";
	}
	
	/**
	 * Runs on the executor thread. The order matters: resolve the template URL, consult the
	 * caches, then send the request whose listener fills in the same result object.
	 */
	private void fetchFromNetwork(final Context context, final Uri uri, final boolean useCache, final ContentFetcherObserver observer) {
		String tplUrl = uri.getQueryParameter(TPL_PARAM);
		final String sourceUrl = uri.toString();
		if(TextUtils.isEmpty(tplUrl)) {
			tplUrl = sourceUrl;
		}
		
		final FetchResult result = new FetchResult(true);
		result.rawUri = uri.toString();
		result.uri = sourceUrl;
		result.url = tplUrl;
		result.sourceUrl = sourceUrl;
		
		
		if(useCache) {
			// A local package path counts as success at once: the observer gets the result with
			// content still null, and no request is sent.
			String localPath = ZipAppUtils.getLocPathByUrl(tplUrl);
			if(localPath != null) {
				if(observer != null) {
		    		observer.onFetchContentSuccess(result);
		    	}
				return;
			}
			
			// A cached body is reported early, but the request still goes out. The value stays in
			// result.content so onHttpFinish can compare it with the fresh body.
			final String cachedJSBundle = CacheManager.getInstance().getCachedValue(context, tplUrl);
			if(!TextUtils.isEmpty(cachedJSBundle)) {
				result.content = cachedJSBundle;
		    	if(observer != null) {
		    		observer.onFetchCacheSuccess(result);
		    	}
			}
		}
		
		final String finalUrl = tplUrl;
		WXRequest request = new WXRequest();
		request.url = finalUrl;
		request.method = "GET";
		WXSDKManager.getInstance().getIWXHttpAdapter().sendRequest(
				request, 
				new IWXHttpAdapter.OnHttpListener() {
					
					// This state belongs to one request. Because redirect reuses this listener,
					// the redirect's headers overwrite these fields.
					private int redirectCount = 0;
					private String charset = null;
					private String contentType = null;
					private int statusCode = -1;
					private String location = null;
					private String etag = null;
					
					@Override
					public void onHttpStart() {
						Logger2.debug("ContentFetcher.onHttpStart---->>", "");
					}
					
					// Looks the header up by the exact key given and returns only its first value.
					private String getHeader(Map<String, List<String>> headers, String headerName){
						List<String> values = headers.get(headerName);
						return (values != null && values.size() > 0) ? values.get(0) : null;
					}
					
					// For example, "text/javascript; charset=\"utf-8\"" gives utf-8, and an empty
					// charset value gives null.
					private String parseCharset(String type) {
						if(type == null) {
							return null;
						}
						for(String part : type.split(";")) {
							String p = part.trim();
							if(p.toLowerCase().startsWith("charset=")) {
								String value = p.substring(8).trim().replace("\"", "");
								return value.length() > 0 ? value : null;
							}
						}
						return null;
					}
					
					@Override
					public void onHeadersReceived(int ret,
							Map<String, List<String>> headers) {
						
						// statusCode stays -1 if the adapter finishes without ever delivering
						// headers.
						statusCode = ret;
						
						if(headers != null) {
							location = getHeader(headers, "Location");
							contentType = getHeader(headers, "Content-Type");
					        etag = getHeader(headers, "ETag");
					        charset = parseCharset(contentType);
						}
						
						if(Logger2.isDebugEnabled()) {
					     Logger2.debug("ContentFetcher.onHeadersReceived---->>", "statusCode:" + ret + ", headers: " + headers);
						}
					}
					
					@Override
					public void onHttpUploadProgress(int uploadProgress) {
						if(Logger2.isDebugEnabled()) {
					         Logger2.debug("ContentFetcher.onHttpUploadProgress---->>", "uploadProgress:" + uploadProgress);
						}
					}
					
					@Override
					public void onHttpResponseProgress(int loadedLength) {
						if(Logger2.isDebugEnabled()) {
					        Logger2.debug("ContentFetcher.onHttpResponseProgress---->>", "loadedLength:" + loadedLength);
						}
					}
					
					// Passing this same listener sends the redirected response's headers and
					// finish back into these methods.
					private void redirect() {
						WXRequest redirectRequest = new WXRequest();
						redirectRequest.url = location;
						redirectRequest.method = "GET";
						WXSDKManager.getInstance().getIWXHttpAdapter().sendRequest(
								redirectRequest, 
								this);
					}
					
					@Override
					public void onHttpFinish(WXResponse response) {
						if(Logger2.isDebugEnabled()) {
							Logger2.debug("ContentFetcher.onHttpFinish---->>", "");
						}
						
						
						// Only one 301 or 302 that has a Location is followed. If that redirect
						// answers 302 again, redirectCount is 1, so the code falls through and the
						// non-2xx branch reports an error.
						if(redirectCount <= 0 && (statusCode == 301 || statusCode == 302) && !TextUtils.isEmpty(location)) {
							redirect();
							redirectCount++;
							return;
						}
						
						if(statusCode >= 200 && statusCode <= 299) {
							
							 // With no charset in Content-Type, the body is decoded as UTF-8.
							 if(charset == null) {
								 charset = "UTF-8";
						     }
							 
							 String oldContent = result.content;
							 try {
								result.content = response.originalData == null ? "" : new String(response.originalData, charset);
							 } catch (UnsupportedEncodingException e) {
									
							 }
							 
							 // unchanged is true only when a cached copy was reported earlier and
							 // the new body equals it.
							 result.unchanged = oldContent != null && oldContent.equals(result.content);
							 
							 // The cache key is the template URL, the same key read earlier, and
							 // the ETag is stored along with it.
							 CacheManager.getInstance().putCache(context, finalUrl, etag, result.content);
							 
							 if(observer != null) {
								 observer.onFetchContentSuccess(result);
							 }
							 
						} else if(SystemUtils.isNetworkAvailable(context)) {
							if(observer != null) {
							    observer.onServiceUnavailable(sourceUrl, statusCode, response.errorMsg);
							}
						} else {
							
							if(observer != null) {
							    observer.onNetworkUnavailabe(sourceUrl);
							}
						}

					}
					
				}
				);
		}

}
