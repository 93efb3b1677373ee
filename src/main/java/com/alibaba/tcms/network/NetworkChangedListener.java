package com.alibaba.tcms.network;

/**
 * Told when the device's network link changes kind.
 */
public interface NetworkChangedListener {

    void changeNetwork(CommuType type);
}
