// Stand-in for the Weex renderer's analytics hook, com.taobao.weex.adapter.IWXUserTrackAdapter (the stand-in renderer calls nothing on it).
package com.taobao.weex.adapter;

public interface IWXUserTrackAdapter {
}
