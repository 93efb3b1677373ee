/*
 * A lazily created shared instance holds one route string of page track ids joined by "&". The
 * tracker clears it when the start id arrives, then appends each entered page's id.
 */
package android.alibaba.support.analytics;

import android.text.TextUtils;

public class PageRouteUtil {
	
	private static PageRouteUtil mInstance;
	private static final String mSeparator = "&";
	/** 页面路径起始地 */
	private static final String mRouteStartPage = "B01";
	private String mPageRoute = "";
	
	public static PageRouteUtil getInstance() {
		if (mInstance == null) {
			mInstance = new PageRouteUtil();
		}
		
		return mInstance;
	}
	
	public void addShortPageId(String pageTrackId) {
		
		if (TextUtils.isEmpty(mPageRoute)) {
			mPageRoute = pageTrackId;
		} else {
			// For example, "B01" then "X" gives "B01&X".
			mPageRoute += mSeparator + pageTrackId;
		}
	}
	
	public void initPageRoute() {
		
		mPageRoute = "";
	}
	
	public String getPageRoute() {
		return mPageRoute;
	}
	
	public boolean ifRouteStartPage(String pageTrackId) {
		return mRouteStartPage.equals(pageTrackId);
	}
}
