package android.alibaba.openatm.service;

/**
 * IM debugging tools: sends the IM log to the server.
 */
public interface DebugToolService {
    void uploadImLog(String content);
}
