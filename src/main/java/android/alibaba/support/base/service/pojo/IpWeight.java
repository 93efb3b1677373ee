/*
 * One IP address paired with an integer weight; weight defaults to 0.
 */
package android.alibaba.support.base.service.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class IpWeight implements Serializable {

    public String ip;
    public int weight;

}
