/*
 * Holds one order's detail as parsed from the server response body and lets it travel between
 * Android components as a Parcelable. The top-level object nests three Parcelable bean types:
 * StateFlowBean entries for the state flow, and a BillProductAndDrawerInfoBean that holds
 * base-info rows plus a list of ProductAndDrawerListBean lines. Each class writes its fields in
 * writeToParcel and reads them back in its protected Parcel constructor in the same order, and its
 * CREATOR calls that constructor. Lists of nested beans are rebuilt through the nested CREATORs.
 */
package android.alibaba.onetouch.order.detail.sdk.pojo;

import android.alibaba.onetouch.order.list.sdk.pojo.ButtonInfo;
import android.alibaba.support.base.model.ListItemDesc;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class OrderDetail implements Parcelable {

    public long billId;
    public String billNumber;
    public String customerName;
    public String stateCode;
    public String stateName;
    public String customerContactPerson;
    public String customerContact;
    public String partnerContact;
    public String salesContact;
    public String consultantContact;
    /**
     * Each of the four button slots is written with writeParcelable and read back with
     * ButtonInfo's class loader, so a null button stays null across the parcel.
     */
    public ButtonInfo cancelButton;
    public ButtonInfo remindButton;
    public ButtonInfo downloadButton;
    public ButtonInfo signButton;
    public String partnerConsultantWw;
    /**
     * This is a primitive long parceled with writeLong and readLong; unlike
     * StateFlowBean.eventTimeStamp, it cannot be null.
     */
    public long remindTime;
    /**
     * 订单状态列表
     */
    public List<StateFlowBean> stateFlow;
    public BillProductAndDrawerInfoBean billProductAndDrawerInfo;
    /**
     * 进口和出口信息,以列表形式表现出来
     */
    public List<ListItemDesc> customsInfo;
    public List<ListItemDesc> receiptAndCustomsType;


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. receiptAndCustomsType goes before
        // billProductAndDrawerInfo and customsInfo, which differs from the field declarations. The
        // Parcel constructor must read in exactly this sequence, or every later field is misread.
        dest.writeLong(this.billId);
        dest.writeString(this.billNumber);
        dest.writeString(this.customerName);
        dest.writeString(this.stateCode);
        dest.writeString(this.stateName);
        dest.writeString(this.customerContactPerson);
        dest.writeString(this.customerContact);
        dest.writeString(this.partnerContact);
        dest.writeString(this.salesContact);
        dest.writeString(this.consultantContact);
        dest.writeParcelable(this.cancelButton, flags);
        dest.writeParcelable(this.remindButton, flags);
        dest.writeParcelable(this.downloadButton, flags);
        dest.writeParcelable(this.signButton, flags);
        dest.writeString(this.partnerConsultantWw);
        dest.writeLong(this.remindTime);
        // writeTypedList records a null list as a marker, so createTypedArrayList gives back null
        // rather than an empty list.
        dest.writeTypedList(this.receiptAndCustomsType);
        dest.writeParcelable(this.billProductAndDrawerInfo, flags);
        dest.writeTypedList(this.customsInfo);
        dest.writeTypedList(this.stateFlow);
    }

    public OrderDetail() {
    }

    /**
     * Mirrors writeToParcel; adding a field means inserting matching write and read calls at the
     * same position in both.
     */
    protected OrderDetail(Parcel in) {
        this.billId = in.readLong();
        this.billNumber = in.readString();
        this.customerName = in.readString();
        this.stateCode = in.readString();
        this.stateName = in.readString();
        this.customerContactPerson = in.readString();
        this.customerContact = in.readString();
        this.partnerContact = in.readString();
        this.salesContact = in.readString();
        this.consultantContact = in.readString();
        this.cancelButton = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.remindButton = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.downloadButton = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.signButton = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.partnerConsultantWw = in.readString();
        this.remindTime = in.readLong();
        // Rebuilds each element through ListItemDesc.CREATOR, so ListItemDesc must be Parcelable
        // with a matching CREATOR.
        this.receiptAndCustomsType = in.createTypedArrayList(ListItemDesc.CREATOR);
        this.billProductAndDrawerInfo = in.readParcelable(BillProductAndDrawerInfoBean.class.getClassLoader());
        this.customsInfo = in.createTypedArrayList(ListItemDesc.CREATOR);
        this.stateFlow = in.createTypedArrayList(StateFlowBean.CREATOR);
    }

    /**
     * Android looks up this static field by name when unparceling an OrderDetail, for example from
     * an Intent extra.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            // Only allocates the array; its elements stay null until the caller fills them.
            return new OrderDetail[size];
        }
    };

    @JsonIgnoreProperties
    public static class BillProductAndDrawerInfoBean implements Parcelable {
        public List<ListItemDesc> productAndDrawerBaseInfo;

        public List<ProductAndDrawerListBean> productAndDrawerList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The reads in the constructor below must follow this same two-list order.
            dest.writeTypedList(this.productAndDrawerBaseInfo);
            dest.writeTypedList(this.productAndDrawerList);
        }

        public BillProductAndDrawerInfoBean() {
        }

        protected BillProductAndDrawerInfoBean(Parcel in) {
            this.productAndDrawerBaseInfo = in.createTypedArrayList(ListItemDesc.CREATOR);
            this.productAndDrawerList = in.createTypedArrayList(ProductAndDrawerListBean.CREATOR);
        }

        public static final Creator<BillProductAndDrawerInfoBean> CREATOR = new Creator<BillProductAndDrawerInfoBean>() {
            @Override
            public BillProductAndDrawerInfoBean createFromParcel(Parcel source) {
                return new BillProductAndDrawerInfoBean(source);
            }

            @Override
            public BillProductAndDrawerInfoBean[] newArray(int size) {
                return new BillProductAndDrawerInfoBean[size];
            }
        };
    }

    @JsonIgnoreProperties
    public static class ProductAndDrawerListBean implements Parcelable {

        public String drawerName;
        public String productName;
        public String productCount;
        public String tradeAmount;
        public String currency;
        public String unit;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six strings are written in declaration order and read back in that same order.
            dest.writeString(this.drawerName);
            dest.writeString(this.productName);
            dest.writeString(this.productCount);
            dest.writeString(this.tradeAmount);
            dest.writeString(this.currency);
            dest.writeString(this.unit);
        }

        public ProductAndDrawerListBean() {
        }

        protected ProductAndDrawerListBean(Parcel in) {
            this.drawerName = in.readString();
            this.productName = in.readString();
            this.productCount = in.readString();
            this.tradeAmount = in.readString();
            this.currency = in.readString();
            this.unit = in.readString();
        }

        public static final Creator<ProductAndDrawerListBean> CREATOR = new Creator<ProductAndDrawerListBean>() {
            @Override
            public ProductAndDrawerListBean createFromParcel(Parcel source) {
                return new ProductAndDrawerListBean(source);
            }

            @Override
            public ProductAndDrawerListBean[] newArray(int size) {
                return new ProductAndDrawerListBean[size];
            }
        };
    }

    @JsonIgnoreProperties
    public static class StateFlowBean implements Parcelable {

        public Long eventTimeStamp;
        public String eventDesc;
        public String eventCode;
        public String eventName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue tags the boxed Long with its type, so a null timestamp survives the round
            // trip and is read back by readValue.
            dest.writeValue(this.eventTimeStamp);
            dest.writeString(this.eventDesc);
            dest.writeString(this.eventCode);
            dest.writeString(this.eventName);
        }

        public StateFlowBean() {
        }

        protected StateFlowBean(Parcel in) {
            // The cast holds because readValue returns the Long written above, or null.
            this.eventTimeStamp = (Long) in.readValue(Long.class.getClassLoader());
            this.eventDesc = in.readString();
            this.eventCode = in.readString();
            this.eventName = in.readString();
        }

        public static final Creator<StateFlowBean> CREATOR = new Creator<StateFlowBean>() {
            @Override
            public StateFlowBean createFromParcel(Parcel source) {
                return new StateFlowBean(source);
            }

            @Override
            public StateFlowBean[] newArray(int size) {
                return new StateFlowBean[size];
            }
        };
    }
}
