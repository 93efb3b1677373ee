/*
 * Application class for the order module; it adds nothing to ApplicationAliSourcingSupport.
 */
package android.alibaba.onetouch.order;

import android.alibaba.support.ApplicationAliSourcingSupport;

public class ApplicationOneTouchOrder extends ApplicationAliSourcingSupport {
}
