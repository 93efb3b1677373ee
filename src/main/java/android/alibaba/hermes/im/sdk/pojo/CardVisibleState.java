/*
 * Serializable pair of real-ID visibility flags, readable through the public fields or the is/set
 * accessors; both start false.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

/**
 * 分别代表是否可以看见对方的真实ID（a2b），以及对方是否能看到自己的真实ID（b2a）
 */
public class CardVisibleState implements Serializable {
    public boolean a2b;
    public boolean b2a;

    /**
     * The is and set prefixes follow bean naming for boolean properties.
     */
    public boolean isA2b() { Exist.b(Exist.a() ? 1 : 0);
        return a2b;
    }

    public void setA2b(boolean a2b) { Exist.b(Exist.a() ? 1 : 0);
        this.a2b = a2b;
    }

    public boolean isB2a() { Exist.b(Exist.a() ? 1 : 0);
        return b2a;
    }

    public void setB2a(boolean b2a) { Exist.b(Exist.a() ? 1 : 0);
        this.b2a = b2a;
    }
}
