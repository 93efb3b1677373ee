/*
 * Plain holder of device-level values, all kept as strings and filled by getUserDeviceInfo. It
 * carries hardware identifiers such as IMEI and IMSI alongside OS, locale, memory and storage
 * figures.
 */
package android.alibaba.support.voc.pojo;

public class DeviceInfo {
    public String displayOs;
    public String imsi;
    public String brand;
    public String isRoot;
    public String totalMemory;
    public String country;
    public String deviceId;
    public String rom;
    public String availableMemory;
    public String cpu;
    public String resolution;
    public String utdid;
    public String sdAvailableSize;
    public String platform;
    public String sdTotalSize;
    public String language;
    public String osVersion;
    public String imei;
    public String os;
    public String model;
}
