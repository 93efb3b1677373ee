/*
 * Application class for the risk-manager module; it inherits all setup unchanged.
 */
package android.alibaba.onetouch.riskmanager;

import android.alibaba.support.ApplicationAliSourcingSupport;

public class ApplicationOneTouchRiskManager extends ApplicationAliSourcingSupport {

}
