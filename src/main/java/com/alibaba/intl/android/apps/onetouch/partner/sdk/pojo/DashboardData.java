/*
 * Holds a dashboard payload (date range, totals, selectable time periods, a GMV trend chart, three
 * client overviews and an employee overview) and turns it into a flat list of rows for display.
 * Each class here is a Parcelable whose Parcel constructor reads fields in exactly the order its
 * writeToParcel writes them, so the nested objects and lists travel through a Parcel as one tree.
 * getDashboardDisplayList walks the payload in a fixed order. It builds a section title, the trend
 * row and three client rows, then, when employees exist, a second title and one row per employee.
 * Each row is tagged with an itemType, and one shared tip string is copied onto the trend and
 * client rows. Building the list can change the percent fields of the payload it reads.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.intl.android.apps.onetouch.partner.R;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class DashboardData implements Parcelable {

    /**
     * Start and end of the reported range, kept as text; they travel through the Parcel unchanged
     * and are not read when building display rows.
     */
    public String startDate;
    public String endDate;

    /**
     * Both are kept as strings and never parsed here.
     */
    public String clrcAmt;
    public String bindCnt;

    /**
     * Selectable periods, parcelled as a typed list; getDashboardDisplayList does not copy them
     * into any row.
     */
    public ArrayList<TimePeriodItem> timePeriodList;

    /**
     * Its items list decides the tip chosen in getDashboardDisplayList, and its percent can be set
     * to 0 there.
     */
    public GmvTrend gmvTrend;

    /**
     * Each of these three becomes one client row, in the order serving, upflow, order; a null
     * value still produces a row, whose clientOverViewItem is then null.
     */
    public ClientOverViewItem servingClient;
    public ClientOverViewItem upflowClient;
    public ClientOverViewItem orderClient;

    /**
     * Adds a title row and employee rows only when its list is non-empty.
     */
    public EmployeeOverView employeeOverview;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the Parcel constructor must read the same fields in
        // the same order, so add or move fields in both places together.
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.clrcAmt);
        dest.writeString(this.bindCnt);
        // writeTypedList writes a count and then each item, and a null list comes back as null
        // from createTypedArrayList.
        dest.writeTypedList(timePeriodList);
        // writeParcelable writes the class name before the contents, which is why the reader
        // passes a class loader that can find each nested type.
        dest.writeParcelable(this.gmvTrend, flags);
        dest.writeParcelable(this.servingClient, flags);
        dest.writeParcelable(this.upflowClient, flags);
        dest.writeParcelable(this.orderClient, flags);
        dest.writeParcelable(this.employeeOverview, flags);
    }

    /**
     * Empty constructor used when mapping from JSON; every field starts null, or 0 and false for
     * primitives.
     */
    public DashboardData() {
    }

    /**
     * Reads back in writeToParcel order; it is reached through CREATOR.
     */
    protected DashboardData(Parcel in) {
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.clrcAmt = in.readString();
        this.bindCnt= in.readString();
        timePeriodList = in.createTypedArrayList(TimePeriodItem.CREATOR);
        this.gmvTrend = in.readParcelable(GmvTrend.class.getClassLoader());
        this.servingClient = in.readParcelable(ClientOverViewItem.class.getClassLoader());
        this.upflowClient = in.readParcelable(ClientOverViewItem.class.getClassLoader());
        this.orderClient = in.readParcelable(ClientOverViewItem.class.getClassLoader());
        this.employeeOverview = in.readParcelable(EmployeeOverView.class.getClassLoader());
    }

    /**
     * The framework uses CREATOR to rebuild instances; it hands the Parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<DashboardData> CREATOR = new Parcelable.Creator<DashboardData>() {
        @Override
        public DashboardData createFromParcel(Parcel source) {
            return new DashboardData(source);
        }

        @Override
        public DashboardData[] newArray(int size) {
            return new DashboardData[size];
        }
    };

    /**
     * Trend summary with chart points; percent is a primitive, so it is 0.0 when not set, and the
     * last entry of items is the one getDashboardDisplayList checks.
     */
    @JsonIgnoreProperties
    public static class GmvTrend implements Parcelable {
        public String title;
        public String value;
        public double percent;

        public ArrayList<ChartItem> items;

        @Override
        public int describeContents() {
            return 0;
        }

        public GmvTrend() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.value);
            // The double sits between the strings and the list, so the reader must call readDouble
            // at the same point.
            dest.writeDouble(this.percent);
            dest.writeTypedList(items);
        }

        protected GmvTrend(Parcel in) {
            this.title = in.readString();
            this.value = in.readString();
            this.percent = in.readDouble();
            items = in.createTypedArrayList(ChartItem.CREATOR);
        }

        public static final Creator<GmvTrend> CREATOR = new Creator<GmvTrend>() {
            @Override
            public GmvTrend createFromParcel(Parcel source) {
                return new GmvTrend(source);
            }

            @Override
            public GmvTrend[] newArray(int size) {
                return new GmvTrend[size];
            }
        };
    }

    /**
     * Summary of one client group; its two booleans each travel as a single byte.
     */
    @JsonIgnoreProperties
    public static class ClientOverViewItem implements Parcelable {
        public String title;
        public String value;
        public double percent;
        public boolean hasData;
        public boolean hasMore;

        public ArrayList<ClientItem> items;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.value);
            dest.writeDouble(this.percent);
            // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
            dest.writeByte(hasData ? (byte) 1 : (byte) 0);
            dest.writeByte(hasMore ? (byte) 1 : (byte) 0);
            dest.writeTypedList(items);
        }

        public ClientOverViewItem() {
        }

        protected ClientOverViewItem(Parcel in) {
            this.title = in.readString();
            this.value = in.readString();
            this.percent = in.readDouble();
            this.hasData = in.readByte() != 0;
            this.hasMore = in.readByte() != 0;
            items = in.createTypedArrayList(ClientItem.CREATOR);
        }

        public static final Creator<ClientOverViewItem> CREATOR = new Creator<ClientOverViewItem>() {
            @Override
            public ClientOverViewItem createFromParcel(Parcel source) {
                return new ClientOverViewItem(source);
            }

            @Override
            public ClientOverViewItem[] newArray(int size) {
                return new ClientOverViewItem[size];
            }
        };
    }

    /**
     * Unlike its siblings, its list goes through writeList and readArrayList, which write each
     * element with type information and need EmployeeItem's class loader on read.
     */
    @JsonIgnoreProperties
    public static class EmployeeOverView implements Parcelable {
        public String title;
        public ArrayList<EmployeeItem> list;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeList(this.list);
        }

        public EmployeeOverView() {
        }

        protected EmployeeOverView(Parcel in) {
            this.title = in.readString();
            // The class loader lets readArrayList rebuild each EmployeeItem from the class name
            // that writeList wrote.
            this.list = in.readArrayList(EmployeeItem.class.getClassLoader());
        }

        public static final Parcelable.Creator<EmployeeOverView> CREATOR = new Parcelable.Creator<EmployeeOverView>() {
            @Override
            public EmployeeOverView createFromParcel(Parcel source) {
                return new EmployeeOverView(source);
            }

            @Override
            public EmployeeOverView[] newArray(int size) {
                return new EmployeeOverView[size];
            }
        };
    }

    /**
     * One employee; its five strings are written and read in the same order.
     */
    @JsonIgnoreProperties
    public static class EmployeeItem implements Parcelable {
        public String loginId;
        public String faceName;
        public String aliId;
        public String clrcCnt;
        public String custCnt;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.loginId);
            dest.writeString(this.faceName);
            dest.writeString(this.aliId);
            dest.writeString(this.clrcCnt);
            dest.writeString(this.custCnt);
        }

        public EmployeeItem() {
        }

        protected EmployeeItem(Parcel in) {
            this.loginId = in.readString();
            this.faceName = in.readString();
            this.aliId = in.readString();
            this.clrcCnt = in.readString();
            this.custCnt = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<EmployeeItem> CREATOR = new Parcelable.Creator<EmployeeItem>() {
            @Override
            public EmployeeItem createFromParcel(Parcel source) {
                return new EmployeeItem(source);
            }

            @Override
            public EmployeeItem[] newArray(int size) {
                return new EmployeeItem[size];
            }
        };
    }

    /**
     * One entry in a client overview list, carried as three strings.
     */
    @JsonIgnoreProperties
    public static class ClientItem implements Parcelable {
        public String name;
        public String value;
        public String custId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
            dest.writeString(this.custId);
        }

        public ClientItem() {
        }

        protected ClientItem(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
            this.custId = in.readString();
        }

        public static final Creator<ClientItem> CREATOR = new Creator<ClientItem>() {
            @Override
            public ClientItem createFromParcel(Parcel source) {
                return new ClientItem(source);
            }

            @Override
            public ClientItem[] newArray(int size) {
                return new ClientItem[size];
            }
        };
    }

    /**
     * One chart point; value is written before date and must be read in that order.
     */
    @JsonIgnoreProperties
    public static class ChartItem implements Parcelable {
        public double value;
        public String date;
        public ChartItem() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(value);
            dest.writeString(date);
        }

        public ChartItem(Parcel in) {
            this.value = in.readDouble();
            this.date = in.readString();
        }

        public static final Creator<ChartItem> CREATOR = new Creator<ChartItem>() {
            @Override
            public ChartItem createFromParcel(Parcel source) {
                return new ChartItem(source);
            }

            @Override
            public ChartItem[] newArray(int size) {
                return new ChartItem[size];
            }
        };
    }

    /**
     * A description and code pair for one selectable period.
     */
    @JsonIgnoreProperties
    public static class TimePeriodItem implements Parcelable{
        public String desc;
        public String code;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.desc);
            dest.writeString(this.code);
        }

        public TimePeriodItem() {
        }

        public TimePeriodItem(Parcel in) {
            this.desc = in.readString();
            this.code = in.readString();
        }

        public static final Parcelable.Creator<TimePeriodItem> CREATOR = new Parcelable.Creator<TimePeriodItem>() {
            @Override
            public TimePeriodItem createFromParcel(Parcel source) {
                return new TimePeriodItem(source);
            }

            @Override
            public TimePeriodItem[] newArray(int size) {
                return new TimePeriodItem[size];
            }
        };
    }

    /**
     * Works on the payload passed in, not on this instance, and returns null when that payload is
     * null; context must be non-null because strings are loaded from it, and groupId becomes the
     * aliId of each client row.
     */
    public ArrayList<DashboardDisplayItem> getDashboardDisplayList(Context context, DashboardData dashboardData, String groupId) {
        ArrayList<DashboardDisplayItem> list = null;
        if (dashboardData == null) {
            return  null;
        }
        // Row order is: the analysis title (type 2), the GMV trend (3), the serving, upflow and
        // order client rows (4), then an optional employee title (2) and employee rows (5).
        list = new ArrayList<DashboardDisplayItem>();
        /**
         * data overview
         */
        DashboardDisplayItem dataOverView = new DashboardDisplayItem();
        // This title comes from a string resource, while the employee title comes from the
        // payload.
        dataOverView.overViewTitle = context.getString(R.string.otp_dashboard_data_analysis);
        dataOverView.itemType = 2;
        list.add(dataOverView);
        // gmv trend
        ArrayList<ChartItem> trend = dashboardData.gmvTrend != null ? dashboardData.gmvTrend.items : null;
        // The tip stays the week text when gmvTrend or its items are null, or when there are seven
        // points or fewer.
        String week = context.getString(R.string.otp_dashboard_trend_tip_week);
        String tip = week;
        if(trend != null){
            int size = trend.size();
            // More than seven points selects the month text: 8 points give the month tip, 7 give
            // the week tip.
            if(size > 7){
                String month = context.getString(R.string.otp_dashboard_trend_tip_month);
                tip = month;
                // Only the last point is checked, and only when there are more than seven; for
                // example, 30 points ending in -1 give an empty tip and set all four percents to
                // 0, while 7 points ending in -1 keep the week tip and the percents.
                double value = trend.get(size-1).value;
                // a negative latest value clears the tip and all percentages
                if(value < 0){
                    tip = ""; 
                    // gmvTrend cannot be null here because trend came from it; the zeroes are
                    // written into the caller's objects, so they remain if the same payload is
                    // parcelled or listed again.
                    dashboardData.gmvTrend.percent = 0;
                    if (dashboardData.servingClient != null) {
                        dashboardData.servingClient.percent = 0;
                    }
                    if (dashboardData.upflowClient != null) {
                        dashboardData.upflowClient.percent = 0;
                    }
                    if (dashboardData.orderClient != null) {
                        dashboardData.orderClient.percent = 0;
                    }
                }
            }
        }
        // The row holds the same GmvTrend reference, which may be null.
        DashboardDisplayItem gmvTrend = new DashboardDisplayItem();
        gmvTrend.gmvTrend = dashboardData.gmvTrend;
        gmvTrend.itemType = 3;
        gmvTrend.expandedTip = tip;
        list.add(gmvTrend);

        // servingClient
        DashboardDisplayItem servingClient = new DashboardDisplayItem();
        // Client rows refer to the payload's objects rather than copies.
        servingClient.clientOverViewItem = dashboardData.servingClient;
        servingClient.itemType = 4;
        // clientType is what tells the three client rows apart, since they share itemType 4.
        servingClient.clientType = "servingClient";
        servingClient.aliId = groupId;
        servingClient.expandedTip = tip;
        list.add(servingClient);

        // upflowClient
        DashboardDisplayItem upflowClient = new DashboardDisplayItem();
        upflowClient.clientOverViewItem = dashboardData.upflowClient;
        upflowClient.itemType = 4;
        upflowClient.clientType = "upflowClient";
        upflowClient.aliId = groupId;
        upflowClient.expandedTip = tip;
        list.add(upflowClient);

        // orderClient
        DashboardDisplayItem orderClient = new DashboardDisplayItem();
        orderClient.clientOverViewItem = dashboardData.orderClient;
        orderClient.itemType = 4;
        orderClient.clientType = "orderClient";
        orderClient.aliId = groupId;
        orderClient.expandedTip = tip;
        list.add(orderClient);

        /**
         * employee overview
         */
        if (dashboardData.employeeOverview != null
            && dashboardData.employeeOverview.list != null
                && dashboardData.employeeOverview.list.size() > 0) {
            // The guard skips the whole section when the overview or its list is null or empty, so
            // no title appears without employees.
            DashboardDisplayItem employeeOverViewTitle = new DashboardDisplayItem();
            employeeOverViewTitle.overViewTitle = dashboardData.employeeOverview.title;
            employeeOverViewTitle.itemType = 2;
            list.add(employeeOverViewTitle);

            // One type 5 row per employee, in list order.
            for (DashboardData.EmployeeItem employeeItem : dashboardData.employeeOverview.list) {
                DashboardDisplayItem employeeDisplayItem = new DashboardDisplayItem();
                employeeDisplayItem.employeeItem = employeeItem;
                employeeDisplayItem.itemType = 5;
                list.add(employeeDisplayItem);
            }
        }


        // When the payload is non-null, the list always holds at least five rows.
        return list;
    }
}
