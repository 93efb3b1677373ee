/*
 * Shows one shipment-monitoring task: render copies a TaskDetailViewModel into the views that init
 * inflates once, and keeps the model for later clicks. onClick sends button and phone clicks to
 * the presenter stored by registerObserver, and clicks do nothing until one is registered. Both
 * phone rows also open a bottom menu of numbers. The owner row parses numbers back out of the text
 * that render built, while the other-contacts row reads the stored model's contract list. Picking
 * a menu entry opens the system dialer with that number.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

/**
 * 任务详情
 */
public class ShipmentTaskDetailView<T extends ITaskDetailConcat.ITaskDetailController> extends FrameLayout implements View.OnClickListener {

    /**
     * Written after a digits-only entry when the next entry is built, then stripped again when the
     * shown text is parsed back into numbers.
     */
    public static final String PHONE_SEP = ",";//电话
    /**
     * Trailing separator after each shown phone entry; onCallPhoneAction() splits the shown text
     * on it, so building and parsing must use the same value.
     */
    public static final String EACH_SEP = " ";//空格
    public static final String TAG = "ShipmentTaskDetailView";
    /**
     * Guard so init inflates the layout and binds views only once per instance, whichever
     * constructor runs it.
     */
    public boolean inited = false;
    private LayoutInflater mLayoutInflater;

    /*Findviews*/
    private TextView mTextViewTaskName, mTextViewTaskNumber, mTextViewTaskTime, mTextViewTaskAddress, mTextViewTaskOwnerPhoneNumber, mTextViewPhonesOther;
    private View mTextViewRejectTask, mTextViewForwardTask, mTaskPhonesLine;
    private ViewGroup mLinearLayoutCenterBar;
    private TitleItemDescListView mStatusFlowsList;
    private TitleItemDescListView mCompanyInfosList;
    private LinearLayout mLinearLayoutFooterBar;
    private TextView mTextViewOrderTime;
    private TextView mTextViewStartTask;

    /**
     * Presenter that receives the click actions; it stays null until registerObserver is called.
     */
    private T mPresent;

    public ShipmentTaskDetailView(Context context) {
        super(context);
        init();
    }

    public ShipmentTaskDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShipmentTaskDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShipmentTaskDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public TextView getTextViewOrderTime() {
        return mTextViewOrderTime;
    }

    /**
     * Inflates the layout straight into this FrameLayout (attachToRoot is true, so no addView is
     * needed) and looks up each child. This view becomes the click listener for the reject,
     * forward, start and order-time buttons and for both phone rows.
     */
    protected void init() {
        if (!inited) {
            inited = !inited;
            LayoutInflater.from(getContext()).inflate(R.layout.view_shipment_monitoring_task_detail, this, true);

            mTextViewTaskName = (TextView) findViewById(R.id.task_name);
            mTextViewTaskNumber = (TextView) findViewById(R.id.task_number);
            mTextViewTaskTime = (TextView) findViewById(R.id.task_time);
            mTextViewTaskAddress = (TextView) findViewById(R.id.task_address);
            mTextViewTaskOwnerPhoneNumber = (TextView) findViewById(R.id.task_phone_number);
            mTextViewTaskOwnerPhoneNumber.setOnClickListener(this);

            mTextViewPhonesOther = (TextView) findViewById(R.id.task_phones_other);
            mTextViewPhonesOther.setOnClickListener(this);
            mTaskPhonesLine = findViewById(R.id.task_phones_other_line);
            findViewById(R.id.phone_dash).setLayerType(LAYER_TYPE_SOFTWARE, null);
            findViewById(R.id.address_dash).setLayerType(LAYER_TYPE_SOFTWARE, null);

            mLinearLayoutCenterBar = (LinearLayout) findViewById(R.id.center_bar);
            mTextViewRejectTask = findViewById(R.id.reject_task);
            mTextViewRejectTask.setOnClickListener(this);
            mTextViewForwardTask = findViewById(R.id.forward_task);
            mTextViewForwardTask.setOnClickListener(this);

            mStatusFlowsList = (TitleItemDescListView) findViewById(R.id.detail_status_flow_titledlist);
            mCompanyInfosList = (TitleItemDescListView) findViewById(R.id.detail_company_titledlist);

            mLinearLayoutFooterBar = (LinearLayout) findViewById(R.id.footer_bar);
            mTextViewStartTask = (TextView) findViewById(R.id.start_task);
            mTextViewStartTask.setOnClickListener(this);
            mTextViewOrderTime = (TextView) findViewById(R.id.order_time);
            mTextViewOrderTime.setOnClickListener(this);
        }
    }

    //注册观察者
    public void registerObserver(T presenter) {
        // Replaces any earlier presenter; onClick checks it before every action.
        mPresent = presenter;
    }

    /**
     * Model from the last render call. A click on the other-contacts row reads its contract list,
     * so render must run before that row can be clicked.
     */
    TaskDetailViewModel viewModel;


    @Override
    public void onClick(View v) {
        // With no presenter, every click is ignored, including the phone rows.
        if (mPresent != null) {
            int id = v.getId();
            if (id == R.id.reject_task) {
                mPresent.actionReject();
            } else if (id == R.id.forward_task) {
                mPresent.actionForward();
            } else if (id == R.id.order_time) {
                mPresent.actionOrder();
            } else if (id == R.id.start_task) {
                mPresent.actionStart();
            } else if (id == R.id.task_phone_number) {
                // The presenter is told first; then the number menu is built from the text
                // currently shown in the owner phone row.
                mPresent.actionConnect();
                onCallPhoneAction();
            } else if (id == R.id.task_phones_other) {
                mPresent.actionConnectOthers();
                onCallPhones(viewModel.getContractList());
            }
        }
    }

    /**
     * Expects a non-null model with a non-null getPhones() list. Empty name, number and time rows
     * are hidden, an empty address shows "-", and the model's flags set the enabled states and the
     * visibility of the center and footer bars.
     */
    public void render(TaskDetailViewModel viewModel) {

        this.viewModel = viewModel;
        bindTextView(mTextViewTaskName, viewModel.getName());
        bindTextView(mTextViewTaskNumber, viewModel.getSubName());
        bindTextView(mTextViewTaskTime, viewModel.getTime());

        // getTimeColorRes gives a color resource id, which is resolved here to an actual color.
        mTextViewTaskTime.setTextColor(getResources().getColor(viewModel.getTimeColorRes()));
        mTextViewTaskAddress.setText(TextUtils.isEmpty(viewModel.getAddress()) ? "-" : viewModel.getAddress());
        //电话

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // If two entries pass StringUtils.isNotEmpty and both are digits only, ["123", "456"] displays as "123 ,456
        // ". The comma follows the space.
        for (int i = 0; i < viewModel.getPhones().size(); i++) {

            // Entry 0 is always considered. A later entry is appended only when the entry before
            // it is non-empty, so an entry that follows a null or empty one is not shown.
            if (i <= 0 || !TextUtils.isEmpty(viewModel.getPhones().get(i - 1))) {
                //如果是电话号码，加，
                if (i > 0 && TextUtils.isDigitsOnly(viewModel.getPhones().get(i - 1))) {
                    // Example ["123", "abc", "456"]: "123 " is written first. The comma before
                    // "abc" gives "123 ,abc ". No comma follows "abc" because it is not digits
                    // only, so the text ends as "123 ,abc 456 ".
                    stringBuilder.append(PHONE_SEP);
                }

                if (StringUtils.isNotEmpty(viewModel.getPhones().get(i))) {

                    // The span covers only the entry itself, not its trailing space; for "456" in
                    // the example above, start is 9 and end is 12.
                    int startIndex = stringBuilder.length();
                    int endIndex = startIndex + viewModel.getPhones().get(i).length();

                    stringBuilder.append(viewModel.getPhones().get(i) + EACH_SEP);

                    // Only digits-only entries get the highlight color, so text labels keep the
                    // default color.
                    if (TextUtils.isDigitsOnly(viewModel.getPhones().get(i)))
                        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B2_4)),
                                startIndex,
                                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        mTextViewTaskOwnerPhoneNumber.setText(stringBuilder);

        // The other-contacts row and its divider line appear only when the contract list is
        // non-null and non-empty.
        if (viewModel.getContractList() != null && !viewModel.getContractList().isEmpty()) {
            mTextViewPhonesOther.setVisibility(VISIBLE);
            mTaskPhonesLine.setVisibility(VISIBLE);
        } else {
            mTextViewPhonesOther.setVisibility(GONE);
            mTaskPhonesLine.setVisibility(GONE);
        }

        mTextViewRejectTask.setEnabled(viewModel.isRejectTaskEnable());
        mTextViewForwardTask.setEnabled(viewModel.isForwardTaskEnable());

        mStatusFlowsList.renderItems(getContext().getString(R.string.otp_task_detail_status_flow_title), viewModel.getStatusFlow());
        mCompanyInfosList.renderItems(getContext().getString(R.string.otp_task_detail_company_info_title), viewModel.getCompanyInfo());

        // The builder is emptied once its text has been set; the order-time row below uses its own
        // builder.
        stringBuilder.clear();
        stringBuilder.clearSpans();
        if (!TextUtils.isEmpty(viewModel.getOrderTime())) {

            SpannableStringBuilder orderTimeString = new SpannableStringBuilder();
            // String.valueOf turns a null above-text into the word "null"; only the time part
            // after startIndex gets the color.
            orderTimeString.append(String.valueOf(viewModel.getOrderTimeAbove()));
            int startIndex = orderTimeString.length();
            orderTimeString.append(String.valueOf(viewModel.getOrderTime()));
            orderTimeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_B1_6)),
                    startIndex, orderTimeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewOrderTime.setText(orderTimeString);
        } else {
            // An empty or null time shows no text, which leaves room for the hint set next.
            mTextViewOrderTime.setText(viewModel.getOrderTime());
        }
        mTextViewOrderTime.setHint(viewModel.getOrderTimeHint());
        mTextViewOrderTime.setEnabled(viewModel.isOrderTimeEnable());
        // When the order-time button is shown, start task gets weight 0; when it is hidden, weight
        // 1 lets start task fill the footer bar.
        if (viewModel.isOrderTimeVisiable()) {
            mTextViewOrderTime.setVisibility(VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextViewStartTask.getLayoutParams();
            layoutParams.weight = 0;
        } else {
            mTextViewOrderTime.setVisibility(GONE);
            //填充weight

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextViewStartTask.getLayoutParams();
            layoutParams.weight = 1;

        }

        mTextViewStartTask.setText(viewModel.getAction());
        mTextViewStartTask.setEnabled(viewModel.isActionEnable());
        mLinearLayoutCenterBar.setVisibility(viewModel.isCentenActionVisiable() ? VISIBLE : GONE);
        mLinearLayoutFooterBar.setVisibility(viewModel.isBottomActionVisiable() ? VISIBLE : GONE);
    }

    /**
     * An empty or null value hides the view instead of showing blank text; a non-empty value makes
     * it visible again after an earlier hide.
     */
    protected void bindTextView(TextView textView, String value) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * Null items and values that fail StringUtils.isNotEmpty are dropped. A null or empty list shows nothing.
     */
    protected void onCallPhones(List<ListItemDesc> phones) {
        if (phones != null && !phones.isEmpty()) {
            List<KeyValue<String, String>> phonesList = new ArrayList<>();
            for (ListItemDesc i : phones) {
                if (i != null && StringUtils.isNotEmpty(i.getValue())) {
                    phonesList.add(new KeyValue<>(i.getName(), i.getValue()));
                }
            }
            // Item names become the menu labels and values become the dialed numbers; the overload
            // then drops any value that is not digits only.
            onCallPhoneAction(phonesList);
        }
    }


    /**
     * names and valueNumbers are filled in step, so the menu index "which" picks the matching
     * number. Only entries that pass StringUtils.isNotEmpty and are digits only are listed. If none qualify, no
     * dialog is shown.
     */
    protected void onCallPhoneAction(List<KeyValue<String, String>> numbers) {

        ArrayList<String> names = new ArrayList<>();
        final List<String> valueNumbers = new ArrayList<>();
        // numbers and each of its elements must be non-null; the emptiness check runs before
        // isDigitsOnly.
        for (int i = 0; i < numbers.size(); i++) {
            if (StringUtils.isNotEmpty(numbers.get(i).getValue()) && TextUtils.isDigitsOnly(numbers.get(i).getValue())) {
                names.add(numbers.get(i).getKey());
                valueNumbers.add(numbers.get(i).getValue());
            }
        }

        if (valueNumbers.size() > 0) {
            DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(getContext());
            dialogBottomMenu.setItems(names);
            dialogBottomMenu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                @Override
                public void onMenuSelected(DialogBottomMenu dialog, String item, int which) {
                    onMakePhoneCallAction(valueNumbers.get(which));
                }

                @Override
                public void onCancel(DialogBottomMenu dialog) {

                }
            });
            dialogBottomMenu.show();
        }
    }

    //方式2
    protected void onCallPhoneAction() {

        String strPhoneNumbers = mTextViewTaskOwnerPhoneNumber.getText().toString();
        if (!TextUtils.isEmpty(strPhoneNumbers)) {
            // With the text "123 ,abc 456 ", trimming and splitting on a space gives "123", ",abc"
            // and "456". Removing commas leaves "abc", which fails the digits check, so the menu
            // lists 123 and 456, each used as both label and number.
            String[] numbers = strPhoneNumbers.trim().split(EACH_SEP);
            List<KeyValue<String, String>> phonesList = new ArrayList<>();
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = numbers[i].replace(PHONE_SEP, "");
                if (TextUtils.isDigitsOnly(numbers[i])) {
                    phonesList.add(new KeyValue<>(numbers[i], numbers[i]));
                }
            }
            onCallPhoneAction(phonesList);
        }
    }

    /**
     * dial number
     *
     * @param number
     */
    private void onMakePhoneCallAction(String number) {
        if (!TextUtils.isEmpty(number)) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + number));
            // If no app handles the dial intent, the exception is caught and only its stack trace
            // is printed.
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
