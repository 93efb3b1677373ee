package android.alibaba.hermes.im.sdk.pojo;

/**
 * These are the same two flags as in CardVisibleState, but this class is not Serializable.
 */
public class CanViewActionData {
    //a2b: 可以看到对方的真实ID
    public boolean a2b;
    //b2a: 对方可以看到自己的真实ID
    public boolean b2a;
}
