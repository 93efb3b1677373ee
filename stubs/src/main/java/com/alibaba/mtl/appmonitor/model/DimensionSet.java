// Stand-in for the AppMonitor SDK's com.alibaba.mtl.appmonitor.model.DimensionSet (the dimension names a monitor point declares).
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DimensionSet {
    private final List<String> mNames = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !mNames.contains(name)) {
            mNames.add(name);
        }
        return this;
    }

    public List<String> getDimensions() {
        return Collections.unmodifiableList(mNames);
    }

    /** True when every declared dimension has a value in the set. */
    public boolean valid(DimensionValueSet values) {
        for (String name : mNames) {
            if (values == null || !values.containValue(name)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return mNames.toString();
    }
}
