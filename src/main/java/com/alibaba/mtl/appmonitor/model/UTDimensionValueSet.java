/*
 * Extends DimensionValueSet with a fixed set of LogField keys and reads the event id out of the
 * dimension values. Instances come from ObjectPool through obtainFromMap, with fill and clean
 * passing straight to the parent.
 */
package com.alibaba.mtl.appmonitor.model;

import com.alibaba.mtl.log.model.LogField;
import com.pnf.dex2jar3;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.IntParser;
import unnamed.ObjectPool;

public class UTDimensionValueSet extends DimensionValueSet {
    /**
     * Built once with PAGE, ARG1, ARG2, ARG3 and ARGS; the anonymous HashSet subclass is
     * Serializable, hence the serialVersionUID.
     */
    private static final Set<LogField> UT_FIELDS = new
            HashSet<LogField>() {

                private static final long serialVersionUID = 1L;

                {
                    this.add(LogField.PAGE);
                    this.add(LogField.ARG1);
                    this.add(LogField.ARG2);
                    this.add(LogField.ARG3);
                    this.add(LogField.ARGS);
                }
            };

    @Override
    public void fill(Object... args) {
        super.fill(args);
    }

    @Override
    public void clean() {
        super.clean();
    }

    public static UTDimensionValueSet obtainFromMap(Map<String, String> m){
        return ObjectPool.getInstance().poll(UTDimensionValueSet.class, m);
    }

    /**
     * Returns 0 when there is no dimension map, no EVENTID entry, or text that IntParser rejects
     * with NumberFormatException, so the result is never null.
     */
    public Integer getEventId(){
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        int evtId = 0;

        if(this.dimensionValues != null){
            String evtIdStr = this.dimensionValues.get(LogField.EVENTID.toString());
            if (evtIdStr != null){
                try {
                    evtId = IntParser.parseInt(evtIdStr);
                } catch (NumberFormatException e) {
                    evtId = 0;
                }
            }
        }

        return evtId;
    }

}
