package android.alibaba.track.base;

import android.alibaba.track.base.callback.business.IChannelChangeCallback;
import android.alibaba.track.base.callback.business.IFirebaseLogEventCallback;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;

import unnamed.RuntimeModule;

/**
 * 业务打点接口，应用中存在的业务
 */
public abstract class BusinessTrackInterface extends RuntimeModule {

    /**
     * 获取当前实现实例
     *
     * @return 实例
     */
    public static BusinessTrackInterface getInstance() {
        // Passes this abstract type, not an implementation class, as the lookup key, so callers
        // get whichever implementation is bound to BusinessTrackInterface and never need to name
        // it.
        return getInterfaceInstance(BusinessTrackInterface.class);
    }

    /**
     * 设置切换流量的回调
     */
    public abstract void setChannelChangeCallback(IChannelChangeCallback callback);

    /**
     * 获取当前切换流量的回调
     *
     * @return 回调接口
     */
    public abstract IChannelChangeCallback getChannelChangeCallback();

    /**
     * 设置SPMId回调
     */
    public abstract void setSPMIdCallback(ISPMIdCallback callback);

    /**
     * 获取SPMId回调
     *
     * @return null or callback
     */
    public abstract ISPMIdCallback getSPMIdCallback();

    /**
     * 获取firebase 打点回调
     */
    public abstract IFirebaseLogEventCallback getFirebaseLogEventCallback();

    /**
     * 设置firebase 打点回调
     */
    public abstract void setFirebaseLogEventBallback(IFirebaseLogEventCallback callback);

    /**
     * 用户进入页面
     *
     * @param page 页面
     * @param info 页面信息
     * @param map  参数
     */
    public abstract void onPageEnter(Object page, TrackPageInfo info, TrackMap map);

    /**
     * 用户从页面推出
     *
     * @param page 页面
     * @param info 页面信息
     * @param map  参数
     */
    public abstract void onPageLeave(Object page, TrackPageInfo info, TrackMap map);

    /**
     * 用户有点击行为
     *
     * @param info      页面信息
     * @param id        click id  可以为控件id
     * @param param     可选参数
     * @param eventCode 延伸事件可以可以传入0
     */
    public abstract void onClickEvent(TrackPageInfo info, String id, TrackMap param, int eventCode);

    /**
     * 用户有点击行为
     *
     * @param info  页面信息
     * @param id    click id  可以为控件id
     * @param param 可选参数
     */
    public abstract void onClickEvent(TrackPageInfo info, String id, TrackMap param);

    /**
     * 记录自定义打点事件
     */
    public abstract void onCustomEvent(String id, TrackMap paramMap);


    /**
     * 用户注册
     */
    public abstract void onUserRegister(String id);

    /**
     * 用户更新
     */
    public abstract void onUserUpdate(String id);

    /**
     * 清理
     */
    public abstract void clear();
}
