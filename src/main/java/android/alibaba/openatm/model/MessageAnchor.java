/*
 * Mutable holder for the index that marks where a message fetch starts; callers may move it with
 * setIndex.
 */
package android.alibaba.openatm.model;

/**
 * 消息拉取的锚点，用来区分当前开始拉取的位置
 */
public class MessageAnchor {
    private int mIndex;

    public MessageAnchor(int index) {
        this.mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }
}
