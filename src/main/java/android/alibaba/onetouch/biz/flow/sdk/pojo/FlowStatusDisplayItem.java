/*
 * Describes one row of a flow status list: the header fields hold a key-value pair, and the event
 * fields hold a timeline entry's details.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

public class FlowStatusDisplayItem {

    public static final int FLOW_STATUS_HEADER_SELLER=0;
    public static final int FLOW_STATUS_HEADER_YOUBAN=1;
    public static final int FLOW_STATUS_START=2;
    public static final int FLOW_STATUS_MIDDLE=3;
    public static final int FLOW_STATUS_END=4;

    /**
     * Holds one of the FLOW_STATUS_ constants above, telling which group of fields applies.
     */
    public int type;

    //====流程头信息==========
    public String headerBaseInfoKey; //头部信息字段名称
    public String headerBaseInfoValue;//头部信息字段对应信息

    //----时间线start----
    //当前状态详情
    public String eventName;
    public String eventCode;
    public String eventDesc;
    public String eventTime; //事件完成时间
    public String eventDate; //事件完成时间

}
