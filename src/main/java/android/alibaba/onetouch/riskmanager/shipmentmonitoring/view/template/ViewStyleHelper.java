/*
 * Holds static styling routines that give the template rows a common look. Each routine sets
 * padding, layout params, colors, text size or compound drawables on the view passed in, and reads
 * every size and color from resources. Key labels share one width, measured once from a sample
 * string and cached in a static field for the rest of the process, so the key columns line up
 * across rows. Several routines keep a view's existing layout params and change only their height.
 * Styling a view before or after adding it to its parent therefore changes the width it ends up
 * with.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.UnitEditText;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewStyleHelper {
    public static void StyleHeaderTextView(TextView view) {
        view.setSingleLine(true);

        Resources res = view.getResources();
        // The int cast truncates each dimension to whole pixels. The header gets s4 spacing on
        // three sides and the smaller s2 below.
        int t1 = (int) res.getDimension(R.dimen.dimen_standard_s4);
        int t2 = (int) res.getDimension(R.dimen.dimen_standard_s4);
        int t3 = (int) res.getDimension(R.dimen.dimen_standard_s4);
        int t4 = (int) res.getDimension(R.dimen.dimen_standard_s2);
        view.setPadding(t1, t2, t3, t4);

        view.setTextColor(view.getContext().getResources().getColor(R.color.color_standard_N2_2));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
    }

    /**
     * Gives a row full width, wrap-content height, s4 horizontal padding and the standard
     * background; the new params replace any the row had.
     */
    public static void StyleItemView(ViewGroup v) {
        Resources res = v.getResources();
        int t1 = (int) res.getDimension(R.dimen.dimen_standard_s4);
        int t3 = (int) res.getDimension(R.dimen.dimen_standard_s4);
        v.setPadding(t1, 0, t3, 0);

        ViewGroup.LayoutParams layoutProp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutProp);

        v.setBackgroundResource(R.color.color_standard_N1_1);
    }

    /**
     * Addable rows split their styling. The outer group gets full width and a transparent
     * background with no padding, and StyleAddableItemViewInner adds the s4 horizontal padding to
     * an inner group.
     */
    public static void StyleAddableItemView(ViewGroup v) {
        ViewGroup.LayoutParams layoutProp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutProp);

        v.setBackgroundResource(android.R.color.transparent);
    }

    public static void StyleAddableItemViewInner(ViewGroup v) {
        Resources res = v.getResources();
        int t1 = (int) res.getDimension(R.dimen.dimen_standard_s4);
        int t3 = (int) res.getDimension(R.dimen.dimen_standard_s4);
        v.setPadding(t1, 0, t3, 0);
    }

    /**
     * Same as StyleItemView except that the right padding is the smaller s2.
     */
    public static void StyleSelectorItemView(ViewGroup v) {
        Resources res = v.getResources();
        int t1 = (int) res.getDimension(R.dimen.dimen_standard_s4);
        int t3 = (int) res.getDimension(R.dimen.dimen_standard_s2);
        v.setPadding(t1, 0, t3, 0);

        ViewGroup.LayoutParams layoutProp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutProp);

        v.setBackgroundResource(R.color.color_standard_N1_1);
    }

    /**
     * Width in pixels of the key column. It stays null until the first StyleKeyTextView call
     * measures it, then is shared by every key label styled after that.
     */
    private static Integer keyTextViewLength;

    public static void StyleKeyTextView(TextView view) {
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER_VERTICAL);

        view.setBackgroundResource(android.R.color.transparent);

        int height = (int) view.getResources().getDimension(R.dimen.dimen_standard_s12);
        // The cast requires any existing params to be LinearLayout params, or it throws
        // ClassCastException. Views styled before addView have none and get new wrap-content by
        // s12 params.
        LinearLayout.LayoutParams layoutProp = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutProp == null) {
            layoutProp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height);
        } else {
            layoutProp.height = height;
        }
        int right = (int) view.getResources().getDimension(R.dimen.dimen_standard_s4);
        // Setting margins replaces any earlier ones, leaving only an s4 gap to the right of the
        // key.
        layoutProp.setMargins(0, 0, right, 0);

        view.setLayoutParams(layoutProp);

        view.setTextColor(view.getContext().getResources().getColor(R.color.color_standard_N2_3));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
        // 设置一个Key TextView的一个固定长度

        if (keyTextViewLength == null) {
            // Sample text that is measured to find the column width: the longest key the templates
            // show. It stays on this first view until the caller sets its own key text.
            view.setText(R.string.otp_factoryTemp_key_width_sample);
            //获取屏幕的宽度
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // Measuring with zero specs, which mean UNSPECIFIED, gives the width the sample needs
            // on one line. That width depends on the padding and text size set above, so those
            // must be applied before this step.
            view.measure(0, 0);
            keyTextViewLength = view.getMeasuredWidth();
        }

        // Every key label, including the first, is fixed to the cached width, so a longer
        // single-line key is cut off instead of widening the column.
        view.setWidth(keyTextViewLength);
    }

    public static void StyleValueTextView(TextView view) {
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER_VERTICAL);

        int height = (int) view.getResources().getDimension(R.dimen.dimen_standard_s12);
        // New params are full width by s12. Existing params, such as those a LinearLayout gives a
        // child on addView, keep their width and only get the s12 height.
        ViewGroup.LayoutParams layoutProp = view.getLayoutParams();
        if (layoutProp == null) {
            layoutProp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutProp.height = height;
        }
        view.setLayoutParams(layoutProp);

        view.setTextColor(view.getContext().getResources().getColor(R.color.color_standard_N2_4));
        view.setHintTextColor(view.getContext().getResources().getColor(R.color.color_standard_N2_1));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
    }
    /**
     * Warning text is a single line in the small foot font and the F2_1 color, with s3 horizontal
     * and s1 vertical padding and full width.
     */
    public static void StyleWarnningView(TextView view) {
        view.setSingleLine(true);

        view.setTextColor(view.getContext().getResources().getColor(R.color.color_standard_F2_1));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                view.getContext().getResources()
                        .getDimension(R.dimen.font_size_standard_foot));

        view.setGravity(Gravity.CENTER_VERTICAL);
        Resources res = view.getResources();
        int paddingLet = (int) res.getDimension(R.dimen.dimen_standard_s3);
        int paddingTop = (int) res.getDimension(R.dimen.dimen_standard_s1);
        int paddingRight = (int) res.getDimension(R.dimen.dimen_standard_s3);
        int paddingbottom = (int) res.getDimension(R.dimen.dimen_standard_s1);
        view.setPadding(paddingLet, paddingTop, paddingRight, paddingbottom);

        LinearLayout.LayoutParams layoutProp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutProp);

    }
    public static void StyleWarnningLine(View view) {
        // The divider's thickness comes from its own dimension, and it spans the full width; the
        // new params replace any earlier ones.
        int h = (int) view.getResources().getDimension(R.dimen.dimen_task_factory_template_divider);
        LinearLayout.LayoutParams layoutProp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        view.setLayoutParams(layoutProp);
    }

    public static void StyleValueEditText(UnitEditText view) {
        //去掉输入框默认背景
        view.setBackgroundResource(android.R.color.transparent);
        view.setGravity(Gravity.CENTER_VERTICAL);

        int height = (int) view.getResources().getDimension(R.dimen.dimen_standard_s12);
        ViewGroup.LayoutParams layoutProp = view.getLayoutParams();
        if (layoutProp == null) {
            layoutProp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutProp.height = height;
        }
        view.setLayoutParams(layoutProp);

        // The unit text and the input share the N2_4 color, with hints in the lighter N2_1.
        view.setUnitColor(view.getContext().getResources().getColor(R.color.color_standard_N2_4));
        view.setTextColor(view.getContext().getResources().getColor(R.color.color_standard_N2_4));
        view.setHintTextColor(view.getContext().getResources().getColor(R.color.color_standard_N2_1));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));

        view.setLines(1);
        // setFilters replaces any filters set before, so after this the only filter on the input
        // is the 50-character cap.
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    public static void StyleUnitTextView(TextView view) {
        view.setSingleLine(true);

    }

    public static void StyleValueSwitch(SwitchCompat view) {

        // The switch gets the same s12 height as the text rows; params created here are full
        // width.
        int height = (int) view.getResources().getDimension(R.dimen.dimen_standard_s12);
        ViewGroup.LayoutParams layoutProp = view.getLayoutParams();
        if (layoutProp == null) {
            layoutProp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutProp.height = height;
        }
        view.setLayoutParams(layoutProp);
    }

    public static void StyleValueSelectorTextView(TextView view) {
        view.setSingleLine(true);
        // Selector values align to the right, ending just before the arrow icon set below.
        view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        int height = (int) view.getResources().getDimension(R.dimen.dimen_standard_s12);
        ViewGroup.LayoutParams layoutProp = view.getLayoutParams();
        if (layoutProp == null) {
            layoutProp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
        } else {
            layoutProp.height = height;
        }
        view.setLayoutParams(layoutProp);
        view.setTextColor(view.getContext().getResources().getColor(R.color.color_standard_N2_4));
        view.setHintTextColor(view.getContext().getResources().getColor(R.color.color_standard_N2_1));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));

        view.setCompoundDrawablePadding((int) view.getContext().getResources().getDimension(R.dimen.dimen_standard_s2));

        Drawable drawableRight = view.getResources().getDrawable(R.drawable.task_list_in_detail);
        // setCompoundDrawables needs drawables that already have bounds, so the arrow gets an s4
        // square here and sits on the right, s2 from the text.
        drawableRight.setBounds(0, 0, (int) view.getContext().getResources().getDimension(R.dimen.dimen_standard_s4), (int) view.getContext().getResources().getDimension(R.dimen.dimen_standard_s4));
        view.setCompoundDrawables(null, null, drawableRight, null);
    }

    public static void StyleValueSelectorImageView(ImageView view) {

    }

    public static void StyleValueAddTextView(LinearLayout layout,TextView view,int resId) {
        int height = (int) view.getResources().getDimension(R.dimen.dimen_standard_s12);
        // The height goes on the wrapping layout, not on the text view. The cast requires any
        // existing params of the layout to be LinearLayout params.
        android.widget.LinearLayout.LayoutParams layoutProp = (android.widget.LinearLayout.LayoutParams) layout.getLayoutParams();
        if (layoutProp == null) {
            layoutProp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutProp.height = height;
        }
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(layoutProp);
        layout.setBackgroundResource(R.drawable.bg_list_item_common);

        view.setCompoundDrawablePadding((int) view.getContext().getResources().getDimension(R.dimen.dimen_standard_s2));
        view.setGravity(Gravity.CENTER);
        // The caller's icon resId becomes the left compound drawable, sized to an s6 square and s2
        // from the text. Both icon and text are centered in the s12-high row.
        Drawable rightImagePlus = view.getResources().getDrawable(resId);

        rightImagePlus.setBounds(0, 0, (int) view.getContext().getResources().getDimension(R.dimen.dimen_standard_s6),(int) view.getContext().getResources().getDimension(R.dimen.dimen_standard_s6));
        view.setCompoundDrawables(rightImagePlus, null, null, null);

        view.setTextColor(view.getContext().getResources().getColor(R.color.color_standard_B2_4));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
    }
}
