// Stand-in for the Taobao update SDK's data listener, com.taobao.update.datasource.UpdateListener (method named as the app's implementer has it).
package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

public interface UpdateListener {
    /** Called with the update data for bizName; fromSocket tells whether it came by push. */
    void a(boolean fromSocket, JSONObject data, String bizName);
}
