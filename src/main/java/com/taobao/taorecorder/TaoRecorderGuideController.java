/*
 * Drives the first-use tutorial overlay on the recording screen: each step number 0–6 selects a
 * caption from GuideString and an image from GuideImage. showGuide only moves forward through the
 * steps, tracked in mGuideStatus, and some repeated steps close the overlay. Whether the tutorial
 * still applies is read from SharedPreferences per video type when the controller is built;
 * setGuideFirst stores it as done and hides the overlay.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;

/**
 * @ClassName:TaoRecorderGuideController  
 * @Description:录制页面的图文指导类
 */

public class TaoRecorderGuideController {
	//第一次引导标记
	private boolean isFirstGuide=true;
	//短视频长视频区分
	private final int Type_ShortVideo=0;
	private final int Type_LongVideo=1;
	private int mVideoType=Type_ShortVideo;
	/**
	 * Holds the last step shown, -1 before any; hideGuideFirst sets it to 10, above every step, so
	 * no later step can reopen the overlay.
	 */
	private int mGuideStatus=-1;
	/**
	 * Indexed by step number, in parallel with GuideImage; both hold 7 entries.
	 */
	private final String[] GuideString={
			"秀商品,按住拍摄录制9秒",
			"拍的很好！继续拍摄",
			"好棒!现在松开吧",
			"换个角度,按住继续拍摄",
	        "小技巧:点它删除不满意片段",//箭头提示
	        "再次点击删除此段",
	        "回删成功!你可以继续拍摄"
	};
	
	private final int[] GuideImage={
			R.drawable.taorecorder_img_tutorial_adg,
			R.drawable.taorecorder_img_tutorial_b,
			R.drawable.taorecorder_img_tutorial_cf,
			R.drawable.taorecorder_img_tutorial_adg,
			R.drawable.taorecorder_img_tutorial_e,
			R.drawable.taorecorder_img_tutorial_cf,
			R.drawable.taorecorder_img_tutorial_adg
	};
	
	//控制层
	private TextView tv_firstguide;
	private ImageView iv_arrow;
	private ImageView iv_firstguide;
	private View ll_firstguide;
	private Animation anim_arrow;
	
	/**
	 * Looks up views through the activity, so it must be created after that activity's content
	 * view is set.
	 */
	public TaoRecorderGuideController(Activity activity,int type){
		mVideoType=type;
		//控制层
		ll_firstguide=activity.findViewById(R.id.ll_firstguide);
		tv_firstguide=(TextView)activity.findViewById(R.id.tv_firstguide);
	    iv_firstguide=(ImageView)activity.findViewById(R.id.iv_firstguide);
	    iv_arrow=(ImageView)activity.findViewById(R.id.iv_arrow);
	    anim_arrow=AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.taorecorder_arrow_notice);
	    //获取是否是第一次进入
	    isFirstGuide=isFirstGuide(activity);
	}
	
	/**
	 * @Title: showGuide 
	 * @Description: 显示第一次图文指引
	 * @return: void
	 */
	public void showGuide(int type){
		if(isFirstGuide){
			// Step 4 requested again once step 4 or later has been reached closes the overlay; for
			// example status 4 then type 4 hides it. Status 6 followed by type 5 also closes it.
			if(mGuideStatus>=4&&type==4){
				//直接消失
				hideArrowNotice();
				hideGuideFirst();
			}else if(mGuideStatus==6&&type==5){
				//直接消失
				hideArrowNotice();
				hideGuideFirst();
			}else{
				// Older or repeated steps are ignored; for example status 3 with type 1 leaves the
				// current caption.
				if(mGuideStatus<type){
					showGuideTextString(type);
					iv_firstguide.setBackgroundResource(GuideImage[type]);
					ll_firstguide.setVisibility(View.VISIBLE);
					if(type==4){
						showArrowNotice();
					}
					// Moving past step 4 removes the arrow that step 4 added.
					if(mGuideStatus==4){
						hideArrowNotice();
					}
					mGuideStatus=type;
				}
			}
		}
	}
	
	private void showArrowNotice(){
		if(!iv_arrow.isShown()){
			//显示箭头引导
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.startAnimation(anim_arrow);
		}
	}
	
	private void hideArrowNotice(){
		if(iv_arrow.isShown()){
			//隐藏箭头引导
			iv_arrow.setVisibility(View.INVISIBLE);
			iv_arrow.clearAnimation();
		}
	}
	
	//让第一次使用的字体显示大一点
	private void showGuideTextString(int type){
		switch(type){
		case 0:
			    SpannableString msp0 = new SpannableString(GuideString[type]);
			    //设置字体大小
			    msp0.setSpan(new AbsoluteSizeSpan(17,true),4,6,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			    tv_firstguide.setText(msp0);
		   		break;
		case 2:
				SpannableString msp2 = new SpannableString(GuideString[type]);
			    //设置字体大小
			    msp2.setSpan(new AbsoluteSizeSpan(17,true),5,7,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			    tv_firstguide.setText(msp2);
				break;
		case 3:
				SpannableString msp3 = new SpannableString(GuideString[type]);
			    //设置字体大小
			    msp3.setSpan(new AbsoluteSizeSpan(17,true),5,7,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			    tv_firstguide.setText(msp3);
				break;
	    default:
			    tv_firstguide.setText(GuideString[type]);
	    }
	}
	
	public void hideGuideFirst(){
		mGuideStatus=10;
		ll_firstguide.setVisibility(View.INVISIBLE);
		hideArrowNotice();
	}
	
	//判断是否需要图文指引
	private boolean isFirstGuide(Activity activity){
		// Returns true when the key has never been written, and for any type other than short or
		// long.
		boolean isfirst=true;
		SharedPreferences sharedPreferences = activity.getSharedPreferences("taorecorder_first_guide", Activity.MODE_PRIVATE); 
		if(mVideoType==Type_ShortVideo){
			isfirst=sharedPreferences.getBoolean("is_shortvideo_first_guide", true);
		}else if(Type_LongVideo==mVideoType){
			isfirst=sharedPreferences.getBoolean("is_longvideo_first_guide", true);
		}
		return isfirst;
	}
	
	public void setGuideFirst(Activity activity){
		SharedPreferences sharedPreferences = activity.getSharedPreferences("taorecorder_first_guide", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(mVideoType==Type_ShortVideo){
			editor.putBoolean("is_shortvideo_first_guide", false);
		}else if(Type_LongVideo==mVideoType){
			editor.putBoolean("is_longvideo_first_guide", false);
		}
		// commit() writes synchronously, so the flag is stored before the overlay is hidden.
		editor.commit();
		isFirstGuide=false;
		
		hideGuideFirst();
	}
}
