/*
 * A business-card row that holds two alternative layouts. The MD layout has a title, content and
 * icon. The "other" layout has its own title and content, a divider line and an extra info text.
 * setMdStyleAble shows one layout and records the choice, and setOtherInfo and displayOtherLine
 * check that choice later. The title, content and content-color setters write to both layouts so
 * they stay in step.
 */
package android.alibaba.hermes.im.view;

import android.alibaba.hermes.R;
import android.alibaba.support.base.view.BaseCustomView;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BusinessCardItemView extends BaseCustomView{

   
	private LinearLayout mMDLayout;
	private LinearLayout mOtherLayout;
	private TextView mTitleTV;
	private TextView mContentTV;
	private ImageView mIconIV;
	private TextView mTitleOtherTV;
	private TextView mContentOtherTV;
	private TextView mOtherLineTV;
	private TextView mOtherInfoTV;
	private LinearLayout mLayoutLL;
	private boolean mIsMDStyle;

	public BusinessCardItemView(Context context) {
		super(context);
	}

	public BusinessCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

	public BusinessCardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	@Override
	public int getInnerViewId() {
		 return R.layout.view_business_card_item;
	}

	@Override
	public void initBind(Context context) {
		// These lookups fill the fields that every setter below uses, so the setters need initBind
		// to have run first.
		mMDLayout = (LinearLayout) innerView.findViewById(R.id.view_business_card_md_ll);
		mOtherLayout = (LinearLayout)innerView.findViewById(R.id.view_business_card_other_layout_ll);
		mTitleTV = (TextView) innerView.findViewById(R.id.view_business_card_item_title_tv);
		mContentTV = (TextView) innerView.findViewById(R.id.view_business_card_item_content_tv);
		mIconIV = (ImageView) innerView.findViewById(R.id.view_business_card_item_content_icon_iv);
		mTitleOtherTV  = (TextView) innerView.findViewById(R.id.view_business_card_item_other_title_tv);
		mContentOtherTV  = (TextView) innerView.findViewById(R.id.view_business_card_item_other_content_tv);
		mOtherLineTV = (TextView) innerView.findViewById(R.id.view_business_card_item_other_line);
		mOtherInfoTV = (TextView) innerView.findViewById(R.id.view_business_card_item_other_info_tv);
		mLayoutLL = (LinearLayout) innerView.findViewById(R.id.view_business_card_layout_ll);
	}
	
	@Override
	public void setCustomAttributes(Context  context, AttributeSet attrs) {
		// XML attributes apply only to the first title, content and icon views, not to the "other"
		// layout's views. An attribute that is missing leaves the inflated default in place.
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.BusinessCardItemView);
		String title =  a.getString(R.styleable.BusinessCardItemView_bcivTitle);
		String content = a.getString(R.styleable.BusinessCardItemView_bcivContent);
		int titleColor = a.getColor(R.styleable.BusinessCardItemView_bcivTitleColor, 0);
		int contentColor = a.getColor(R.styleable.BusinessCardItemView_bcivContentColor, 0);
		int iconResource = a.getResourceId(R.styleable.BusinessCardItemView_bcivIcon, 0);
		if(!TextUtils.isEmpty(title)){
			mTitleTV.setText(title);
		}
		if(!TextUtils.isEmpty(content)){
			mContentTV.setText(content);
		}
		// 0 means the attribute is unset; opaque colors are negative ints
		if(titleColor != 0){
			mTitleTV.setTextColor(titleColor);
		}
		if(contentColor != 0){
			mContentTV.setTextColor(contentColor);
		}
		// getResourceId returns the default 0 when the attribute is missing, so only a real
		// resource id replaces the icon.
		if(iconResource > 0){
			mIconIV.setImageResource(iconResource);
		}
		// The TypedArray is returned to the pool only after every attribute has been read.
		a.recycle();
	}
	@Override
	public void onClick(View v) {
		
	}
	public void setTilte(String title){
		mTitleTV.setText(title);
		mTitleOtherTV.setText(title);
	}
	public void setContent(String content){
		mContentTV.setVisibility(View.VISIBLE);
		mContentTV.setText(content);
		mContentOtherTV.setVisibility(View.VISIBLE);
		mContentOtherTV.setText(content);
	}
	public void hideContent(){
		mContentTV.setVisibility(View.GONE);
		mContentOtherTV.setVisibility(View.GONE);
	}
	public void setIcon(int resId){
		mIconIV.setImageResource(resId);
	}
	public void setIconOnClickListener(View.OnClickListener listener){
		mIconIV.setOnClickListener(listener);
	}
	/**
	 * The argument is a color resource id, not a color value. It is resolved through the resources
	 * before it is applied to both content views.
	 */
	public void setContentColor(int colorResId){
		mContentTV.setTextColor(getResources().getColor(colorResId));
		mContentOtherTV.setTextColor(getResources().getColor(colorResId));
	}
	public void hideIcon(){
		mIconIV.setVisibility(View.GONE);
	}
	public void displayIcon(){
		mIconIV.setVisibility(View.VISIBLE);
	}
	public void setMdStyleAble(boolean useMdstyle){
		this.mIsMDStyle = useMdstyle;
		if(mIsMDStyle){
			mMDLayout.setVisibility(View.VISIBLE);
			mOtherLayout.setVisibility(View.GONE);
			mOtherLineTV.setVisibility(View.GONE);
			// MD style hides the other layout's line and info. The non-MD branch shows the line
			// but leaves the info's visibility to setOtherInfo.
			mOtherInfoTV.setVisibility(View.GONE);
		}else{
			mMDLayout.setVisibility(View.GONE);
			mOtherLayout.setVisibility(View.VISIBLE);
			mOtherLineTV.setVisibility(View.VISIBLE);
			// The fixed height is 48 dp converted to pixels. The MD branch never resets these
			// layout params, so switching back to MD style keeps this height.
			mLayoutLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 48)));
		}
	}
	public void hideOtherInfo(){
		mOtherInfoTV.setVisibility(View.GONE);
	}
	public void setOtherInfo(String text){
		// Text is shown only in non-MD style and only when it is non-empty. Every other case hides
		// the view.
		if(!mIsMDStyle && !TextUtils.isEmpty(text)){
			mOtherInfoTV.setVisibility(View.VISIBLE);
			mOtherInfoTV.setText(text);
		}else{
			mOtherInfoTV.setVisibility(View.GONE);
		}
	}
	public void hideOtherLine(){
		mOtherLineTV.setVisibility(View.GONE);
	}
	public void displayOtherLine(){
		if(!mIsMDStyle){
			mOtherLineTV.setVisibility(View.VISIBLE);
		}
	}
	public void setTitleOtherWidth(int width){
		mTitleOtherTV.setWidth(width);
	}
	public int getTitleOtherWidth(){
		// This width is 0 until the view has been laid out.
		return mTitleOtherTV.getWidth();
	}
	public TextView getTitleOther(){
		return mTitleOtherTV;
	}
}
