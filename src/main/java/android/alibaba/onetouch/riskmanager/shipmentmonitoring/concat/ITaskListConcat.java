package android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.IStringID;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskListBaseEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListItemViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskListViewModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskPartListViewModel;
import android.alibaba.support.analytics.PageTrackInfo;

public interface ITaskListConcat {

    interface ITaskListController<T> {

        void onTaskDone(String entityId);

        void onTaskTodo(T entity);

        void onClickTodoItem(int position);

        void onClickDoneItem(int position);

        void onRelease();
    }


    interface ITaskGoodsListController<T> extends ITaskListController<T> {
        void onClickAddTask();
    }

    interface ITaskListPresent<T> {

        void initialAll();

        void initialTodo();

        void initialDone();

        void loadMoreDone();

        void loadMoreTodo();

        /**
         * Takes only an entity id, while refreshTaskTodo receives the whole entity of type T.
         */
        void removeTodoSwitchAndRefreshDone(String entityId);

        void refreshTaskTodo(T entity);

        void processItemTodo(int position);

        void processItemDone(int position);

        void onRelease();
    }

    interface ITaskGoodsListPresent<T> extends ITaskListPresent<T> {
        void processAddTask();
    }

    /**
     * R is the item type given to update, while remove works by string id instead.
     */
    interface IPartTaskListPresent<T, R> {

        /**
         * These six getters each return an action string, one per trigger: init, load more, error
         * click, error pull, empty pull and item click.
         */
        String getInitAction();

        String getLoadMoreAction();

        String getErrorClickAction();

        String getErrorPullAction();

        String getEmptyPullAction();

        String getClickItemAction();

        PageTrackInfo getPageInfo();

        /**
         * Both initial and loadMore may throw any Exception, which callers must handle.
         */
        TaskPartListViewModel initial() throws Exception;

        TaskPartListViewModel loadMore() throws Exception;

        void processItem(int position);

        void update(R item);

        void remove(String id);

        TaskPartListViewModel getLastViewModel();

        void onRelease();
    }

    /**
     * The item type must implement IStringID; buildViewModel starts a part list from one envelope,
     * while appendViewModel takes a further envelope.
     */
    interface IPartTaskListViewAdapter<T extends IStringID> {

        TaskPartListViewModel buildViewModel(TaskListBaseEnvelope<T> envelope);

        TaskPartListViewModel appendViewModel(TaskListBaseEnvelope<T> envelope);

        TaskListItemViewModel buildItemViewModel(T item);

        TaskPartListViewModel buildDefaultViewModel();

        TaskPartListViewModel buildErrorViewModel();

        TaskPartListViewModel buildEmptyViewModel();
    }

    interface ITaskListV {
        /**
         * Update and remove notices carry a list position, not an id.
         */
        void notifyUpdate(int position);

        void notifyRemove(int position);

        void render(TaskListViewModel viewModel);

        void moveDone();

        void jumpTaskDetail(String taskId);

        void jumpTaskTemplate(String taskId, String taskType);

        void showDialog(String reason);

        String getString(int resId);

        String getString(int resId, Object... args);

        int getColorFromRes(int resId);

        void onRelease();
    }

    interface ITaskGoodsListV extends ITaskListV {
        void jumpAddTask();
    }

}
