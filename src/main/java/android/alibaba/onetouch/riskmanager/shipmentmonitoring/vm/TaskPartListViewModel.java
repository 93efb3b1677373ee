/*
 * Describes one section of a task list: a type fixed at construction, a subtitle and empty text,
 * the row models, and a stored last position, offset, size and two loading flags. newError and
 * newEmpty build the non-normal states. The no-argument constructor gives a normal section that
 * callers fill through setters. Nothing here derives one field from another, so callers must keep
 * size, loading and the position values in step with the rows.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import com.pnf.dex2jar0;

import java.util.ArrayList;

public class TaskPartListViewModel {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ERROR = 2;
    /**
     * type has no setter, so it is fixed once the object is built; the no-argument constructor
     * keeps TYPE_NORMAL.
     */
    private int type = TYPE_NORMAL;
    private String emptyString;
    private String subTitle;

    private int lastPosition;
    private int lastOffset;

    private boolean enableLoadMore;
    private boolean loading;
    /**
     * size is stored apart from itemViewModels, and setItemViewModels does not change it.
     */
    private int size;
    private ArrayList<TaskListItemViewModel> itemViewModels;


    public TaskPartListViewModel() {
    }

    public TaskPartListViewModel(int type, String subTitle) {
        this.type = type;
        this.subTitle = subTitle;
    }

    public TaskPartListViewModel(int type, String subTitle, String emptyString) {
        this.type = type;
        this.subTitle = subTitle;
        this.emptyString = emptyString;
    }

    public String getEmptyString() {
        return emptyString;
    }

    public void setEmptyString(String emptyString) {
        this.emptyString = emptyString;
    }

    /**
     * Prints every field except size.
     */
    @Override
    public String toString() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return "TaskPartListViewModel{" +
                "type=" + type +
                ", emptyString=" + emptyString +
                ", subTitle='" + subTitle + '\'' +
                ", lastPosition=" + lastPosition +
                ", lastOffset=" + lastOffset +
                ", enableLoadMore=" + enableLoadMore +
                ", loading=" + loading +
                ", itemViewModels=" + itemViewModels +
                '}';
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getType() {
        return type;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returns the stored list itself, which is null until set, so appending to it changes this
     * model.
     */
    public ArrayList<TaskListItemViewModel> getItemViewModels() {
        return itemViewModels;
    }

    public void setItemViewModels(ArrayList<TaskListItemViewModel> itemViewModels) {
        this.itemViewModels = itemViewModels;
    }

    /**
     * An error section keeps emptyString null; only newEmpty and the three-argument constructor
     * set it.
     */
    public static TaskPartListViewModel newError(String subTitle) {
        return new TaskPartListViewModel(TYPE_ERROR, subTitle);
    }

    public static TaskPartListViewModel newEmpty(String subTitle, String emptyString) {
        return new TaskPartListViewModel(TYPE_EMPTY, subTitle, emptyString);
    }
}
