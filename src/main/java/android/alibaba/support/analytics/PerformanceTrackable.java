package android.alibaba.support.analytics;

/**
 * Callbacks a page reports at each loading stage. The start and finished pairs bracket cache
 * reads, network requests and rendering.
 */
public interface PerformanceTrackable {

	/**
	 * 获取当前页面名称
	 */
	public String getPerformancePageName();

	/**
	 * 页面创建
	 * 
	 * @param currentPageName
	 *            当前页面名称
	 */
	public void onNextPageStart(String currentPageName);

	/**
	 * 缓存读取开始
	 */
	public void onReadCacheStart();

	/**
	 * 缓存读取完成
	 */
	public void onReadCacheFinished();

	/**
	 * 网络请求开始
	 */
	public void onRequestNetStart();

	/**
	 * 网络请求结束
	 */
	public void onRequestNetFinished();

	/**
	 * 渲染数据开始
	 */
	public void onRenderStart();

	/**
	 * 渲染数据结束
	 */
	public void onRenderFinished();
	
	/**
	 * 页面加载完成(view)
	 */
	public void onPageLoadFinished();
	
	/**
	 * 页面就绪状态(onCreate 结束)
	 */
	public void onPageReady();

}
