/*
 * Gives the network layer fixed connection settings for one server IP. Each getter logs its value
 * under the tag given at construction.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.AccsUtil;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;

import unnamed.EventData;

/**
 * ACCS connection strategy
 */
public class InternalConnStrategy implements IConnStrategy {

	/**
	 * Used as-is by getPort, so every strategy connects on the same port.
	 */
	public static final int ACCS_PORT = 443;
	/**
	 * 45 * 1000 = 45000 milliseconds between heartbeats.
	 */
	public static final int ACCS_HEARTBEAT_INTERVAL = 45 * 1000;
	public static final int ACCS_REQ_TIMEOUT = 8 * 1000;    //单位 ms
	public static final int ACCS_CONNECT_TIMEOUT = 8 * 1000;  //单位 ms
	/**
	 * Returned by getRetryTimes.
	 */
	public static final int ACCS_RETRY_TIMES = 2;
	private final String ip;
	private final String tag;

	public InternalConnStrategy(String tag, String ip) {
		this.tag = tag;
		this.ip = ip != null? ip.trim(): ip;
	}
	
	@Override
	public String getIp() {
		AccsUtil.d(tag, " getIp-->>", ip);
		return ip;
	}

	@Override
	public int getPort() {
		AccsUtil.d(tag, " getPort-->>", String.valueOf(ACCS_PORT));
		return ACCS_PORT;
	}

	@Override
	public ConnType getConnType() {
		ConnType type = ConnType.H2_ACCS_0RTT;
		AccsUtil.d(tag, " getConnType-->>", String.valueOf(type));
		return type;
	}

	@Override
	public int getConnectionTimeout() {
		AccsUtil.d(tag, " getConnectionTimeout-->>", String.valueOf(ACCS_CONNECT_TIMEOUT));
		return ACCS_CONNECT_TIMEOUT;
	}

	@Override
	public int getReadTimeout() {
		AccsUtil.d(tag, " getReadTimeout-->>", String.valueOf(ACCS_REQ_TIMEOUT));
		return ACCS_REQ_TIMEOUT;
	}

	@Override
	public int getRetryTimes() {
		AccsUtil.d(tag, " getRetryTimes-->>", String.valueOf(ACCS_RETRY_TIMES));
		return ACCS_RETRY_TIMES;
	}

	@Override
	public int getHeartbeat() {
		AccsUtil.d(tag, " getHeartbeat-->>", String.valueOf(ACCS_HEARTBEAT_INTERVAL));
		return ACCS_HEARTBEAT_INTERVAL;
	}

	@Override
	public boolean isNeedAuth() {
		AccsUtil.d(tag, " isNeedAuth-->>", String.valueOf(true));
		return true;
	}

	/**
	 * Always reports available. Availability is tracked separately by
	 * ConnStrategyCenter.putAserverIp.
	 */
	@Override
	public boolean isAvailable() {
		AccsUtil.d(tag, " isAvailable-->>", String.valueOf(true));
		return true;
	}

	@Override
	public void notifyEvent(EventType eventType, EventData eventData) {
		// Only logs the event. eventData must not be null here, because its code and message are
		// read directly.
		AccsUtil.d(tag, " notifyEvent-->>", String.valueOf(eventType), ", errorCode: ", "" + eventData.code, ", errorMsg: ", eventData.message);
	}
}
