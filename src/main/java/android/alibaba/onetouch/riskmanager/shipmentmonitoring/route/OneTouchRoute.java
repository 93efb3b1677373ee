/*
 * Declares an interface with no members, so it adds no methods to any type that implements it.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.route;

public interface OneTouchRoute {
}
