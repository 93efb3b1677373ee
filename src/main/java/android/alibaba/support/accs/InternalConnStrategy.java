/*
 * Fixed connection settings for one ACCS gateway IP, built by ConnStrategyCenter for each IP it
 * holds: port 443, 8 s connect and read timeouts, 2 retries and a 45 s heartbeat. The connection
 * type is ACCS_0RTT and authentication is always required. Every getter logs its value with the
 * caller's tag before returning it.
 */
package android.alibaba.support.accs;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;

import unnamed.EventData;

/**
 * IConnStrategy impl.
 * 
 * 
 */
class InternalConnStrategy implements IConnStrategy {
	public static final int ACCS_PORT = 443;
	/**
	 * In milliseconds: 8 * 1000 = 8000 ms, the same as the read timeout.
	 */
	public static final int ACCS_CONNECT_TIMEOUT = 8 * 1000;
	public static final int ACCS_REQ_TIMEOUT = 8 * 1000;
	public static final int ACCS_RETRY_TIMES = 2;
	/**
	 * In milliseconds: 45 * 1000 = 45000 ms between heartbeats.
	 */
	public static final int ACCS_HEARTBEAT_INTERVAL = 45 * 1000;

	private final String ip;
	private final String tag;

	public InternalConnStrategy(String tag, String ip) {
		this.tag = tag;
		this.ip = ip == null ? ip : ip.trim();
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
		ConnType connType = ConnType.ACCS_0RTT;
		AccsUtil.d(tag, " getConnType-->>", String.valueOf(connType));
		return connType;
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

	@Override
	public boolean isAvailable() {
		AccsUtil.d(tag, " isAvailable-->>", String.valueOf(true));

		return true;
	}

	@Override
	public void notifyEvent(EventType eventType, EventData eventData) {
		// Connection events are only logged; they never change this strategy.
		AccsUtil.d(tag, " notifyEvent-->>", String.valueOf(eventType), ", errorCode: ",
				eventData == null ? "" : "" + eventData.code, ", errorMsg: ", eventData == null ? null : eventData.message);
	}
}
