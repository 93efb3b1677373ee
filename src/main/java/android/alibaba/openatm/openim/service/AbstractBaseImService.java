package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import android.alibaba.openatm.openim.factory.YWMessageFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.pnf.dex2jar2;

public abstract class AbstractBaseImService {

    private OpenImContext mOpenImContext;
    private YWMessageFactory mYWMessageFactory;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AbstractBaseImService(OpenImContext openImContext) {
        mOpenImContext = openImContext;
        mYWMessageFactory = new YWMessageFactory();
    }

    public OpenImContext getOpenImContext() {
        return mOpenImContext;
    }

    public YWMessageFactory getYWMessageFactory() {
        return mYWMessageFactory;
    }
    /**
     * 获取用户
     * @param userId 格式:appKey:userId
     */
    public ImUser getUser(String userId) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        IYWContact contact = getOpenImContext().getImCore().getLoginHelper().getContact(userId);
        return WxImUserFactory.getInstance().createContact(contact);
    }
    /**
     * 获取用户
     * @param appKey IM的appKey
     * @param userId IM帐号
     */
    public ImUser getUser(String appKey,String userId) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        IYWContact contact = getOpenImContext().getImCore().getLoginHelper().findContact(appKey,userId);
        return WxImUserFactory.getInstance().createContact(contact);
    }
    /**
     * 获取群
     */
    public ImUser getTribe(String tribeId) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        YWTribe ywTribe = getOpenImContext().getImCore().getTribeService().getTribe(Long.parseLong(tribeId));
        return WxImUserFactory.getInstance().createTribe(ywTribe);
    }

    public void post(Runnable run) {
        mHandler.post(run);
    }

}
