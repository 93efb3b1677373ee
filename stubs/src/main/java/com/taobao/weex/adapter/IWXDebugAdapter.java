// Stand-in for the Weex renderer's debugger hook, com.taobao.weex.adapter.IWXDebugAdapter (the stand-in renderer calls nothing on it).
package com.taobao.weex.adapter;

public interface IWXDebugAdapter {
}
