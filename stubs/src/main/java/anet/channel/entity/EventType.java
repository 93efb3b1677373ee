// Stand-in for the AWCN network SDK (anet): connection events.
package anet.channel.entity;

public enum EventType {
    CONNECTED, DISCONNECTED, CONNECT_FAIL, AUTH_SUCC, AUTH_FAIL, PING_SEND, PING_TIMEOUT, HORSE_RIDE
}
