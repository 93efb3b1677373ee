/*
 * Combines a title, a rightShow flag and two TaskPartListViewModel sections, the to-do part and
 * the mDontListViewModel part, each read and replaced through its own getter and setter.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

public class TaskListViewModel {
    private String title;
    private boolean rightShow;
    /**
     * Only the setters fill these two, so both are null until then.
     */
    private TaskPartListViewModel mTodoListViewModel;
    private TaskPartListViewModel mDontListViewModel;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRightShow() {
        return rightShow;
    }

    public void setRightShow(boolean rightShow) {
        this.rightShow = rightShow;
    }

    public TaskPartListViewModel getTodoListViewModel() {
        return mTodoListViewModel;
    }

    public void setTodoListViewModel(TaskPartListViewModel todoListViewModel) {
        mTodoListViewModel = todoListViewModel;
    }

    public TaskPartListViewModel getDontListViewModel() {
        return mDontListViewModel;
    }

    public void setDontListViewModel(TaskPartListViewModel doneListViewModel) {
        mDontListViewModel = doneListViewModel;
    }

}
