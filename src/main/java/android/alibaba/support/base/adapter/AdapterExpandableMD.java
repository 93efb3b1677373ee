/*
 * Adapter for an action-bar style dropdown of ItemExpandList entries, with separate layouts for
 * the collapsed header view and the dropdown rows. setArrayList flattens a two-level list,
 * replacing each group that has children with its children. The header can append a subtitle in
 * parentheses to each title.
 */
package android.alibaba.support.base.adapter;

import android.alibaba.support.R;
import android.alibaba.support.base.model.ItemExpandList;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterExpandableMD extends AdapterParentBase<ItemExpandList> {

    static class ViewHolder {
        public TextView text;
    }

    Context mContext;
    private int selected;
    private String subTitleText = "";

    public AdapterExpandableMD(Context context) {
        super(context);
        this.mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // The string tag records which layout a view was inflated from; a recycled view of the
        // other kind is inflated again instead of being reused.
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_selector_section_action_bar_md,
                    parent, false);
            convertView.setTag("NON_DROPDOWN");
        }

        ViewHolder vh = new ViewHolder();
        vh.text = (TextView) convertView
                .findViewById(R.id.id_item_name_textview);
        ItemExpandList itemData = getItem(position);
        // With a subtitle, the title Food and the subtitle 3 give the text Food(3).
        if (TextUtils.isEmpty(subTitleText)) {
            vh.text.setText(itemData.title);
        } else {
            vh.text.setText(String.format("%s(%s)", itemData.title, subTitleText));
        }

        return convertView;

    }

    /**
     * 下拉actionbar 弹出的View
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The same tag check applies here, so header and dropdown views never swap layouts.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_md,
                    parent, false);
            convertView.setTag("DROPDOWN");
        }

        TextView titleTV = (TextView) convertView
                .findViewById(R.id.id_item_name_textview);
        // Only the left padding is replaced, with a dimension from resources; top, right and
        // bottom keep the layout's values.
        titleTV.setPadding(((int) mContext.getResources().getDimension(R.dimen.dimen_md_padding_left)), titleTV
                .getPaddingTop(), titleTV.getPaddingRight(), titleTV.getPaddingBottom());
        ItemExpandList itemData = getItem(position);
        titleTV.setText(itemData.title);
        convertView.setClickable(!getItem(position).isAbleClick);
        return convertView;
    }

    private String getTitle(int position) {
        return position >= 0 && position < getArrayList().size() ? getArrayList()
                .get(position).title : "";
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Stores the index and refreshes the list.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public void setArrayList(ArrayList<ItemExpandList> arrayList) {
        // Builds a new list instead of changing the given one, but sets isChild to false on each
        // top-level item in the given list.
        mArrayList = new ArrayList<>();
        for (ItemExpandList parent : arrayList) {
            parent.isChild = false;
            // For example, [A with children a1 and a2, B with none] becomes [a1, a2, B], and A
            // itself is not listed.
            if (parent.childs != null && !parent.childs.isEmpty()) {
                mArrayList.addAll(parent.childs);
            }else{
            	mArrayList.add(parent);
            }
        }
        notifyDataSetChanged();
    }
    
    public void setSubTitleText(String subTitleText){
    	if(subTitleText == null){
    		this.subTitleText = "";
    	}
    	this.subTitleText = subTitleText;
    	notifyDataSetChanged();
    }
}
