/*
 * Shows up to two months as a seven-column grid in which only days from a start timestamp up to
 * the day before an end label can be tapped. setSelectRange fills the grid by building one flat
 * list: seven weekday headers, a year-month header spanning a row, padded day cells, and
 * optionally a second month. getItemViewType and the span lookup derive each cell's kind from its
 * position, using the week counts stored by that same call. Tapping a day restyles cells from
 * position 7 up to the end-labelled cell, stores the tapped position and reports that day's millis
 * to the listener. getSelectedTime reads the same stored position.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * a recycler view for show date pick
 * can set a date range, only the range date can select
 *
 */
public class DateRangePickViewer extends RecyclerView {

    public static final String TAG = "TextInputLimit";

    /**
     * Guard for init. Every constructor calls init, and this flag keeps the layout manager and
     * adapter from being created twice.
     */
    public boolean inited = false;

    /**
     * Seven columns, one per weekday; a month header row takes all seven through the adapter's
     * span lookup.
     */
    protected GridLayoutManager mGridLayoutManager = null;

    protected ItemAdapter mAdapter;

    public DateRangePickViewer(Context context) {
        super(context);
        init();
    }

    public DateRangePickViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateRangePickViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Forwards to the adapter, which exists once any constructor has run.
     */
    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener){
        mAdapter.setOnDateSelectListener(onDateSelectListener);
    }

    protected void init() {
        if (!inited) {
            inited = !inited;

            mGridLayoutManager = new GridLayoutManager(getContext(), 7, GridLayoutManager.VERTICAL, false);
            mAdapter = new ItemAdapter();
            mGridLayoutManager.setSpanSizeLookup(mAdapter.mSpanSizeLookup);
            setLayoutManager(mGridLayoutManager);
            setAdapter(mAdapter);
        }
    }

    /**
     * Both values are epoch milliseconds. The grid is rebuilt from scratch and any earlier
     * selection is dropped; ItemAdapter.setSelectRange decides which days become selectable.
     */
    public void setSelectRange(long start, long end) {
        mAdapter.setSelectRange(start,end);
    }

    /**
     * Returns 0 until a day has been tapped after the latest setSelectRange.
     */
    public long getSelectedTime(){
        return mAdapter.getSelectedTime();
    }

    /**
     * Serves both as the label shown under the end day and as the marker that onClick compares
     * descriptions against to find the end cell. Both uses read this same string.
     */
    public String getEnd(){
        return getContext().getResources().getString(R.string.otp_order_time_end);
    }

    /**
     * Holder shared by every cell kind. Each layout gets the adapter as click listener on time_v,
     * and the position tag set in render tells onClick which list entry was tapped.
     */
    static class DateVH extends RecyclerView.ViewHolder {

        TextView mTimeV;
        TextView mDescV;

        public DateVH(View itemView, View.OnClickListener OnDateSelectListener) {
            super(itemView);
            mTimeV = (TextView) itemView.findViewById(R.id.time_v);
            mTimeV.setOnClickListener(OnDateSelectListener);
            // desc_v is looked up in every layout; when a layout has none, findViewById returns
            // null and render skips it.
            mDescV = (TextView) itemView.findViewById(R.id.desc_v);
        }


        /**
         * Explicit backRes and textColorRes, set by onClick, override the defaults. When they are
         * null, enabled days get the outline ring and disabled ones a transparent background. Only
         * disabled cells without a description get the N2_1 text colour, so the end-labelled day
         * keeps N2_4.
         */
        public void render(DateVm date, int position) {
            mTimeV.setText(date.text);

            mTimeV.setTag(position);
            if (mDescV != null) {
                if (TextUtils.isEmpty(date.desc)) {
                    mDescV.setVisibility(GONE);
                } else {
                    mDescV.setText(date.desc);
                    mDescV.setVisibility(VISIBLE);
                }
            }

            // Disabled views do not deliver clicks, so headers, padding and out-of-range days
            // never reach onClick.
            mTimeV.setEnabled(date.enable);
            mTimeV.setSelected(date.selected);

            if (date.backRes != null) {
                mTimeV.setBackgroundResource(date.backRes);
            } else {
                if (date.enable) {
                    mTimeV.setBackgroundResource(R.drawable.selector_background_circle_stoken_n1_6);
                } else {
                    mTimeV.setBackgroundResource(android.R.color.transparent);
                }
            }

            if (date.textColorRes == null) {
                if (!date.enable && TextUtils.isEmpty(date.desc)) {
                    mTimeV.setTextColor(mTimeV.getResources().getColor(R.color.color_standard_N2_1));
                } else {
                    mTimeV.setTextColor(mTimeV.getResources().getColor(R.color.color_standard_N2_4));
                }
            } else {
                mTimeV.setTextColor(mTimeV.getResources().getColor(date.textColorRes));
            }
        }
    }


    /**
     * Model of one grid cell: its text, an optional label under it, whether it can be tapped, its
     * day in epoch millis, and style overrides. Header and padding cells come from the
     * one-argument constructor, so they are disabled with date 0.
     */
    static class DateVm {
        public String text;
        public String desc;
        public boolean enable = false;
        public long date;
        public boolean selected = false;
        /**
         * Drawable and colour resource ids set by onClick; null means render falls back to its
         * default styling.
         */
        public Integer backRes;
        public Integer textColorRes;
        /**
         * Marks the start day, so that onClick keeps its outline ring when the selection lies
         * after it.
         */
        public boolean isStart = false;

        private DateVm(String text1) {
            this.text = text1;
        }

        public DateVm(String text1, String desc, boolean enable, long date) {
            this.text = text1;
            this.desc = desc;
            this.enable = enable;
            this.date = date;
        }

        public static DateVm newEmpty() {
            return new DateVm("");
        }

    }


    /**
     * Inner class so it can read the outer view's resources and getEnd. It serves both as the
     * adapter and as the click listener for every cell.
     */
    public class ItemAdapter extends RecyclerView.Adapter<DateVH> implements View.OnClickListener {
        public static final int _DAYS_OF_WEEK = 7;

        /**
         * View types returned by getItemViewType. _ERROR is the fallback for positions past both
         * month sections and gets a span of 0.
         */
        public static final int _DESC = 1;
        public static final int _MOUTH_YEAR = 2;
        public static final int _ITEM = 3;
        public static final int _ERROR = 4;

        /**
         * Flat grid content, row-major with seven cells per row. setSelectRange fixes the
         * positions and getItemViewType reads them, so the list and the week counts always change
         * together.
         */
        private List<DateVm> mShowList = new ArrayList<>();

        /**
         * 星期的头  周日 - 周六
         */
        private List<DateVm> mDayOfWeakStrings = new ArrayList<>();

        /**
         * 当前选中的日期
         */
        private Integer mSelected = 0;

        /**
         * Start and end timestamps last passed to setSelectRange.
         */
        private long mCurrent = 0;

        private long mEnd;

        /**
         * True when the day after the end timestamp falls in a different month from the start;
         * only then is a second month section built.
         */
        private boolean inSameMonth = false;

        /**
         * Week rows of the start month and of the end month, counted with Sunday as first day;
         * they fix where each section begins in the list.
         */
        private int mCurrentWeeks, mEndWeeks;

        private OnDateSelectListener mOnDateSelectListener;

        public void setOnDateSelectListener(
                OnDateSelectListener onDateSelectListener) {
            this.mOnDateSelectListener = onDateSelectListener;
        }


        /**
         * Handed to the grid layout manager in init. It calls getItemViewType, so spans follow the
         * same position rules as view types.
         */
        private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;

        /**
         * Builds the seven weekday header cells once, Sunday to Saturday, matching DAY_OF_WEEK
         * order. setSelectRange adds these same objects at positions 0 to 6 of each new list.
         */
        public ItemAdapter() {
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_sunday)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_monday)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_tues)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_wed)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_thurs)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_fir)));
            mDayOfWeakStrings.add(new DateVm(getResources().getString(R.string.date_sar)));

            mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                // A month header fills the whole seven-column row, while weekday headers and days
                // take one column each.
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case _MOUTH_YEAR:
                            return _DAYS_OF_WEEK;
                        case _DESC:
                        case _ITEM:
                            return 1;
                        default:
                            return 0;
                    }
                }
            };
        }


        /**
         * Layout built into mShowList: positions 0-6 are weekday names and 7 is the start month
         * header, followed by mCurrentWeeks*7 day cells. When the end falls in another month, one
         * more header and mEndWeeks*7 cells follow. Example: with 5 start-month weeks, day cells
         * fill positions 8 to 42 and the second header sits at 43.
         */
        public void setSelectRange(long current, long end) {
            mShowList.clear();
            mSelected = 0;

            this.mCurrent = current;
            this.mEnd = end;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            // Start and end are read in the GMT+8 zone, so the day numbers and months compared
            // below are GMT+8 calendar days.
            Calendar currentCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            currentCal.setTimeInMillis(mCurrent);
            Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            currentCal.setFirstDayOfWeek(Calendar.SUNDAY);
            endCal.setTimeInMillis(mEnd);
            endCal.setFirstDayOfWeek(Calendar.SUNDAY);
            // Moves the end one day forward; this shifted day carries the end label and is
            // disabled, while the days before it are enabled. Example: an end on the 10th puts the
            // label on the 11th. An end on a month's last day pushes the label into the next
            // month, which then gets its own section.
            endCal.add(Calendar.DATE, 1);
            inSameMonth = currentCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH);

            mCurrentWeeks = currentCal.getActualMaximum(Calendar.WEEK_OF_MONTH);
            mEndWeeks = endCal.getActualMaximum(Calendar.WEEK_OF_MONTH);

            mShowList.addAll(mDayOfWeakStrings);
            // currentMonth && day
            String currentStr = simpleDateFormat.format(Long.valueOf(mCurrent));
            // Day timestamps come from this calendar, which uses the default zone and keeps the
            // clock time of the moment it was created; only year, month and day are copied onto
            // it.
            Calendar calendarTemp = Calendar.getInstance();

            DateVm currentVh = new DateVm(currentStr);
            mShowList.add(currentVh);

            calendarTemp.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));
            calendarTemp.set(Calendar.MONTH, currentCal.get(Calendar.MONTH));
            calendarTemp.set(Calendar.DAY_OF_MONTH, 1);

            // first week day
            int firstWeek = calendarTemp.get(Calendar.DAY_OF_WEEK);
            for (int i = 0; i < firstWeek - 1; i++) {
                mShowList.add(DateVm.newEmpty());
            }

            // Days before the start day are disabled past days. The start day is marked isStart
            // and is enabled unless it is itself the labelled end day. Later days are enabled
            // unless a single-month range puts them on or after the end day.
            for (int i = 1; i <= currentCal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                calendarTemp.set(Calendar.DAY_OF_MONTH, i);
                if (i < currentCal.get(Calendar.DAY_OF_MONTH)) {
                    mShowList.add(new DateVm(completeIntTo2String(i), "", false, calendarTemp.getTimeInMillis()));
                } else if (i == currentCal.get(Calendar.DAY_OF_MONTH)) {
                    if (!inSameMonth && i == endCal.get(Calendar.DAY_OF_MONTH)) {
                        DateVm dateVm = new DateVm(completeIntTo2String(i), getEnd(), false, calendarTemp.getTimeInMillis());
                        dateVm.isStart=true;
                        mShowList.add(dateVm);
                    } else {
                        DateVm dateVm = new DateVm(completeIntTo2String(i), "", true, calendarTemp.getTimeInMillis());
                        dateVm.isStart = true;
                        mShowList.add(dateVm);
                    }
                } else {
                    if (!inSameMonth && i > endCal.get(Calendar.DAY_OF_MONTH)) {
                        mShowList.add(new DateVm(completeIntTo2String(i), "", false, calendarTemp.getTimeInMillis()));
                    } else if (!inSameMonth && i == endCal.get(Calendar.DAY_OF_MONTH)) {
                        mShowList.add(new DateVm(completeIntTo2String(i), getEnd(), false, calendarTemp.getTimeInMillis()));
                    } else {
                        mShowList.add(new DateVm(completeIntTo2String(i), "", true, calendarTemp.getTimeInMillis()));
                    }
                }
            }

            // Pads the start month to full rows, so the list ends exactly at mCurrentWeeks*7+8,
            // where getItemViewType expects the second header.
            for (int i = mShowList.size(); i < (mCurrentWeeks * 7 + 1 + _DAYS_OF_WEEK); i++) {
                mShowList.add(DateVm.newEmpty());
            }

            // In the second section, every day before the end day is enabled, the end day gets the
            // label and is disabled, and later days are disabled.
            if (inSameMonth) {
                String endStr = simpleDateFormat.format(Long.valueOf(endCal.getTimeInMillis()));

                currentVh = new DateVm(endStr);
                mShowList.add(currentVh);

                calendarTemp.set(Calendar.YEAR, endCal.get(Calendar.YEAR));
                calendarTemp.set(Calendar.MONTH, endCal.get(Calendar.MONTH));
                calendarTemp.set(Calendar.DAY_OF_MONTH, 1);

                // first week day
                firstWeek = calendarTemp.get(Calendar.DAY_OF_WEEK);
                for (int i = 0; i < firstWeek - 1; i++) {
                    mShowList.add(DateVm.newEmpty());
                }

                for (int i = 1; i <= endCal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    calendarTemp.set(Calendar.DAY_OF_MONTH, i);
                    if (i > endCal.get(Calendar.DAY_OF_MONTH)) {
                        mShowList.add(new DateVm(completeIntTo2String(i), "", false, calendarTemp.getTimeInMillis()));
                    } else if (i == endCal.get(Calendar.DAY_OF_MONTH)) {
                        mShowList.add(new DateVm(completeIntTo2String(i), getEnd(), false, calendarTemp.getTimeInMillis()));
                    } else {
                        mShowList.add(new DateVm(completeIntTo2String(i), "", true, calendarTemp.getTimeInMillis()));
                    }
                }
                // Pads the second month to full rows, matching the last _ITEM bound in
                // getItemViewType.
                for (int i = mShowList.size(); i < (mCurrentWeeks * 7 + 1 + _DAYS_OF_WEEK + (mEndWeeks * 7 + 1)); i++) {
                    mShowList.add(DateVm.newEmpty());
                }
            }

            // A single full refresh, since the whole list was replaced.
            notifyDataSetChanged();
        }


        /**
         * Zero-pads one-digit days: 5 becomes "05", while 12 stays "12".
         */
        public String completeIntTo2String(int i) {
            if (i < 10) {
                return "0" + i;
            }

            return "" + i;
        }

        /**
         * Weekday headers, day cells and, through the default branch, month headers each inflate
         * their own layout, all wired to this adapter as click listener.
         */
        @Override
        public DateVH onCreateViewHolder(ViewGroup parent, int viewType) {
            DateVH dateVH = null;
            switch (viewType) {
                case _DESC: {
                    dateVH = new DateVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_week_header, parent, false), this);
                    break;
                }

                case _ITEM: {
                    dateVH = new DateVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_item, parent, false), this);
                    break;
                }

                default: {
                    dateVH = new DateVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_header, parent, false), this);
                    break;
                }
            }

            return dateVH;
        }

        @Override
        public void onBindViewHolder(DateVH holder, int position) {
            holder.render(mShowList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mShowList.size();
        }


        /**
         * Mirrors the list built by setSelectRange. With 5 start-month weeks, position 3 is a
         * weekday, 7 a month header, 20 a day and 43 the second month header. Positions past both
         * sections give _ERROR.
         */
        @Override
        public int getItemViewType(int position) {
            int type = _ERROR;

            if (position < _DAYS_OF_WEEK) {
                type = _DESC;
            } else if (position < _DAYS_OF_WEEK + 1) {
                type = _MOUTH_YEAR;
            } else if (position < mCurrentWeeks * 7 + 1 + _DAYS_OF_WEEK) {
                type = _ITEM;
            } else if (position < mCurrentWeeks * 7 + 1 + _DAYS_OF_WEEK + 1) {
                type = _MOUTH_YEAR;
            } else if (position < mCurrentWeeks * 7 + 1 + _DAYS_OF_WEEK + (mEndWeeks * 7 + 1)) {
                type = _ITEM;
            }

            return type;
        }

        /**
         * Tags are list positions set in render. The tapped cell gets the filled circle, and cells
         * before it are cleared except for the start day's outline. Enabled cells after it get the
         * range background up to the end cell. The list is then refreshed and the listener gets
         * the tapped cell's date.
         */
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {

                mSelected = (Integer) v.getTag();

                if (mSelected != null) {
                    // Starting at 7 leaves the weekday header objects untouched; they are shared
                    // with mDayOfWeakStrings and reused by every later setSelectRange.
                    for (int i = 7; i < mShowList.size(); i++) {
                        if (i == mSelected) {
                            mShowList.get(i).selected = true;
                            mShowList.get(i).textColorRes = R.color.color_standard_N1_1;
                            mShowList.get(i).textColorRes = R.color.color_standard_N1_1;
                            mShowList.get(i).backRes = R.drawable.selector_background_circle_color_b1_6;

                        } else if (i < mSelected) {
                            mShowList.get(i).selected = false;
                            mShowList.get(i).textColorRes = null;
                            if (mShowList.get(i).isStart) {
                                mShowList.get(i).backRes = R.drawable.selector_background_circle_stoken_n1_6;
                            } else {
                                mShowList.get(i).backRes = null;
                            }

                        } else {
                            if (mShowList.get(i).enable) {
                                mShowList.get(i).selected = false;
                                mShowList.get(i).backRes = R.drawable.selector_background_circle_color_b1_4;
                                mShowList.get(i).textColorRes = R.color.color_standard_N1_1;

                            } else {
                                mShowList.get(i).selected = false;
                                mShowList.get(i).textColorRes = null;
                                mShowList.get(i).backRes = null;
                            }
                        }

                        // Stops at the last day, the cell whose desc is the deadline text. Cells
                        // after it keep their previous styling.
                        if (getEnd().equals(mShowList.get(i).desc)) {
                            break;
                        }
                    }
                }

                notifyDataSetChanged();

                if (mOnDateSelectListener != null) {
                    // mSelected holds the tapped cell's tag, used directly as the list index.
                    mOnDateSelectListener.onSelect(mShowList.get(mSelected).date);
                }
            }
        }

        /**
         * Position 0 is a weekday header and never a day, so 0 doubles as "nothing selected" and
         * yields 0 millis.
         */
        public long getSelectedTime() {
            if (mSelected != 0) {
                return mShowList.get(mSelected).date;
            }

            return 0;
        }
    }


    /**
     * Receives the epoch millis of a tapped day, as stored in its DateVm.
     */
    public interface OnDateSelectListener {
        void onSelect(long time);
    }
}
