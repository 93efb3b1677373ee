/*
 * Turns a request URL into the facts the HTTP engines use to pick a transport: the service name
 * after a known path marker, whether the host is in the static SPDY host set, the SPDY decision, a
 * possible http-to-https rewrite, the port and a "0"/"1" scheme flag. All the work happens in the
 * constructor, which reads the static host sets plus SpdyEngine and NetworkSwitches state, so
 * hosts must be registered before instances are built. Any exception inside is logged and leaves
 * the fields as far as they got, not propagated.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.intl.android.network.http.io.SpdyEngine;
import com.pnf.dex2jar0;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;

/**
 * 统一的URL包装。
 * 包含了spdy支持、https转换等判断
 */
@Deprecated
public class ConnectUrl {
	public static final String DEFAULT_VALUE = "default";
	
	private static final String TAG="ConnectUrl";
	
	/**
	 * 请求的url，需要时会被转换成https
	 */
	public String originalUrl = null;
	
	/**
	 * serviceName 取自 ali.intl.mobile/ 或 system.oauth2/ 之后的第一段路径
	 */
	public String serviceName = null;
	
	/**
	 * host是否在支持spdy的列表中
	 */
	public boolean secureHost = false;
	
	/**
	 * 	host支持spdy并且有serviceName时为true
	 */
	public boolean hasService = false;
	
	/**
	 * https时为1，http时为0
	 */
	public String flag = "1";
	
	/**
	 * 根据url构建URL的一个对象
	 */
	public URL url = null;
	
	/**
	 *  最终使用spdy传输，默认不是这个协议，只有在能够支持的时候才会打开 
	 */
	public boolean useSpdy = false;
	
	public String extra = null;
	
	public boolean unknownFlag = false;

	/**
	 * 端口
	 */
	public int port = 443;

	/**
	 * Starts as "default" and gains one tag per reason SPDY is off; an old SDK plus an unlisted
	 * host gives "default-sdk-ad-".
	 */
	public String downgradeReason = DEFAULT_VALUE;//降级的原因
	
	/**
	 * 受信任的host列表
	 */
	private static Set<String> sTrustedHosts = new HashSet<String>();
			
	/**
	 * 支持spdy请求的host列表
	 */
	public static Set<String> sSecureHosts = new HashSet<String>();
	
	/**
	 * 添加受信任的Host
	 * @param host
	 */
	public static void addTrustedHost(String host) {
		sTrustedHosts.add(host);
	}
	
	public static void addSecureHost(String host) {
		sSecureHosts.add(host);
	}
	
	/**
	 * 	根据url来在这里判定是否支持spdy功能的请求
	 * 并填充相应的信息
	 * @param url
	 */
	public ConnectUrl(String url) {
		try {
			// A null url makes Assert throw; the catch below swallows it, url stays null, and
			// isHttps and isTrustedHost then return false.
			Assert.assertNotNull("url is empty!", url);
			
			originalUrl = url;
			// serviceName is taken from the URL before any https rewrite.
			serviceName = extractServiceName(originalUrl,null);
			
			this.url = new URL(originalUrl);
			
			hasService = false;
			//判定当前的host是否支持spdy
			secureHost = sSecureHosts.contains(this.url.getHost());
			if(secureHost && serviceName != null) hasService = true;
			
			//判断是否高版本的API
			boolean sdk16 = Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
			
			
			if(!sdk16) downgradeReason += "-sdk-";
			if(!SpdyEngine.isEnabled()) downgradeReason += "es-";
			if(SpdyEngine.isDowngraded()) downgradeReason += "dd-";
			if(!secureHost) downgradeReason += "ad-";
			if(serviceName ==null) downgradeReason += "api-";
			
			Logger2.info(TAG, "downgrade:" + downgradeReason + " url:" + this.originalUrl);
			
			// SPDY needs the engine enabled and not downgraded, a listed host with a service name,
			// and API 16 or later.
			useSpdy = SpdyEngine.isEnabled() && !SpdyEngine.isDowngraded() && hasService
					&& sdk16;
			
			//需要时转换到https上去
			String host = this.url.getHost();
			if(SpdyEngine.upgradeToHttps && !this.originalUrl.startsWith("https") && secureHost)
			{
				this.originalUrl = this.originalUrl.replaceFirst("http", "https");
				this.url = new URL(this.originalUrl);
			}
			// Second upgrade path, independent of the first; the startsWith check keeps an already
			// rewritten URL from being rewritten twice.
			if(NetworkSwitches.isHttpsUpgradeEnabled() && !this.originalUrl.startsWith("https")) {
				//host匹配列表中的后缀时转换到https
				for(String item : NetworkSwitches.getHttpsHostSuffixes()) {
					if(host.endsWith(item)) {
						this.originalUrl = this.originalUrl.replaceFirst("http", "https");
						this.url = new URL(this.originalUrl);
						break;
					}
				}
			}
			
			// Port follows the final scheme only: https keeps 443, http gets 80 and flag "0"; an
			// explicit port in the URL is not consulted.
			port = 443;
			//http使用80端口
			if ("http".equals(this.url.getProtocol())) {
				flag = "0";
				port = 80;
			}
			
		} catch(Exception ex) {
			Logger2.error(TAG, "build ConnectUrl failed");
		}
	}
	
	public static ConnectUrl create(String url) {
		return new ConnectUrl(url);
	}
	
	/**
	 * 返回serviceName，没有时返回默认值
	 * @param defaultName
	 * @return
	 */
	public String getServiceName(String defaultName) {
		// An empty serviceName counts as missing, like null.
		return (serviceName != null && serviceName.length() != 0)? serviceName :  defaultName;
	}
	
	/**
	 * 判定当前自己的URL是否属于受信任的HOST。
	 * @return
	 */
	public boolean isTrustedHost() {
		 dex2jar0.b(dex2jar0.a() ? 1 : 0);
		 if (url != null) {
			String host = this.url.getHost();
			// TextUtils.equals gives an exact, case-sensitive match, so no suffix or subdomain
			// matching happens here.
			for(String trusted : sTrustedHosts) {
				if(TextUtils.equals(host, trusted)) {
					return true;
				}
			}
		 }
		 return false;
	}
	
	public boolean isHttps() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		return this.url != null && TextUtils.equals(this.url.getProtocol(), "https");
	}
	
	public boolean isTrustedHttps() {
		return isTrustedHost() && isHttps();
	}
	
	/**
	 * 从url里解析出相应的serviceName信息，解析不到时返回defaultVal
	 * @param url
	 * @return
	 */
	public static String extractServiceName(String url,String defaultVal) {
		String serviceName = defaultVal;
		
		//url如果有问题，就直接略过
		if(url != null && url.length() != 0) {
			// Looks for "ali.intl.mobile/" and falls back to "system.oauth2/"; index 0 counts as
			// not found, so a marker at the very start of the string is ignored.
			int indexTmp = url.indexOf("ali.intl.mobile/");
			
			if (indexTmp <= 0) {
				indexTmp = url.indexOf("system.oauth2/");
			}

			if (indexTmp > 0) {
				String path = url.substring(indexTmp);
				if (path != null && path.length() != 0) {
					// "ali.intl.mobile/order/list" splits into ["ali.intl.mobile","order","list"],
					// so serviceName is "order"; a trailing marker splits to one element and
					// defaultVal is kept.
					String[] tmpStr = path.split("/");

					if (tmpStr != null && tmpStr.length >= 2) {
						serviceName = tmpStr[1];
					}
				}
			}
		}
		
						
		return serviceName;
	}
}
