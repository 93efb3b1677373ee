/*
 * Shows one order's detail: a header above three titled lists for receipt and customs type,
 * products, and customs info. The header depends on the app style. The seller layout shows the
 * bill number and state. The partner layout also shows the customer name and a tappable contact
 * phone. newInstance packs the order into the arguments, onCreate reads it into mOrderDetail, and
 * onCreateView and onClick render and act on that one field. onClick sends the phone row to a
 * number picker that dials, and any other click to a full product list screen, logging an
 * analytics event in each case.
 */
package android.alibaba.onetouch.order.detail.fragment;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityListItem;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.alibaba.support.util.AppTypeHelper;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

public class FragmentOrderDesc extends FragmentParentBase implements View.OnClickListener {
    /**
     * Bundle key that newInstance writes the order under and onCreate reads it back from.
     */
    public static final String _ORDER_DETAIL = "order_detail";
    /**
     * Container the header is inserted into at index 0, so it sits above the three lists already
     * in the layout.
     */
    LinearLayout mContextLl;
    TitleItemDescListView mMoneyTitledList;
    TitleItemDescListView mProductionsTitledList;
    TitleItemDescListView mCustomsTitledList;
    private OrderDetail mOrderDetail;

    /**
     * Passing the order through arguments rather than a field lets it survive fragment recreation,
     * since the framework restores arguments; OrderDetail must be Parcelable for putParcelable.
     */
    public static FragmentOrderDesc newInstance(OrderDetail data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(_ORDER_DETAIL, data);
        FragmentOrderDesc fragment = new FragmentOrderDesc();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance, because getArguments returns null otherwise; a
        // null order here leaves the screen without header or list content.
        mOrderDetail = getArguments().getParcelable(_ORDER_DETAIL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defaults of 0 products and no base info make an order without product data render a
        // plain products title with no show-all link.
        int productCount = 0;
        List<ListItemDesc> productAndDrawerBaseInfo = null;
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_order_desc, container, false);
        mContextLl = (LinearLayout) rootView.findViewById(R.id.order_desc_lv);
        mMoneyTitledList = (TitleItemDescListView) rootView.findViewById(R.id.get_money_titledView);
        mProductionsTitledList = (TitleItemDescListView) rootView.findViewById(R.id.productions_titledView);
        mCustomsTitledList = (TitleItemDescListView) rootView.findViewById(R.id.customs_titledView);
        // With no order, the inflated layout is returned as is: no header is added and none of the
        // lists are rendered.
        if (mOrderDetail != null) {
            if (isSeller()) {
                View titleView = inflater.inflate(R.layout.order_desc_title_seller, rootView, false);
                // An empty field leaves the layout's default text in place instead of a label with
                // nothing after it.
                if(!TextUtils.isEmpty(mOrderDetail.billNumber)){
                    ((TextView)titleView.findViewById(R.id.tv_order_id_title)).setText(getString(R.string.otp_order_order_no) + mOrderDetail.billNumber);
                }
                if(!TextUtils.isEmpty(mOrderDetail.stateName)){
                    ((TextView)titleView.findViewById(R.id.tv_order_status_info_title)).setText(getString(R.string.otp_order_order_status) + mOrderDetail.stateName);
                }
                mContextLl.addView(titleView,0);
            } else {
                View orderDetailTitleView = inflater.inflate(R.layout.order_desc_title_partner, rootView, false);
                if(!TextUtils.isEmpty(mOrderDetail.billNumber)){
                    ((TextView)orderDetailTitleView.findViewById(R.id.tv_order_id_title)).setText(getString(R.string.otp_order_order_no) + mOrderDetail.billNumber);
                }
                if(!TextUtils.isEmpty(mOrderDetail.customerName)){
                    ((TextView)orderDetailTitleView.findViewById(R.id.tv_order_customer_info_title)).setText(getString(R.string.otp_order_customer_name) + mOrderDetail.customerName);
                }
                if(!TextUtils.isEmpty(mOrderDetail.stateName)){
                    ((TextView)orderDetailTitleView.findViewById(R.id.tv_order_status_info_title)).setText(getString(R.string.otp_order_order_status) + mOrderDetail.stateName);
                }
                ((TextView) orderDetailTitleView.findViewById(R.id.tv_customer_tel)).setText(mOrderDetail.customerContact);
                // With no contact number the name slot shows a hint; otherwise it shows the
                // contact person, capped at 160 pixels wide.
                if (StringUtils.isEmpty(mOrderDetail.customerContact)) {
                    ((TextView) orderDetailTitleView.findViewById(R.id.tv_customer_name)).setText(getResources().getString(R.string.otp_order_no_customer_contact_phone_hint));

                } else {
                    ((TextView) orderDetailTitleView.findViewById(R.id.tv_customer_name)).setText(mOrderDetail.customerContactPerson);
                    ((TextView) orderDetailTitleView.findViewById(R.id.tv_customer_name)).setMaxWidth(160);
                }
                // Taps on the phone row reach the first branch of onClick.
                orderDetailTitleView.findViewById(R.id.rl_customer_tel).setOnClickListener(this);
                mContextLl.addView(orderDetailTitleView,0);
            }

            if (mOrderDetail.billProductAndDrawerInfo != null && mOrderDetail.billProductAndDrawerInfo != null) {
                productAndDrawerBaseInfo = mOrderDetail.billProductAndDrawerInfo.productAndDrawerBaseInfo;
            }
            if (mOrderDetail.billProductAndDrawerInfo != null && mOrderDetail.billProductAndDrawerInfo.productAndDrawerList != null) {
                productCount = mOrderDetail.billProductAndDrawerInfo.productAndDrawerList.size();
            }
            mMoneyTitledList.renderItems(getString(R.string.otp_order_detail_receipt_and_customs_type), mOrderDetail.receiptAndCustomsType);

            String productPageName;
            // The count is appended only for more than one product, e.g. 3 products gives the
            // title plus "(3)"; with 0 or 1 the title is plain, and the same test switches the
            // show-all link on in renderItems.
            if (productCount > 1) {
                productPageName = getString(R.string.otp_order_detail_bill_product_and_drawer_info) + "(" + String.valueOf(productCount) + ")";
            }else{
                productPageName = getString(R.string.otp_order_detail_bill_product_and_drawer_info);
            }
            mProductionsTitledList.renderItems(productPageName, productAndDrawerBaseInfo, productCount > 1, getString(R.string.otp_order_detail_product_list_show_all));
            // The show-all link is routed to the else branch of onClick, which opens the full
            // product list.
            mProductionsTitledList.setMoreClick(this);
            mCustomsTitledList.renderItems(getString(R.string.otp_order_detail_customs_info), mOrderDetail.customsInfo);
        }
        return rootView;
    }


    /**
     * The role comes from the app's style, not from anything in the order.
     */
    public boolean isSeller(){
        return   AppTypeHelper.isSellerAppStyle();
    }

    /**
     * Created once on first use and reused, so both analytics events in onClick share the page
     * name "OrderDesc".
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderDesc", "S04");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, such as the products list's more link, falls to the else branch.
        if (v.getId() == R.id.rl_customer_tel) {
            if (mOrderDetail != null) {
                // Only the customer contact is offered, so the picker has at most one entry, and
                // none if that number is filtered out.
                onCallPhoneAction(mOrderDetail.customerContact);
                Map<String, String> logInfo = new HashMap<String, String>(1);
                logInfo.put("billId", String.valueOf(mOrderDetail.billId));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "CustomerPhone", logInfo, 0);
            }
        } else {
            if (mOrderDetail != null) {
                int productCount = 0;
                if (mOrderDetail.billProductAndDrawerInfo != null && mOrderDetail.billProductAndDrawerInfo.productAndDrawerList != null) {
                    productCount = mOrderDetail.billProductAndDrawerInfo.productAndDrawerList.size();
                }
                // The full list opens only when product data exists; otherwise the click does
                // nothing and logs nothing.
                if (mOrderDetail.billProductAndDrawerInfo != null && mOrderDetail.billProductAndDrawerInfo.productAndDrawerList != null) {
                    ArrayList<ArrayList<ListItemDesc>> data = new ArrayList<ArrayList<ListItemDesc>>();
                    ArrayList<String> titles = new ArrayList<String>();
                    // Each product becomes one group of four rows under the same title. Quantity
                    // and amount are joined to unit and currency with no separator, e.g. count 5
                    // and unit "pcs" give "5pcs".
                    for (OrderDetail.ProductAndDrawerListBean productAndDrawerListBean : mOrderDetail.billProductAndDrawerInfo.productAndDrawerList) {
                        ArrayList<ListItemDesc> list = new ArrayList<ListItemDesc>();
                        titles.add(getString(R.string.otp_order_product_list_bill_product_and_drawer_info));
                        list.add(makeNormal(getString(R.string.otp_order_product_list_drawer_name), productAndDrawerListBean.drawerName));
                        list.add(makeNormal(getString(R.string.otp_order_product_list_product_name), productAndDrawerListBean.productName));
                        list.add(makeNormal(getString(R.string.otp_order_product_list_product_count), productAndDrawerListBean.productCount + productAndDrawerListBean.unit));//单位
                        list.add(makeNormal(getString(R.string.otp_order_product_list_trade_amount), productAndDrawerListBean.tradeAmount + productAndDrawerListBean.currency));
                        data.add(list);

                    }
                    String productPageName;
                    // Same suffix rule as the header, e.g. 2 products give the page name plus
                    // "(2)".
                    if(productCount > 1) {
                        productPageName = getString(R.string.otp_order_product_list_page_name) + "(" + String.valueOf(productCount) + ")";
                    }else {
                        productPageName = getString(R.string.otp_order_product_list_page_name);
                    }
                    // data and titles are parallel lists: title i heads row group i.
                    ActivityListItem.start(getContext(), data, titles, productPageName, getString(R.string.otp_order_product_list_page_name));
                    Map<String, String> logInfo = new HashMap<String, String>(1);
                    logInfo.put("billId", String.valueOf(mOrderDetail.billId));
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ViewMore", logInfo, 0);
                }
            }
        }
    }

    /**
     * Builds a display row whose value is shown as plain text with no tap action.
     */
    public ListItemDesc makeNormal(String name, String value) {
        ListItemDesc desc = new ListItemDesc();
        desc.setName(name);
        desc.setValue(value);
        desc.setValueType("STRING");
        desc.setActionType("NORMAL");
        return desc;
    }

    // Offers the non-empty, digits-only numbers in a bottom menu and dials the one picked.
    protected void onCallPhoneAction(String... phoneNumbers) {
        // Numbers that are empty or hold any non-digit, such as a leading plus sign or spaces, are
        // dropped; if none remain, no menu is shown.
        if (phoneNumbers != null) {
            ArrayList<String> arrayList = new ArrayList<String>();
            for (int i = 0; i < phoneNumbers.length; i++) {
                if (StringUtils.isNotEmpty(phoneNumbers[i]) && TextUtils.isDigitsOnly(phoneNumbers[i])) {
                    arrayList.add(phoneNumbers[i]);
                }
            }
            if (arrayList.size() > 0) {
                DialogBottomMenu dialog = new DialogBottomMenu(getContext());
                dialog.setItems(arrayList);
                dialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                    @Override
                    public void onCancel(DialogBottomMenu dialog) {

                    }

                    @Override
                    public void onMenuSelected(DialogBottomMenu dialog, String item, int position) {
                        // Cancelling does nothing; only a picked entry is dialed.
                        onMakePhoneCallAction(item);
                    }
                });
                dialog.show();
            }

        }
    }

    private void onMakePhoneCallAction(String number) {
        if (!TextUtils.isEmpty(number)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // if no app handles it, the exception is caught and logged and the tap has no visible
            // effect.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

}
