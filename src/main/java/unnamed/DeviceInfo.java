package unnamed;

/**
 * The push channel's registration of this device (PushClient.registerDevice): the device id the
 * push server gave it and the device's uuid.
 */
public class DeviceInfo {
    public String deviceId;
    public String uuid;
}
