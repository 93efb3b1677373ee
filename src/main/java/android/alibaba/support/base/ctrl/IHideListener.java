package android.alibaba.support.base.ctrl;

/**
 * Told when an {@link AliDragViewGroup} starts sliding its content away and when it has gone.
 */
public interface IHideListener {

    void onHideBegin();

    void onHideEnd();
}
