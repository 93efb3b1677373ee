/*
 * Holds one channel state integer, starting at 0 and shared through a static instance; writes are
 * synchronized and reads go through the volatile field. isAtLeastState3 is true for 3, 4, 5 and
 * any larger value.
 */
package unnamed;

/**
 * Push Client通道状态类
 */

public class PushState {

    public static final int STATE_1 = 0x1;
    public static final int STATE_2 = 0x2;
    public static final int STATE_3 = 0x3;
    public static final int STATE_4 = 0x4;
    public static final int STATE_5 = 0x5;

    public static PushState INSTANCE = new PushState();
    private volatile int state = 0;

    public static PushState getInstance() {
        return INSTANCE;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public boolean isState5() {
        return state == STATE_5;
    }

    public boolean isState4() {
        return state == STATE_4;
    }

    public boolean isAtLeastState3() {
        return state >= STATE_3;
    }

    public int getState() {
        return state;
    }

}
