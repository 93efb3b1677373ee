/*
 * Custom view that draws a filled area chart from a list of floats, scaled so the largest value
 * reaches the top of the plot area, with optional x-axis labels under the points. Colours come
 * from styled attributes and can be overridden by setColor. setDatas stores the values, recomputes
 * the maximum and requests a redraw, and onDraw works out all positions from the current view
 * size. Only points equal to the maximum get a dot and a value badge, and the last point is drawn
 * separately so that its badge grows leftwards from the right edge. When the maximum is zero, a
 * placeholder text is drawn instead of the chart.
 */
package com.alibaba.intl.android.apps.onetouch.partner.view;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.intl.android.apps.onetouch.partner.R;

import java.math.BigDecimal;
import java.util.List;


public class PanelAreaChart extends View {
    public static final String TAG = "PanelAreaChart";

    public static final int DEFAULT_CHART_COLOR = R.color.color_standard_B2_4;
    public static final int DEFAULT_POINT_COLOR = R.color.color_standard_B1_6;
    public static final int DEFAULT_DATA_COLOR = R.color.black;

    private int mChartColor;//图表面积的颜色
    private int mPointColor;//图表圆点的颜色
    private int mDataColor;//数据文字颜色
    // data
    private List<Float> mDatas;
    private List<String> mCoordinates;
    /**
     * Starts at 0, and init sets it back to 0. setDatas only raises it, so data that is all zero
     * or all negative leaves it at 0 and onDraw shows the placeholder.
     */
    private Float mValueMax = 0f;//值最大没设置，默认为0；

    private Paint paint;
    private Paint paintCircle;
    private Paint paintText;
    private Paint paintNoData;
    private Paint paintTextBg;
    private RectF rectF;
    /**
     * Cached pixel width of the last x label. When it is null, onDraw measures the label again.
     */
    Integer dateMeasure;

    private Path path;
    private int mLayoutWidth;
    private int mLayoutHeight;
    private int mYHeight;
    private int mXWidth;

    /**
     * Margins in raw pixels around the plot area. The bottom margin leaves room for labels drawn
     * 20 px below the baseline.
     */
    private int _OFF_SET_TOP = 50;
    private int _OFF_SET_BOTTOM = 30;
    private int _OFF_SET_LEFT = 40;
    private int _OFF_SET_RIGHT = 40;

    private int mPointsNum;
    private float mXSpace;

    private Context mContext;

    private int dp2;
    private int dp3;
    private int dp4;
    private int dp5;
    private int dp6;
    private int dp8;
    private int dp10;
    private int dp13;
    private int dp15;

    public PanelAreaChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setCustomAttributes(context, attrs);
        init();
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        // Attribute indexes 0, 1 and 2 are read as chart, point and text colour, in that order.
        // Each one falls back to its default colour resource when unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanelAreaChartView);
        mChartColor = a.getColor(0, getResources().getColor(DEFAULT_CHART_COLOR));
        mPointColor = a.getColor(1, getResources().getColor(DEFAULT_POINT_COLOR));
        mDataColor = a.getColor(2, getResources().getColor(DEFAULT_DATA_COLOR));
        a.recycle();
    }

    /**
     * The arguments are colour resource ids, and an id of 0 or less keeps the current colour. The
     * paints take their colours only in init, so a new colour appears once setDatas is called
     * afterwards.
     */
    public void setColor(int mChartColor, int mPointColor, int mDataColor) {
        if (mChartColor > 0) {
            this.mChartColor = getResources().getColor(mChartColor);
        }
        if (mPointColor > 0) {
            this.mPointColor = getResources().getColor(mPointColor);
        }
        if (mDataColor > 0) {
            this.mDataColor = getResources().getColor(mDataColor);
        }
    }


    public void setDatas(List<Float> mDatas, List<String> mCoordinates) {

        if (mDatas != null) {
            // init runs first so the maximum is reset and the paints are rebuilt with the current
            // colours. Without it the previous data's maximum would persist. For example, data [3,
            // 7, 5] gives mValueMax 7.
            init();
            this.mDatas = mDatas;
            for(int i = 0;i<this.mDatas.size();i++){
                if(this.mValueMax < this.mDatas.get(i)){
                   this.mValueMax = this.mDatas.get(i);
                }
            }
            // Null labels keep the previous labels. New labels clear the cached label width so it
            // is measured again.
            if (mCoordinates != null) {
                this.mCoordinates = mCoordinates;
                dateMeasure = null;
            }
            mPointsNum = mDatas.size();
            invalidate(); //重绘
        }
    }

    public String subZeroAndDot(String s) {
        // Trailing zeros are trimmed only when a dot appears after the first character. For
        // example, "12.500" becomes "12.5", "3.0" becomes "3", and "100" stays as it is.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);



        // A null or empty list draws nothing at all, not even the background.
        if (mDatas == null || mDatas.size() == 0) {

        } else {
            mLayoutHeight = getHeight();//布局高度
            mLayoutWidth = getWidth();//布局宽度
            // For example, a height of 300 gives 300 - 30 - 50 = 220 px of plot height, with the
            // baseline at y = 270.
            mYHeight = mLayoutHeight - _OFF_SET_BOTTOM - _OFF_SET_TOP;//y轴高度，所有要除以的数值均为y轴高度。
            mXWidth = mLayoutWidth - _OFF_SET_LEFT - _OFF_SET_RIGHT;

            int start_y = mYHeight + _OFF_SET_TOP; //基线Y轴坐标
            int start_x = _OFF_SET_LEFT;

            canvas.drawColor(Color.WHITE);//背景

            if (mValueMax == 0) {
                // The text is shifted 90 px left of the plot centre to roughly centre it.
                canvas.drawText("亲，暂无数据", mXWidth / 2 + start_x - 90, start_y - mYHeight / 2, paintNoData);
            } else {

                canvas.drawLine(start_x, start_y, mXWidth + start_x, start_y, paint); //基准线

                path.reset();
                // With a single point no area is drawn. Only the tail-point code below runs, which
                // puts that point at the right edge.
                if (mPointsNum > 1) {
                    //x轴间隔
                    mXSpace = mXWidth / (float) (mPointsNum - 1);
                    path.moveTo(start_x, start_y);//左下角


                    for (int i = 0; i < mPointsNum; i++) {
                        // The value's share of the maximum, as a height above the baseline. For
                        // example, 5 of a maximum of 10 with a plot height of 220 is 110 px.
                        float op = mDatas.get(i) * mYHeight / (float) (mValueMax);
                         //X坐标，Y坐标,Y坐标满剩余高度的百分比
                        if (i != mPointsNum - 1) {
                            path.lineTo(start_x + mXSpace * i, start_y - op);
                        } else {
                            // The last vertex is placed exactly on the right edge, so float
                            // spacing error cannot leave a gap.
                            path.lineTo(mXWidth + start_x, start_y - op);
                        }
                    }
                    path.lineTo(mXWidth + start_x, start_y);//右下角
                    path.lineTo(start_x, start_y);//左下角
                    canvas.drawPath(path, paint); //绘制区域


                    //圆点，只有最大值才有点
                    for (int i = 0; i < mPointsNum - 1; i++) {
                        float op = mDatas.get(i) * mYHeight / (float) (mValueMax);
                        // Uses >= against the maximum, so every point that ties the maximum gets
                        // its own dot and badge.
                        if (mDatas.get(i) >= mValueMax) {
                            // A white circle of radius dp3 is drawn first and the coloured circle
                            // of radius dp2 on top, which gives the dot a white ring.
                            paintCircle.setStrokeWidth(dp2);
                            paintCircle.setColor(getResources().getColor(R.color.white));//cricle
                            canvas.drawCircle(start_x + mXSpace * i, start_y - op, dp3, paintCircle);
                            paintCircle.setColor(mPointColor);//蓝点
                            canvas.drawCircle(start_x + mXSpace * i, start_y - op, dp2, paintCircle);

                            //去掉多余的0
                            String intValue = BigDecimal.valueOf(mDatas.get(i)).stripTrailingZeros().toPlainString();
                            rectF.left = start_x + mXSpace * i - dp13;
                            rectF.top = start_y - op - dp15;
                            // The badge widens by dp4 for each character of the value text.
                            rectF.right = start_x + mXSpace * i + intValue.length() * dp4 + dp2;
                            rectF.bottom = start_y - op - dp3;
                            canvas.drawRoundRect(rectF, dp5, dp5, paintTextBg);//x,y,文本数值宽度,高度
                            paintText.setColor(getResources().getColor(R.color.color_standard_N1_1));
                            canvas.drawText(intValue, start_x + mXSpace * i - dp6, start_y - op - dp6, paintText);
                        }

                        //x轴坐标
                        paintText.setColor(mDataColor);
                        // Labels are drawn only when there is at least one label per value.
                        if (mCoordinates != null && mCoordinates.size() >= mDatas.size()) {
                            // Measured once from the last label and reset when setDatas receives
                            // new labels. Every label is centred using that one width.
                            if (dateMeasure == null) {
                                dateMeasure = (int) paintText.measureText(mCoordinates.get(mPointsNum - 1));
                            }
                            canvas.drawText(mCoordinates.get(i), start_x + mXSpace * i - dateMeasure / 2, start_y + 20, paintText);
                        }
                    }
                }



                //尾点不压线
                float op = mDatas.get(mPointsNum - 1) * mYHeight / (float) (mValueMax);
                if (mDatas.get(mPointsNum - 1) >= mValueMax) {
                    paintCircle.setStrokeWidth(dp2);
                    paintCircle.setColor(getResources().getColor(R.color.white));//cricle
                    canvas.drawCircle(mXWidth + start_x, start_y - op, dp3, paintCircle);
                    paintCircle.setColor(mPointColor);//蓝点
                    canvas.drawCircle(mXWidth + start_x, start_y - op, dp2, paintCircle);

                    String intValue = BigDecimal.valueOf(mDatas.get(mPointsNum - 1)).stripTrailingZeros().toPlainString();
                    // The badge grows leftwards from the right edge by dp4 per character, so it
                    // stays inside the plot.
                    rectF.left = mXWidth + start_x - dp13 - intValue.length() * dp4;
                    rectF.top = start_y - op - dp15;
                    rectF.right = mXWidth + start_x + dp2;
                    rectF.bottom = start_y - op - dp3;
                    canvas.drawRoundRect(rectF, dp5, dp5, paintTextBg);//x,y,文本数值宽度,高度
                    paintText.setColor(getResources().getColor(R.color.color_standard_N1_1));
                    canvas.drawText(intValue, mXWidth + start_x - dp6 - intValue.length() * dp4, start_y - op - dp6, paintText);
                }

                paintText.setColor(mDataColor);//x轴坐标
                if (mCoordinates != null && mCoordinates.size() >= mDatas.size()) {
                    if (dateMeasure == null) {
                        dateMeasure = (int) paintText.measureText(mCoordinates.get(mPointsNum - 1));
                    }
                    canvas.drawText(mCoordinates.get(mPointsNum - 1), mXWidth + start_x - dateMeasure / 2, start_y + 20, paintText);
                }
            }
        }
    }

    /**
     * Rebuilds every paint from the current colour fields, converts the dp sizes to pixels, and
     * resets the maximum. It must run before any drawing, because onDraw uses these objects.
     */
    private void init() {
        paint = new Paint();
        paint.setColor(mChartColor); //面积颜色
        paint.setStyle(Paint.Style.FILL); //设置填充
        // Width 4 affects the baseline drawn with drawLine; a filled path ignores stroke width.
        paint.setStrokeWidth(4); //设置线条粗细
        paint.setAntiAlias(true);

        dp2 = DensityUtil.dip2px(mContext, 2);
        dp3 = DensityUtil.dip2px(mContext, 3);
        dp4 = DensityUtil.dip2px(mContext, 4);
        dp5 = DensityUtil.dip2px(mContext, 5);
        dp6 = DensityUtil.dip2px(mContext, 6);
        dp8 = DensityUtil.dip2px(mContext, 8);
        dp10 = DensityUtil.dip2px(mContext, 10);
        dp13 = DensityUtil.dip2px(mContext, 13);
        dp15 = DensityUtil.dip2px(mContext, 15);

        paintText = new Paint();
        paintText.setColor(mDataColor);//颜色
        paintText.setTextSize(dp8);
        paintText.setAntiAlias(true);

        paintCircle = new Paint();
        paintCircle.setColor(mPointColor);
        paintCircle.setAntiAlias(true);


        paintTextBg = new Paint();
        paintTextBg.setColor(getResources().getColor(R.color.color_standard_N2_3));;
        paintTextBg.setAntiAlias(true);

        paintNoData = new Paint();
        paintNoData.setColor(mDataColor);//颜色
        paintNoData.setTextSize(dp10);
        paintNoData.setAntiAlias(true);

        path = new Path(); //线条路径
        rectF = new RectF();

        mValueMax = 0f;
    }
}
