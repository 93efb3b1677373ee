/*
 * Titled list dialog. setMenuArray stores the items and passes them to the builder as an array.
 * show registers a list callback that forwards each selection to an
 * AdapterView.OnItemClickListener along with the dialog's ListView. getItem maps an index back to
 * its text.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

import java.util.ArrayList;

/**
 *  属性选择菜单
 */
public class DialogContextMenu extends DialogParent<DialogContextMenu> {

    private AdapterView.OnItemClickListener mListener;
    private ArrayList<String> mItems;

    public DialogContextMenu(Context context) {
        super(context);
        // Sets a default title that setTitleLabel can replace later.
        mBuilder.title(R.string.str_context_menu_title);
    }

    /**
     * 选择项obj及相应序号索引的设置.
     * @param listener
     * @return
     */
    public DialogContextMenu setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 得到这个序号对应的字符串.
     * @param which
     * @return
     */
    public String getItem(int which) {
        // An index that is negative or out of range, or a call with no items, returns "" instead
        // of throwing; for example, three items and which 3 gives "".
        return (mItems != null && mItems.size() > which && which >= 0) ? mItems.get(which) : "";
    }

    /**
     * 设置属性标题.
     * @param title
     * @return
     */
    public DialogContextMenu setTitleLabel(String title) {
        mBuilder.title(title);
        return this;
    }

    /**
     * 设置属性选择菜单对应索引序号
     * @param items 属性选择值
     * @return
     */
    public DialogContextMenu setMenuArray(ArrayList<String> items) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // A null or empty list is ignored, so the earlier items and builder entries stay.
        if (items != null && !items.isEmpty()) {
            mItems = items;
            mBuilder.items(mItems.toArray(new String[mItems.size()]));
        }
        return this;
    }

    @Override
    public void show() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mBuilder.itemsCallback(new MaterialDialog.ListCallback() {

            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                if (mListener != null) {
                    // The selected index is passed as the position, and the id argument is always
                    // 0.
                    mListener.onItemClick(mDialog.getListView(), itemView, which, 0);
                }
            }
        });
        super.show();
    }
}
