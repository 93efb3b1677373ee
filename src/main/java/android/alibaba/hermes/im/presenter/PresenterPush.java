/*
 * Declares onResume and onDestroy callbacks for push-messaging presenters to implement.
 */
package android.alibaba.hermes.im.presenter;

/**
 * 消息推送功能接口
 * 
 */
public interface PresenterPush {

    void onResume();

    void onDestroy();

}
