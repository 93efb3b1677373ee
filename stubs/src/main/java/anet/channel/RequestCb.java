// Stand-in for the AWCN network SDK (anet): callback of a session request. Both the older (raw bytes) and the newer (buffer)
// data callbacks are offered; a caller overrides the ones it uses.
package anet.channel;

import java.util.List;
import java.util.Map;

import anet.channel.statist.RequestStatistic;
import unnamed.RecyclableBuffer;

public interface RequestCb {

    void onResponseCode(int httpStatusCode, Map<String, List<String>> responseHeader);

    default void onDataReceive(byte[] bytes, long dataLength, boolean isFin) {
    }

    default void onDataReceive(RecyclableBuffer buffer, boolean isFinish) {
    }

    default void onFinish(int statusCode, String message, RequestStatistic statistic) {
    }

    default void onException(int errorCode, String message) {
    }
}
