/*
 * Caches child views looked up by id in a SparseArray stored as the parent's tag, so repeated
 * lookups skip findViewById; the parent's tag must hold nothing else.
 */
package android.alibaba.share;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	/**  
	* 通过viewHolder获取控件
	* @param view 父View
	* @param id 控件id
	* @return T
	*/  
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
