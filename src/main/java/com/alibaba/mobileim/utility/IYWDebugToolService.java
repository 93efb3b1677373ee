package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Debugging tools of the IM core: uploading its log.
 */
public interface IYWDebugToolService {
    void uploadIMLog(String name, IWxCallback callback);
}
