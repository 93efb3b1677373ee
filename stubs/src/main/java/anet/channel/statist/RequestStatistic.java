// Stand-in for the AWCN network SDK (anet): statistics of one request.
package anet.channel.statist;

public class RequestStatistic {
    public String url;
    public int statusCode;
    public long sendBeforeTime;
    public long totalTime;
    public long recDataSize;

    @Override
    public String toString() {
        return "RequestStatistic[url=" + url + ", statusCode=" + statusCode + ", totalTime=" + totalTime
                + ", recDataSize=" + recDataSize + "]";
    }
}
