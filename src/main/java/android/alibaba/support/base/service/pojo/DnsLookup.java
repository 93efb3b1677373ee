/*
 * Result of a host lookup: a list of weighted IP entries plus a step size.
 */
package android.alibaba.support.base.service.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class DnsLookup implements Serializable {

    public ArrayList<IpWeight> ipList;
    /**
     * Defaults to 1 when it is not set.
     */
    public int weightReductionStepSize = 1;

}
