/*
 * Serializable holder for whether an account card may be sent and which real-ID visibility applies
 * to it; the getters and setters only read and write the two public fields.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

public class AccountCardInfo implements Serializable {

    /**
     * 是否同意发送账号卡片
     */
    public boolean sendCard;
    /**
     * 账号卡片的可见性
     */
    public CardVisibleState cardVisibleState;//可见状态

    public boolean isSendCard() { Exist.b(Exist.a() ? 1 : 0);
        return sendCard;
    }

    public void setSendCard(boolean sendCard) { Exist.b(Exist.a() ? 1 : 0);
        this.sendCard = sendCard;
    }

    /**
     * No constructor sets this field, so it reads null until setCardVisibleState or a direct write
     * assigns it.
     */
    public CardVisibleState getCardVisibleState() { Exist.b(Exist.a() ? 1 : 0);
        return cardVisibleState;
    }

    public void setCardVisibleState(CardVisibleState cardVisibleState) { Exist.b(Exist.a() ? 1 : 0);
        this.cardVisibleState = cardVisibleState;
    }
}
