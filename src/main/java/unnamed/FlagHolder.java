/*
 * Sticky boolean: setFlag ORs, so once true it stays true.
 */
package unnamed;

public class FlagHolder {
    private boolean flag = false;

    public void setFlag(boolean f) {
        flag |= f;
    }

    public boolean getFlag() {
        return flag;
    }
}
