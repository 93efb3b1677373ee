package unnamed;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;

/**
 * A tribe listener that also hears each change of a tribe's settings (such as @all) at once,
 * before it is stored.
 */
public interface TribeInfoListener extends IYWTribeChangeListener {

    void notifyTribeInfo(YWTribe tribe);
}
