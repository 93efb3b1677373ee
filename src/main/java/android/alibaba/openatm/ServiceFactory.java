package android.alibaba.openatm;

/**
 * 创建Service
 *
 * open imsdk的service实现在open im模块中
 * @see android.alibaba.openatm.ImContext
 */
public interface ServiceFactory {
	<T> T getService(Class<T> service);
}
