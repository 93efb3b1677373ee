/*
 * Declares an empty public class that holds no state and no behavior.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder;

public class TemplateKeyValueEditVH {

}
