/*
 * Boxes one int, starting at 0, which a callee can change for its caller through setValue.
 */
package unnamed;

/**
 * 由于java没有引用传递，对于需要修改参数的时候，就使用这个类来做
 */
public class IntHolder {
    protected int value;

    /**
     * 获取值
     */
    public int getValue() {
        return value;
    }

    /**
     * 设置值
     */
    public void setValue(int value) {
        this.value = value;
    }
}
