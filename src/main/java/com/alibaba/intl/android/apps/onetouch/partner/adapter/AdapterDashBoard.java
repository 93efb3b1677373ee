/*
 * Binds a dashboard list of DashboardDisplayItem entries to a RecyclerView, picking one of four
 * view holders from each item's itemType: a section title, a collapsible trend card with a line
 * chart, a collapsible client summary that fills a list of client rows, and an employee row. The
 * expand or collapse state lives on the item itself in its expanded field; header clicks flip that
 * field and call notifyDataSetChanged, and the next bind applies the matching visibility.
 * periodCode, set through setPeriodCode, is passed to the client screens opened from client rows
 * and the read-more link, so it should be set before those rows can be tapped. The chart holder
 * derives a rounded y-axis maximum from the data and builds or reuses a single line data set.
 */
package com.alibaba.intl.android.apps.onetouch.partner.adapter;

import android.alibaba.support.base.ctrl.CircleImageView;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityClientList;
import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityCustomerList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardDisplayItem;
import com.alibaba.intl.android.apps.onetouch.partner.view.DashboardTip;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AxisLabelFormatter;
import unnamed.LeftAxisValueFormatter;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;

public class AdapterDashBoard extends RecyclerViewBaseAdapter<DashboardDisplayItem> {

    /**
     * Stays null until setPeriodCode is called; passed unchanged to ActivityCustomerList.start and
     * ActivityClientList.start.
     */
    private String periodCode;

    /**
     * Used for resources, the chart marker view, dynamically created labels and starting the
     * client activities.
     */
    private Context mContext;

    public AdapterDashBoard(final Context context) {
        super(context);
        mContext = context;
    }

    public void setPeriodCode(String periodCode) {
        this.periodCode = periodCode;
    }

    @Override
    public RecyclerViewBaseAdapter<DashboardDisplayItem>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 2 to 5 map to the title, chart, client and employee holders, each inflated
        // with attachToRoot false so the RecyclerView adds the view itself.
        RecyclerViewBaseAdapter<DashboardDisplayItem>.ViewHolder viewHolder = null;
        switch (viewType) {
            case 2:
                viewHolder = new ItemOverViewTitleViewHolder(getLayoutInflater().inflate(R.layout.item_dashboard_title, parent, false));
                break;
            case 3:
                viewHolder = new ItemOverViewChartViewHolder(getLayoutInflater().inflate(R.layout.item_dashboard_chart, parent, false));
                break;
            case 4:
                viewHolder = new ItemOverViewClientViewHolder(getLayoutInflater().inflate(R.layout.item_dashboard_client, parent, false));
                break;
            case 5:
                viewHolder = new ItemEmployeeViewHolder(getLayoutInflater().inflate(R.layout.item_employee_overview, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item reports type 0; otherwise the item's own itemType picks the holder in
        // onCreateViewHolder.
        return getItem(position) != null ? getItem(position).itemType : 0;
    }

    class ItemOverViewTitleViewHolder extends RecyclerViewBaseAdapter<DashboardDisplayItem>.ViewHolder {

        TextView tv_overview_title;

        public ItemOverViewTitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View v) {
            tv_overview_title = (TextView) v.findViewById(R.id.tv_overview_title);
        }


        @Override
        public void bindViewHolderAction(int position) {
            DashboardDisplayItem item = getItem(position);
            // When the title is null, setText is skipped, so the recycled view keeps whatever text
            // it showed for its previous position.
            if (item != null && item.overViewTitle != null) {
                tv_overview_title.setText(item.overViewTitle);
            }
        }
    }


    /**
     * Trend card whose header shows title, amount and percent change, and whose expanded body
     * shows a line chart built from gmvTrend.items.
     */
    class ItemOverViewChartViewHolder extends RecyclerViewBaseAdapter<DashboardDisplayItem>.ViewHolder implements OnChartGestureListener, OnChartValueSelectedListener {
        RelativeLayout rl_gmv;
        TextView tv_gmv_title;
        TextView tv_gmv_amount;
        TextView tv_gmv_percent;
        TextView tv_percent_tip;
        ImageView iv_dashboard_chart_arrow;
        LineChart dashboard_chart;
        View id_divider;
        /**
         * Starts true so the first bind animates the chart; bind clears it after one animation and
         * onClick sets it again only when the card is expanded.
         */
        boolean animate = true;


        public ItemOverViewChartViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View v) {
            rl_gmv = (RelativeLayout) v.findViewById(R.id.rl_gmv);
            // The holder is its own click listener; onClick reads the item that
            // bindViewHolderAction stored as this view's tag.
            rl_gmv.setOnClickListener(this);
            tv_gmv_title = (TextView) v.findViewById(R.id.tv_gmv_title);
            tv_gmv_amount = (TextView) v.findViewById(R.id.tv_gmv_amount);
            tv_percent_tip = (TextView) v.findViewById(R.id.tv_percent_tip);
            tv_gmv_percent = (TextView) v.findViewById(R.id.tv_gmv_percent);
            iv_dashboard_chart_arrow = (ImageView) v.findViewById(R.id.iv_dashboard_chart_arrow);
            id_divider = v.findViewById(R.id.id_divider);
            dashboard_chart = (LineChart) v.findViewById(R.id.dashboard_chart);


        }

        @Override
        public void onClick(View v) {
            // Flips expanded on the tagged item: expanding sets animate so the next bind replays
            // the one-second Y animation, collapsing clears it. notifyDataSetChanged rebinds every
            // visible row rather than just this one.
            if (v.getId() == R.id.rl_gmv) {
                DashboardDisplayItem displayItem = (DashboardDisplayItem) v.getTag();
                if (displayItem != null) {
                    if (displayItem.expanded) {
                        displayItem.expanded = false;
                        animate = false;
                        notifyDataSetChanged();
                    } else {
                        displayItem.expanded = true;
                        animate = true;
                        notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void bindViewHolderAction(int position) {
            DashboardDisplayItem item = getItem(position);

            // Items without gmvTrend are not touched, so all views keep their previous contents.
            if (item != null && item.gmvTrend != null) {

                tv_gmv_title.setText(item.gmvTrend.title);  //trade title

                tv_gmv_amount.setText(item.gmvTrend.value); //trade amount


                // Long amounts get a smaller font: a 13-character value is drawn at 16sp, a
                // 12-character one at 20sp; null or empty values also get 20sp.
                if(!TextUtils.isEmpty(item.gmvTrend.value)&&item.gmvTrend.value.length()>12){
                    tv_gmv_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                }else{
                    tv_gmv_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                }

                //trade percent

                double trade_percent = item.gmvTrend.percent * 100;
                // percent is a fraction: it is scaled by 100, rounded to two decimals HALF_UP,
                // then trailing zeros are stripped, so 0.125 becomes 12.5 and 0.5 becomes 50.00,
                // then 5E+1, which toPlainString prints as 50.
                BigDecimal bigDecimal = new BigDecimal(trade_percent).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();

                // The sign picks the prefix and color: positive values get an explicit plus,
                // negative values already carry the minus from the BigDecimal, so -0.125 shows as
                // -12.5%.
                if (item.gmvTrend.percent > 0) {
                    tv_gmv_percent.setText("+" + bigDecimal.toPlainString() + "%");
                    tv_gmv_percent.setTextColor(getContext().getResources().getColor(R.color.color_standard_F2_3));
                    tv_percent_tip.setText(item.expandedTip);
                } else if (item.gmvTrend.percent == 0) {
                    // With a zero change, if the last chart point's value prints as -1.0 the
                    // percent and tip are blanked; otherwise a dash is shown with the tip.
                    if (item.gmvTrend.items!=null&&item.gmvTrend.items.size()>0&&String.valueOf(item.gmvTrend.items.get(item.gmvTrend.items.size() - 1).value).equals("-1.0")){
                        tv_gmv_percent.setText("");
                        tv_percent_tip.setText("");
                    }else{
                        tv_gmv_percent.setText("-");
                        tv_gmv_percent.setTextColor(getContext().getResources().getColor(R.color.color_standard_N1_5));
                        tv_percent_tip.setText(item.expandedTip);
                    }
                } else {
                    tv_gmv_percent.setText(bigDecimal.toPlainString() + "%");
                    tv_gmv_percent.setTextColor(getContext().getResources().getColor(R.color.color_standard_F3_3));
                    tv_percent_tip.setText(item.expandedTip);
                }
                //set chart.

                if (item.gmvTrend.items != null) {
                    //chart init.
                    dashboard_chart.setOnChartGestureListener(this);
                    // Chart settings are reapplied on every bind because the same LineChart is
                    // reused across recycled positions.
                    dashboard_chart.setOnChartValueSelectedListener(this);
                    dashboard_chart.setDrawGridBackground(false);

                    dashboard_chart.setTouchEnabled(true);
                    dashboard_chart.setDragEnabled(true);
                    dashboard_chart.setScaleEnabled(false);
                    dashboard_chart.setPinchZoom(false);
                    // Clears any highlight left by an earlier tap or an earlier bound item.
                    dashboard_chart.highlightValues(null); // No highlight after click

                    // animate only once until the item is expanded again
                    if (animate) {
                        // Animates the y values over 1000 ms, then clears the flag so later
                        // rebinds, such as those from other rows' clicks, draw without animation.
                        dashboard_chart.animateY(1000);
                        animate = false;
                    }

                    // Empty description and a disabled legend leave only the line and axes on the
                    // card.
                    dashboard_chart.setDescription("");
                    // hide the legend
                    Legend l = dashboard_chart.getLegend();
                    l.setEnabled(false);

                    // Holds the largest value; starting at 0 means data with no positive values
                    // leaves it at 0, which the rounding below turns into an axis maximum of 10.
                    double center_value = 0;
                    List<String> stringList = new ArrayList<>();
                    List<Double> valueList = new ArrayList<>();
                    for (DashboardData.ChartItem chartItem : item.gmvTrend.items) {
                        stringList.add(chartItem.date);
                        valueList.add(chartItem.value);

                        if (center_value < chartItem.value) {
                            center_value = chartItem.value;
                        }
                    }

                    // The marker view receives the dates and values as parallel lists in the same
                    // order as the entries, so an entry's x index addresses both lists.
                    DashboardTip mv = new DashboardTip(mContext, R.layout.custom_marker_view, stringList,valueList);

                    // marker view shown when a value is touched
                    dashboard_chart.setMarkerView(mv);


                    // set x axis attribute
                    XAxis xAxis = dashboard_chart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setGranularity(1f);
                    // More than seven points get exactly five evenly spaced labels; seven or fewer
                    // get one label per point. Granularity 1 keeps labels on whole indices.
                    if (stringList.size() > 7) {
                        xAxis.setLabelCount(5,true);
                    } else {
                        xAxis.setLabelCount(stringList.size());
                    }

                    // The formatter is given the chart and the same date list used for the marker.
                    AxisLabelFormatter formatter = new AxisLabelFormatter(dashboard_chart, stringList);
                    xAxis.setValueFormatter(formatter);
                    xAxis.setDrawGridLines(false);
                    xAxis.setTextColor(mContext.getResources().getColor(R.color.color_standard_N2_3));



                    //left axis.
                    YAxis leftAxis = dashboard_chart.getAxisLeft();
                    // Color 0 is a fully transparent ARGB value, hiding the left axis line while
                    // keeping its labels and grid.
                    leftAxis.setAxisLineColor(0);
                    leftAxis.removeAllLimitLines();

                    // round the maximum up to a tidy axis limit
                    if (center_value < 100) {
                        // Below 100 the integer part is divided by 10, incremented and multiplied
                        // back: a maximum of 47.3 gives 4, then 5, then 50; exactly 90 gives 100,
                        // so the limit always sits above the data.
                        center_value = (new BigDecimal(center_value).intValue() / 10 + 1) * 10;
                    } else {
                        // From 100 up, the first two digits are kept, incremented, and padded with
                        // zeros to the original length: 12345 gives 12, then 13, then 13000; 990
                        // gives 99, then 100, then 1000.
                        String value = String.valueOf((int) center_value);
                        int integerless = value.length() - 2;
                        int firstTwoValue = Integer.valueOf(value.substring(0, 2));
                        firstTwoValue = firstTwoValue + 1;

                        for (int i = 1; i <= integerless; i++) {
                            firstTwoValue = firstTwoValue * 10;
                        }

                        center_value = firstTwoValue;
                    }

                    // The axis runs from 0 to the rounded maximum with six forced labels, i.e.
                    // five equal steps: a maximum of 50 labels 0, 10, 20, 30, 40 and 50.
                    leftAxis.setAxisMaximum((float) center_value);

                    leftAxis.setAxisMinimum(0f);
                    leftAxis.setLabelCount(6, true);
                    leftAxis.setDrawZeroLine(false);
                    leftAxis.setGridColor(mContext.getResources().getColor(R.color.color_standard_N1_3));


                    // The formatter is bound to the chart so it can format the left-axis labels.
                    LeftAxisValueFormatter leftAxisValueFormatter = new LeftAxisValueFormatter(dashboard_chart);
                    leftAxis.setValueFormatter(leftAxisValueFormatter);
                    leftAxis.setTextColor(mContext.getResources().getColor(R.color.color_standard_N2_3));

                    YAxis rightAxis = dashboard_chart.getAxisRight();
                    // Only the left axis is shown.
                    rightAxis.setEnabled(false);


                    //combine the data
                    ArrayList<Entry> yVals1 = new ArrayList<>();
                    // i becomes each entry's x value, matching the positions in the date and value
                    // lists; size counts the values that are zero or more.
                    int i = 0;
                    int size = 0;
                    for (DashboardData.ChartItem chartItem : item.gmvTrend.items) {
                        // Each double goes through BigDecimal to a float, the value type Entry
                        // stores.
                        BigDecimal bigDecimal1 = new BigDecimal(chartItem.value);

                        float valFloat = bigDecimal1.floatValue();
                        Entry entry = new Entry(i, valFloat);
                        yVals1.add(entry);
                        i++;

                        // Negative values still become entries; they are only left out of this
                        // count, which is passed as the count argument of setData.
                        if (chartItem.value >= 0) {
                            size++;
                        }
                    }

                    // setData either refills the existing data set or creates one the first time
                    // this chart is bound.
                    setData(yVals1, size);
                }


                // Expanded cards show the divider, chart and tip; collapsed cards hide them,
                // leaving only the header row and the arrow that points down.
                if (item.expanded) {
                    iv_dashboard_chart_arrow.setImageResource(R.drawable.ic_arrow_up_dashboard);
                    id_divider.setVisibility(View.VISIBLE);
                    dashboard_chart.setVisibility(View.VISIBLE);
                    tv_percent_tip.setVisibility(View.VISIBLE);

                } else {
                    iv_dashboard_chart_arrow.setImageResource(R.drawable.ic_arrow_down_dashboard);
                    id_divider.setVisibility(View.GONE);
                    dashboard_chart.setVisibility(View.GONE);
                    tv_percent_tip.setVisibility(View.GONE);
                }

                // Tagged last so the header click toggles the item bound here, even after the
                // holder is recycled to another position.
                rl_gmv.setTag(item);

            }
        }


        /**
         * The holder is registered as gesture and value-selection listener, but all these
         * callbacks are empty, so taps only drive the marker view and highlight.
         */
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartLongPressed(MotionEvent me) {

        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {

        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {

        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {

        }

        @Override
        public void onNothingSelected() {

        }

        /**
         * A chart that already has a data set keeps its styled set and only swaps in the new
         * entries, notifying both the data and the chart so axes and drawing are recalculated; the
         * styling in the other branch is applied only when the set is first created.
         */
        private void setData(ArrayList<Entry> arrayList, int count) {
            if (dashboard_chart.getData() != null && dashboard_chart.getData().getDataSetCount() > 0) {
                LineDataSet lineDataSet = (LineDataSet) dashboard_chart.getData().getDataSetByIndex(0);
                lineDataSet.setEntryCountToDraw(count);
                lineDataSet.setValues(arrayList);
                dashboard_chart.getData().notifyDataChanged();
                dashboard_chart.notifyDataSetChanged();

            } else {
                LineDataSet lineDataSet = new LineDataSet(arrayList, "");

                // Highlight line drawn dashed with 10-unit dashes, 5-unit gaps and zero phase.
                lineDataSet.enableDashedHighlightLine(10, 5, 0);
                lineDataSet.setHighLightColor(mContext.getResources().getColor(R.color.color_standard_N2_3));
                lineDataSet.setColor(mContext.getResources().getColor(R.color.color_standard_B2_4));
                lineDataSet.setCircleColor(mContext.getResources().getColor(R.color.color_standard_B2_4));
                lineDataSet.setLineWidth(1.5f);
                lineDataSet.setCircleRadius(2.5f);
                lineDataSet.setDrawCircleHole(false);
                // Points are drawn as small solid circles, with no value labels and no fill under
                // the line.
                lineDataSet.setDrawValues(false);
                lineDataSet.setDrawFilled(false);
                lineDataSet.setEntryCountToDraw(count);

                ArrayList<ILineDataSet> iLineDataSetList = new ArrayList<>();
                iLineDataSetList.add(lineDataSet);

                LineData lineChartData = new LineData(iLineDataSetList);

                dashboard_chart.setData(lineChartData);
            }
        }


    }

    /**
     * Client summary card whose expanded body lists client rows that open a customer list, plus a
     * read-more link that opens the full client list.
     */
    class ItemOverViewClientViewHolder extends RecyclerViewBaseAdapter<DashboardDisplayItem>.ViewHolder {
        RelativeLayout rl_client;
        TextView tv_client_title;
        TextView tv_client_count;
        TextView tv_percent_tip;
        TextView tv_client_percent;
        ImageView iv_dashboard_client_arrow;
        View id_divider;
        LinearLayout ll_client_list;
        TextView tv_read_more;

        public ItemOverViewClientViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View v) {
            rl_client = (RelativeLayout) v.findViewById(R.id.rl_client);
            // Both the header row and the read-more link route to this holder's onClick, which
            // tells them apart by view id.
            rl_client.setOnClickListener(this);
            tv_client_title = (TextView) v.findViewById(R.id.tv_client_title);
            tv_client_count = (TextView) v.findViewById(R.id.tv_client_count);
            tv_percent_tip = (TextView) v.findViewById(R.id.tv_percent_tip);
            tv_client_percent = (TextView) v.findViewById(R.id.tv_client_percent);
            iv_dashboard_client_arrow = (ImageView) v.findViewById(R.id.iv_dashboard_client_arrow);
            id_divider = v.findViewById(R.id.id_divider);
            ll_client_list = (LinearLayout) v.findViewById(R.id.ll_client_list);
            tv_read_more = (TextView) v.findViewById(R.id.tv_read_more);
            tv_read_more.setOnClickListener(this);

        }

        @Override
        public void bindViewHolderAction(int position) {
            DashboardDisplayItem item = getItem(position);


            if (item != null && item.clientOverViewItem != null) {
                tv_client_title.setText(item.clientOverViewItem.title);
                // hasData decides between the percent-and-rows layout and a single placeholder
                // label.
                if (item.clientOverViewItem.hasData) {
                    tv_client_percent.setVisibility(View.VISIBLE);
                    tv_client_count.setText(item.clientOverViewItem.value);
                    double trade_percent = item.clientOverViewItem.percent * 100;

                    // Same scaling and rounding as the trend card, e.g. 0.125 shows as 12.5.
                    BigDecimal bigDecimal = new BigDecimal(trade_percent).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();

                    if (item.clientOverViewItem.percent > 0) {
                        tv_client_percent.setText("+" + bigDecimal.toPlainString() + "%");
                        tv_client_percent.setTextColor(getContext().getResources().getColor(R.color.color_standard_F2_3));
                        tv_percent_tip.setText(item.expandedTip);
                    } else if (item.clientOverViewItem.percent == 0) {
                        // Unlike the trend card, a zero change is blanked when the item has no
                        // expanded tip; otherwise a dash is shown with the tip.
                        if (TextUtils.isEmpty(item.expandedTip)){
                            tv_client_percent.setText("");
                            tv_percent_tip.setText("");
                        }else{
                            tv_client_percent.setText("-");
                            tv_client_percent.setTextColor(getContext().getResources().getColor(R.color.color_standard_N1_5));
                            tv_percent_tip.setText(item.expandedTip);
                        }
                    } else {
                        tv_client_percent.setText(bigDecimal.toPlainString() + "%");
                        tv_client_percent.setTextColor(getContext().getResources().getColor(R.color.color_standard_F3_3));
                        tv_percent_tip.setText(item.expandedTip);
                    }

                    // refill the client rows
                    ll_client_list.removeAllViews();
                    // Rows are rebuilt on every bind after removeAllViews, so a recycled holder
                    // never keeps rows from another item; a null or empty list leaves the
                    // container empty.
                    if (item.clientOverViewItem.items != null && item.clientOverViewItem.items.size() > 0) {

                        for (final DashboardData.ClientItem client : item.clientOverViewItem.items) {

                            // itemView is passed only to supply layout parameters; attachToRoot is
                            // false and the row is added to ll_client_list below.
                            RelativeLayout relativeLayout_client = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_dashboard_client_list, (ViewGroup) itemView, false);

                            // Each row captures its own client and the bound item, so a tap opens
                            // the customer list with periodCode, that client's custId and name,
                            // and the item's clientType.
                            relativeLayout_client.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (client!=null&&item!=null){
                                        ActivityCustomerList.start(mContext, periodCode, client.custId, item.clientType,client.name);
                                    }
                                }
                            });

                            TextView tv_company_name = (TextView) relativeLayout_client.findViewById(R.id.tv_company_name);
                            TextView tv_amount = (TextView) relativeLayout_client.findViewById(R.id.tv_amount);

                            tv_company_name.setText(client.name);
                            tv_amount.setText(client.value);

                            // The client is also stored as the row's tag.
                            relativeLayout_client.setTag(client);

                            ll_client_list.addView(relativeLayout_client);
                        }

                    }
                } else {
                    // Without data the percent is hidden, the count and the list show a fixed
                    // placeholder text, and the tip is cleared.
                    tv_client_percent.setVisibility(View.GONE);
                    tv_client_count.setText("暂无数据");
                    tv_percent_tip.setText("");

                    ll_client_list.removeAllViews();
                    //add the label
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 100));
                    TextView tv_label = new TextView(mContext);
                    tv_label.setLayoutParams(layoutParams);
                    tv_label.setText("暂无数据");
                    tv_label.setGravity(Gravity.CENTER);

                    ll_client_list.addView(tv_label);
                }

                // The link is shown only when hasMore is set; the listener is reattached here
                // although createViewHolderAction already set it.
                if (item.clientOverViewItem.hasMore) {
                    tv_read_more.setVisibility(View.VISIBLE);
                    tv_read_more.setOnClickListener(ItemOverViewClientViewHolder.this);
                } else {
                    tv_read_more.setVisibility(View.GONE);
                }


                // This block runs after the hasMore block, so a collapsed card hides the read-more
                // link even when hasMore is true.
                if (item.expanded) {
                    iv_dashboard_client_arrow.setImageResource(R.drawable.ic_arrow_up_dashboard);
                    id_divider.setVisibility(View.VISIBLE);
                    ll_client_list.setVisibility(View.VISIBLE);

                    tv_percent_tip.setVisibility(View.VISIBLE);

                } else {
                    iv_dashboard_client_arrow.setImageResource(R.drawable.ic_arrow_down_dashboard);
                    id_divider.setVisibility(View.GONE);
                    ll_client_list.setVisibility(View.GONE);

                    tv_percent_tip.setVisibility(View.GONE);
                    tv_read_more.setVisibility(View.GONE);

                }

                // Both tags point to the bound item so onClick can toggle it or read its client
                // type, title and aliId.
                rl_client.setTag(item);
                tv_read_more.setTag(item);


            }
        }

        @Override
        public void onClick(View v) {
            // Toggles expanded and rebinds every visible row; unlike the chart card there is no
            // animation flag to reset.
            if (v.getId() == R.id.rl_client) {
                DashboardDisplayItem displayItem = (DashboardDisplayItem) v.getTag();

                if (displayItem != null) {
                    if (displayItem.expanded) {
                        displayItem.expanded = false;

                        notifyDataSetChanged();
                    } else {
                        displayItem.expanded = true;

                        notifyDataSetChanged();

                    }
                }
            } else if (v.getId() == R.id.tv_read_more) {
                DashboardDisplayItem displayItem = (DashboardDisplayItem) v.getTag();

                if (displayItem != null) {
                    // The tag is set only when bind found a non-null clientOverViewItem, so its
                    // title can be read here; the client list opens with periodCode, clientType,
                    // that title and aliId.
                    ActivityClientList.start(mContext, periodCode, displayItem.clientType, displayItem.clientOverViewItem.title, displayItem.aliId);
                }
            }
        }
    }

    /**
     * Employee row showing an avatar or face text, the login id and two counts.
     */
    class ItemEmployeeViewHolder extends RecyclerViewBaseAdapter<DashboardDisplayItem>.ViewHolder {

        CircleImageView iv_face_image;
        TextView tv_face_name;
        TextView tv_name;
        TextView tv_server_count;
        TextView tv_order_count;

        public ItemEmployeeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View v) {
            iv_face_image = (CircleImageView) v.findViewById(R.id.iv_face_image);
            tv_face_name = (TextView) v.findViewById(R.id.tv_face_name);

            tv_name = (TextView) v.findViewById(R.id.tv_name);

            tv_server_count = (TextView) v.findViewById(R.id.tv_server_count);
            tv_order_count = (TextView) v.findViewById(R.id.tv_order_count);
        }

        @Override
        public void onClick(View v) {
            // Defers to the base holder's click handling.
            super.onClick(v);
        }

        @Override
        public void bindViewHolderAction(int position) {
            DashboardDisplayItem item = getItem(position);

            if (item != null && item.employeeItem != null) {

                DashboardData.EmployeeItem employeeItem = item.employeeItem;
                if (employeeItem != null) {

                    if(employeeItem.faceName!=null){
                        // A faceName containing "http" is loaded as an image and the text is
                        // hidden; any other value is shown as text; a null value clears the text
                        // and still hides the image.
                        if (employeeItem.faceName.contains("http")) {
                            iv_face_image.load(employeeItem.faceName);
                            iv_face_image.setVisibility(View.VISIBLE);
                            tv_face_name.setVisibility(View.GONE);
                        }else{
                            tv_face_name.setText(employeeItem.faceName);
                            iv_face_image.setVisibility(View.GONE);
                            tv_face_name.setVisibility(View.VISIBLE);
                        }
                    }else{
                        tv_face_name.setText(null);
                        iv_face_image.setVisibility(View.GONE);
                        tv_face_name.setVisibility(View.VISIBLE);
                    }



                    tv_name.setText(employeeItem.loginId);
                    //bind the view value
                    tv_server_count.setText(MessageFormat.format(mContext.getString(R.string.server_customer_count), employeeItem.custCnt));
                    tv_order_count.setText(employeeItem.clrcCnt);
                }
            }
        }
    }
}
