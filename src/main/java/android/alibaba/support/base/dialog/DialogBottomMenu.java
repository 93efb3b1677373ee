/*
 * Bottom sheet menu that lists strings in a ListView and reports the choice to an
 * OnMenuSelectListener. Items, per-row disabled flags and per-row text styles go through chained
 * setters into one MenuAdapter, which the constructor creates. init wires the list, the cancel
 * view and the outer container once the layout exists. Picking a row dismisses the dialog, then
 * reports the row's name and position. Tapping cancel dismisses and calls onCancel, while tapping
 * the container only dismisses.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

import java.util.ArrayList;

/**
 *  从底部弹出的菜单
 *
 */
public class DialogBottomMenu extends DialogBottom implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static class ViewHolder {
        TextView text;
    }
    /**
     * List adapter that gives each row a grouped background based on its position and, optionally,
     * a disabled state and a text appearance.
     */
    static class MenuAdapter extends AdapterParentBase<String> {

        LayoutInflater inflater;
        ArrayList<Integer> styleResources;
        ArrayList<Boolean> cellDisabled;
        
        public MenuAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        public void setStyleResources(ArrayList<Integer> styleResources) {
            this.styleResources = styleResources;
        }

        public void setCellDisabled(ArrayList<Boolean> cellDisabled) {
            this.cellDisabled = cellDisabled;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Any flag list, even one that is all false, reports that not every item is enabled,
            // so the ListView asks isEnabled for each row.
            return cellDisabled == null;
        }

        @Override
        public boolean isEnabled(int position) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // Rows past the end of the flag list stay enabled; for example, flags [true] with
            // three items disables only row 0.
            return cellDisabled == null || position >= cellDisabled.size() || !cellDisabled.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            ViewHolder vh = null;
            // When styles are set, each row is inflated fresh instead of reusing convertView, so a
            // text appearance set on one row cannot leak into a recycled row.
            if (convertView == null || styleResources != null) {
                convertView = inflater.inflate(R.layout.item_bottom_menu, null);

                vh = new ViewHolder();
                vh.text = (TextView) convertView.findViewById(R.id.id_text_item_bottom_menu);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // With three items, row 0 gets the top background, row 1 the middle one and row 2 the
            // bottom one; a single item gets the single background.
            if (getCount() == 1) {
                vh.text.setBackgroundResource(R.drawable.slt_as_ios7_other_bt_single);
            } else if (position == 0) {
                vh.text.setBackgroundResource(R.drawable.slt_as_ios7_other_bt_top);
            } else if (position == getCount() - 1) {
                vh.text.setBackgroundResource(R.drawable.slt_as_ios7_other_bt_bottom);
            } else {
                vh.text.setBackgroundResource(R.drawable.slt_as_ios7_other_bt_middle);
            }
            // If the style list is shorter than the items, the extra rows keep the layout's
            // default text appearance.
            if (styleResources != null && position < styleResources.size()) {
                vh.text.setTextAppearance(mContext, styleResources.get(position));
            }
            String title = getItem(position);
            vh.text.setText(title);
            return convertView;
        }
    }

    private RelativeLayout relativeLayout;
    private ListView listView;
    private View cancel;
    private MenuAdapter adapter;

    private OnMenuSelectListener onMenuSelectListener;

    public interface OnMenuSelectListener {

        void onMenuSelected(DialogBottomMenu dialog, String menuName, int position);

        void onCancel(DialogBottomMenu dialog);
    }

    /**
     * The adapter is built here, before onCreate, so setItems and the other setters work before
     * the first show.
     */
    public DialogBottomMenu(Context context) {
        super(context);
        adapter = new MenuAdapter(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_bottom_menu;
    }

    
    /**
     *  初始化控件.
      */
    @Override
    protected void init() {
        relativeLayout = (RelativeLayout) findViewById(R.id.id_container_dialog_bottom_menu);
        listView = (ListView) findViewById(R.id.id_listview_dialog_bottom_menu);
        cancel = findViewById(R.id.id_cancel_dialog_bottom_menu);
        listView.setAdapter(adapter);
        cancel.setOnClickListener(this);
        //adapterView 按照item进行的项目监听响应
        listView.setOnItemClickListener(this);
        // A click on the container itself only dismisses; unlike cancel, it does not notify the
        // listener.
        relativeLayout.setOnClickListener(this);
    }

    public DialogBottomMenu setItems(ArrayList<String> items) {
        adapter.setArrayList(items);
        return this;
    }

    
    
    public DialogBottomMenu setCellDisabled(ArrayList<Boolean> cellDisabled) {
        adapter.setCellDisabled(cellDisabled);
        return this;
    }

    public DialogBottomMenu setStyleResources(ArrayList<Integer> styleResources) {
        adapter.setStyleResources(styleResources);
        return this;
    }

    public DialogBottomMenu setOnMenuSelectListener(OnMenuSelectListener onMenuSelectListener) {
        this.onMenuSelectListener = onMenuSelectListener;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the listener runs, so the callback sees a closed dialog
        // and may safely show another.
        dismissDialog();
        String menuName = (String) parent.getItemAtPosition(position);
        if (onMenuSelectListener != null) {
            onMenuSelectListener.onMenuSelected(this, menuName, position);
        }
    }

    /**
     * The isShowing check keeps repeated clicks from calling dismiss on a dialog that is already
     * gone.
     */
    private void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (v.getId() == R.id.id_cancel_dialog_bottom_menu) {
            dismissDialog();
            if (onMenuSelectListener != null) {
                onMenuSelectListener.onCancel(this);
            }
        } else if (v.getId() == R.id.id_container_dialog_bottom_menu) {
            dismissDialog();
        }
    }
}
