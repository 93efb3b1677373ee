/*
 * Carries a set of string, int and long fields that can cross Android component or process
 * boundaries as a Parcelable, and can also be Java-serialized. writeToParcel emits the fields in
 * one fixed order, the Parcel constructor reads them back in that same order, and CREATOR gives
 * the framework its entry point to that constructor.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import java.io.Serializable;

public class ActionParam implements Parcelable, Serializable {
    public String MT;
    public String tid;
    public String surl;
    public String id;
    public int re;
    public String clid;
    public String bid;
    public String sid;
    public String bcmid;
    public String scmid;
    public int AL;
    public String LLD;
    public long ts;
    public String SC;

    @Override
    public int describeContents() {
        // Zero flags no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The order and types here must match the Parcel constructor exactly. Adding, removing or
        // reordering a field on only one side misaligns every later read.
        dest.writeString(this.MT);
        dest.writeString(this.tid);
        dest.writeString(this.surl);
        dest.writeString(this.id);
        dest.writeInt(this.re);
        dest.writeString(this.clid);
        dest.writeString(this.bid);
        dest.writeString(this.sid);
        dest.writeString(this.bcmid);
        dest.writeString(this.scmid);
        dest.writeInt(this.AL);
        dest.writeString(this.LLD);
        dest.writeLong(this.ts);
        dest.writeString(this.SC);
    }

    public ActionParam() {
    }

    protected ActionParam(Parcel in) {
        this.MT = in.readString();
        this.tid = in.readString();
        this.surl = in.readString();
        this.id = in.readString();
        // re and AL are read with readInt and ts with readLong, mirroring their writes. A type
        // mismatch would shift all the following values.
        this.re = in.readInt();
        this.clid = in.readString();
        this.bid = in.readString();
        this.sid = in.readString();
        this.bcmid = in.readString();
        this.scmid = in.readString();
        this.AL = in.readInt();
        this.LLD = in.readString();
        this.ts = in.readLong();
        this.SC = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances. newArray returns a sized array
     * of nulls for the framework to fill.
     */
    public static final Creator<ActionParam> CREATOR = new Creator<ActionParam>() {
        @Override
        public ActionParam createFromParcel(Parcel source) {
            return new ActionParam(source);
        }

        @Override
        public ActionParam[] newArray(int size) {
            return new ActionParam[size];
        }
    };
}
