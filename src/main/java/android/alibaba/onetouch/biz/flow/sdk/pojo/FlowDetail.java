/*
 * Holds the flow detail returned by the server: page titles, the current state's name and code, a
 * base-information block and a timeline of status events. It is the body type BizFlow unwraps. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, handing the
 * nested block to its own Parcelable code and the event list to StatusFlowBean's creator.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class FlowDetail implements Parcelable{

    public List<String> pageTitles;
    public String stateName;
    public String stateCode;
    public BaseInfoBean baseInfo;
    public List<StatusFlowBean> statusFlow;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.pageTitles);
        dest.writeString(this.stateName);
        dest.writeString(this.stateCode);
        dest.writeParcelable(this.baseInfo, flags);
        dest.writeTypedList(this.statusFlow);
    }

    public FlowDetail() {
    }

    protected FlowDetail(Parcel in) {
        this.pageTitles = in.createStringArrayList();
        this.stateName = in.readString();
        this.stateCode = in.readString();
        // BaseInfoBean's class loader lets readParcelable find that class's CREATOR when
        // unparcelling.
        this.baseInfo = in.readParcelable(BaseInfoBean.class.getClassLoader());
        this.statusFlow = in.createTypedArrayList(StatusFlowBean.CREATOR);
    }

    public static final Parcelable.Creator<FlowDetail> CREATOR = new Parcelable.Creator<FlowDetail>() {
        @Override
        public FlowDetail createFromParcel(Parcel source) {
            return new FlowDetail(source);
        }

        @Override
        public FlowDetail[] newArray(int size) {
            return new FlowDetail[size];
        }
    };
}
