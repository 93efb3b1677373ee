// Stand-in for the IM SDK's short-video protocol base class, com.alibaba.util.ShortVideoProtocalProcesser (its subclasses add the helpers the app calls).
package com.alibaba.util;

public class ShortVideoProtocalProcesser {
    protected ShortVideoProtocalProcesser() {
    }
}
