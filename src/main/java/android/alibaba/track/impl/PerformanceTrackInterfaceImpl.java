/*
 * Reports app start-up time to AppMonitor. init registers an "App"/"StartUp" metric with one
 * measure and one dimension, and each onCommitAppStartUp call commits a value against that metric,
 * so init has to run before any commit.
 */
package android.alibaba.track.impl;

import android.alibaba.track.base.PerformanceTrackInterface;
import android.app.Application;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.pnf.dex2jar2;

/**
 * @see PerformanceTrackInterface
 */

public class PerformanceTrackInterfaceImpl extends PerformanceTrackInterface {

    @Override
    public void init(Application application) {
        registerAppStartUpTrackOnMotu();
    }

    private void registerAppStartUpTrackOnMotu() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The dimension and measure names registered here are the same strings that
        // onCommitAppStartUp fills in.
        DimensionSet dimensions = DimensionSet.create().addDimension("ColdStart");
        AppMonitor.register("App", "StartUp", MeasureSet.create().addMeasureName("AppStartUpTime"),
                dimensions);
    }

    @Override
    public void onCommitAppStartUp(boolean coldStart, long time) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        // The flag is stored as text, so a cold start is recorded as "true" and a warm start as
        // "false".
        dimensionValueSet.setValue("ColdStart", Boolean.toString(coldStart));

        MeasureValueSet measureValueSet = MeasureValueSet.obtain();
        measureValueSet.putValue("AppStartUpTime", time);

        AppMonitor.Stat.commit("App", "StartUp", dimensionValueSet, measureValueSet);

    }

    @Override
    public void clear() {

    }


}
