package android.alibaba.onetouch.riskmanager.shipmentmonitoring.controller;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskListConcat;

public class TaskFactoriesListController<T> implements ITaskListConcat.ITaskListController<T> {

    private ITaskListConcat.ITaskListPresent<T> mPresent;

    public TaskFactoriesListController(ITaskListConcat.ITaskListPresent present) {
        mPresent = present;
    }

    @Override
    public void onTaskDone(String entityId) {
        // Only the id reaches the presenter, not an entity.
        mPresent.removeTodoSwitchAndRefreshDone(entityId);
    }

    @Override
    public void onTaskTodo(T entity) {
        mPresent.refreshTaskTodo(entity);
    }

    @Override
    public void onClickTodoItem(int position) {
        mPresent.processItemTodo(position);
    }

    @Override
    public void onClickDoneItem(int position) {
        mPresent.processItemDone(position);
    }

    @Override
    public void onRelease() {
    }
}
