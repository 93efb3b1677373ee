/*
 * Bean for one knock list entry. Its private fields are reached only through getter and setter
 * pairs, and it is Serializable so it can be stored or passed whole. Setters store their argument
 * as given with no checks, and unset fields stay at 0, false or null.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import com.pnf.dex2jar0;

import java.io.Serializable;

public class KnockListBean implements Serializable {

    /**
     * knockId and createTimestamp are long, so values beyond int range fit without overflow.
     */
    private long knockId;
    private String contactName;
    private String contactLoginId;
    /**
     * These booleans are exposed through isReplyStatus and isReadStatus, the is-prefix getter form
     * that JavaBean-based mappers look for.
     */
    private boolean replyStatus;
    private boolean readStatus;
    private long createTimestamp;
    private String summary;
    private String contactCountryAbbr;
    private String contactPortrait;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getCreateTimestamp() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public long getKnockId() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return knockId;
    }

    public void setKnockId(long knockId) {
        this.knockId = knockId;
    }

    /**
     * The country abbreviation and portrait are kept as raw strings, with no format enforced here.
     */
    public String getContactCountryAbbr() {
        return contactCountryAbbr;
    }

    public void setContactCountryAbbr(String contactCountryAbbr) {
        this.contactCountryAbbr = contactCountryAbbr;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactLoginId() {
        return contactLoginId;
    }

    public void setContactLoginId(String contactLoginId) {
        this.contactLoginId = contactLoginId;
    }

    public boolean isReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(boolean replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getContactPortrait() {
        return contactPortrait;
    }

    public void setContactPortrait(String contactPortrait) {
        this.contactPortrait = contactPortrait;
    }
}
