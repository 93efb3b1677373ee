/*
 * Pages a ViewPager over a prepared list of views. Each page is the stored View itself:
 * instantiateItem adds it to the container and returns it as the page key, and destroyItem removes
 * it again. The list stays null until setArrayList is called. Until then getCount reports zero and
 * the add methods do nothing.
 */
package android.alibaba.hermes.im.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdapterGridViewPager extends PagerAdapter {
    protected ArrayList<View> mArrayList;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, so identity is the match test.
        return view == object;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mArrayList.get(position));
        return mArrayList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the view that was added for this page.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited result treats every page as unchanged, so existing pages are not rebuilt
        // when the data changes.
        return super.getItemPosition(object);
    }

    /**
     * When no list has been set yet, the views are dropped, not used to start a new list.
     */
    public void addArrayList(ArrayList<View> arrayList) {
        if(mArrayList != null){
            this.mArrayList.addAll(arrayList);
            notifyDataSetChanged();
        }
    }

    /**
     * position must be between 0 and the current size, or addAll throws.
     */
    public void addArrayList(int position, ArrayList<View> arrayList) {
        if(mArrayList != null){
            this.mArrayList.addAll(position, arrayList);
            notifyDataSetChanged();
        }
    }

    public ArrayList<View> getArrayList() {
        return mArrayList;
    }

    public void setArrayList(ArrayList<View> mArrayList) {
        this.mArrayList = mArrayList;
        notifyDataSetChanged();
    }

    /**
     * An empty list returns early, without notifying the pager.
     */
    public void removeAll() {
        if (mArrayList != null) {
            if (mArrayList.size() == 0) {
                return;
            }
            mArrayList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

}
