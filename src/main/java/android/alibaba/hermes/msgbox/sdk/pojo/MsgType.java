package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

/**
 * A named type with a stored ordinal. Unlike an enum ordinal, it is whatever setOrdinal was given,
 * and 0 by default.
 */
public class MsgType implements Serializable {

    private String name;

    private int ordinal;

    public String getName() {
        Exist.mark(Exist.check() ? 1 : 0);
        return this.name;
    }

    public void setName(String name) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.name = name;
    }

    public int getOrdinal() {
        Exist.mark(Exist.check() ? 1 : 0);
        return this.ordinal;
    }

    public void setOrdinal(int ordinal) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.ordinal = ordinal;
    }
}
