/*
 * Models one page of an order list and lets the whole page cross component boundaries as a Parcel.
 * The page holds a total count, a page size, the current page number and the rows of that page.
 * OrderList writes its three ints and then the row list, and each OrderListItem in turn writes its
 * strings, numbers and four nested ButtonInfo objects. Every writeToParcel has a matching Parcel
 * constructor that must read the fields in exactly the same order and types, or later fields are
 * read from the wrong position. The CREATOR fields are what Android uses to rebuild each type from
 * a Parcel.
 */
package android.alibaba.onetouch.order.list.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class OrderList implements Parcelable {

    /** 所有数量 */
    public int totalNumber;
    
    /** 页面长度 */
    public int pageSize;
    
    /** 当前页 */
    public int currentPage;

    public ArrayList<OrderListItem> resultList;
    
    public OrderList(Parcel parcel) {
        this.totalNumber = parcel.readInt();
        this.pageSize = parcel.readInt();
        this.currentPage = parcel.readInt();
        // readArrayList needs the OrderListItem class loader to recreate the Parcelable rows that
        // writeList stored with their class names; a list written as null comes back as null.
        this.resultList = parcel.readArrayList(OrderListItem.class.getClassLoader());
    }
    
    public OrderList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.currentPage);
        // Must stay after the three ints, matching the read order in the Parcel constructor.
        dest.writeList(this.resultList);
    }
    
    /**
     * One order row, with the amount kept as text and the two times as longs; writeToParcel and
     * the protected constructor list all seventeen fields in the same order.
     */
    @JsonIgnoreProperties
    public static class OrderListItem implements Parcelable {
        /** 订单ID */
        public String billId;

        /** 订单编号 */
        public String billNumber;

        /** 出口口岸 */
        public String exportPort;

        /** 出口国 */
        public String exportTargetCountry;

        /** 状态码 */
        public String stateCode;

        /** 状态名称 */
        public String stateName;

        /** 报关金额 */
        public String declarationAmount;

        /** 报关币种 */
        public String currency;

        /** 产品数量 */
        public int productCount;

        /** 订单时间 */
        public long orderTime;

        /** 客户名称 */
        public String customerCompanyName;

        /** 备注 */
        public String tips;

        /** 提醒按钮 */
        public ButtonInfo remindButton;

        /** 下载按钮 */
        public ButtonInfo downloadButton;

        /** 取消按钮 */
        public ButtonInfo cancelButton;

        /** 签收按钮 */
        public ButtonInfo signButton;

        /** 提醒时间 */
        public long remindTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            parcel.writeString(this.billId);
            parcel.writeString(this.billNumber);
            parcel.writeString(this.exportPort);
            parcel.writeString(this.exportTargetCountry);
            parcel.writeString(this.stateCode);
            parcel.writeString(this.stateName);
            parcel.writeString(this.declarationAmount);
            parcel.writeString(this.currency);
            parcel.writeInt(this.productCount);
            parcel.writeLong(this.orderTime);
            parcel.writeString(this.customerCompanyName);
            parcel.writeString(this.tips);
            // writeParcelable records each button's class name before its data, and a null button
            // is written as a null marker, so rows without a given button read back with that
            // field null.
            parcel.writeParcelable(this.remindButton,flags);
            parcel.writeParcelable(this.downloadButton,flags);
            parcel.writeParcelable(this.cancelButton,flags);
            parcel.writeParcelable(this.signButton,flags);
            // remindTime comes last on both sides; a new field has to go at the same position in
            // both writeToParcel and the Parcel constructor.
            parcel.writeLong(this.remindTime);
        }

        public OrderListItem() {
        }
    
        protected OrderListItem(Parcel parcel) {
            this.billId = parcel.readString();
            this.billNumber = parcel.readString();
            this.exportPort = parcel.readString();
            this.exportTargetCountry = parcel.readString();
            this.stateCode = parcel.readString();
            this.stateName = parcel.readString();
            this.declarationAmount = parcel.readString();
            this.currency = parcel.readString();
            this.productCount = parcel.readInt();
            this.orderTime = parcel.readLong();
            this.customerCompanyName = parcel.readString();
            this.tips = parcel.readString();
            // Buttons are rebuilt with ButtonInfo's class loader, in the same remind, download,
            // cancel, sign order they were written.
            this.remindButton = parcel.readParcelable(ButtonInfo.class.getClassLoader());
            this.downloadButton = parcel.readParcelable(ButtonInfo.class.getClassLoader());
            this.cancelButton = parcel.readParcelable(ButtonInfo.class.getClassLoader());
            this.signButton = parcel.readParcelable(ButtonInfo.class.getClassLoader());
            this.remindTime = parcel.readLong();
        }
    
        public static final Parcelable.Creator<OrderListItem> CREATOR = new Parcelable.Creator<OrderListItem>() {
            @Override
            public OrderListItem createFromParcel(Parcel source) {
                return new OrderListItem(source);
            }
    
            @Override
            public OrderListItem[] newArray(int size) {
                return new OrderListItem[size];
            }
        };
    }


    public static final Parcelable.Creator<OrderList> CREATOR = new Parcelable.Creator<OrderList>() {
        @Override
        public OrderList createFromParcel(Parcel source) {
            return new OrderList(source);
        }

        @Override
        public OrderList[] newArray(int size) {
            return new OrderList[size];
        }
    };
}
