/*
 * Abstract dialog that slides up from the bottom of the screen. The constructor pins the window to
 * the bottom and sets its animation style. onCreate inflates the subclass layout and then calls
 * the subclass's init. show stretches the container view to the device width. Every subclass
 * layout must contain a view with id id_container_dialog_bottom_menu, because show looks that view
 * up unconditionally.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pnf.dex2jar0;

/**
 * 底部的弹出的dialog. 
 * 重写getLayoutResId来定制layout.
 * 
 *
 */
public abstract class DialogBottom extends Dialog {

	/**
	 * Kept so show can check whether the context is an Activity, which the width lookup needs.
	 */
	protected Context context;
	
    public DialogBottom(Context context) {
        super(context, R.style.CustomDialogBottomMenu);
        this.context=context;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialogBottomAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        setContentView(getLayoutResId());

        // init runs after setContentView, so subclass findViewById calls can find the inflated
        // views.
        init();
    }

    /**
     *  初始化控件.
      */
    protected abstract void init();
    /**
     * 设置显示的布局.
     * 
     * @return 布局的id
     */
    protected abstract int getLayoutResId();

    
    @Override
    public void show() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
    	super.show();
    	 // 让弹窗宽度铺满屏幕
        View view=findViewById(R.id.id_container_dialog_bottom_menu);
    	// The lookup comes after super.show, because onCreate and the content view first run
    	// during the initial show; a non-Activity context keeps the layout's own width.
    	ViewGroup.LayoutParams params = view.getLayoutParams();
		//ScreenSizeUtil.getDeviceWidth 需要 Activity
		if(context instanceof Activity){
			params.width = ScreenSizeUtil.getDeviceWidth((Activity) context);
			view.setLayoutParams(params);
		}
    }
}
