/*
 * Concrete monitoring module with no behaviour: init and clear are both empty, so nothing is
 * registered or released.
 */
package android.alibaba.track.impl;

import android.alibaba.track.base.MonitorTrackInterface;
import android.app.Application;

/**
 * @see MonitorTrackInterface
 */
public class MonitorTrackInterfaceImpl extends MonitorTrackInterface {

    @Override
    public void init(Application application) {
    }

    @Override
    public void clear() {

    }
}
