/*
 * Holds access type, local IP and network speed as strings; getUserDeviceInfo sets only the first
 * two.
 */
package android.alibaba.support.voc.pojo;

public class NetworkInfo {
    public String ip;
    public String accessType;
    public String networkSpeed;
}
