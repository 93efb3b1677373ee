package android.alibaba.onetouch.riskmanager.shipmentmonitoring.analystic;

public interface PageTaskFactoriesList {
    String PAGE_NAME = "task_factories_list";

    /**
     * Each value is a complete key=value pair, and every one uses the key status.
     */
    interface PARAM{
        String PARAM_START = "status=start";
        String PARAM_SUCCESS = "status=success";
        String PARAM_FAILED = "status=failed";
        String PARAM_DISABLE_LOAD_MORE = "status=disable";
    }

    interface Action{
        static final String ACTION_HARDWARED_CLICK_BACK = "backPress";
        static final String ACTION_CLICK_BACK = "backClick";
        static final String ACTION_TODO_REFRESH_WITH_PARAM = "initTodo";
        static final String ACTION_TODO_LOAD_MORE_WITH_PARAM = "loadTodo";
        static final String ACTION_TODO_ERROR_CLICK = "todoErrorClick";
        static final String ACTION_TODO_EMPTY_PULL = "todoEmptyPull";
        static final String ACTION_TODO_ERROR_PULL = "todoErrorPull";
        static final String ACTION_CLICK_ITEM_TODO = "todoClick";

        static final String ACTION_DONE_REFRESH_WITH_PARAM = "initDone";
        static final String ACTION_DONE_LOAD_MORE_WITH_PARAM = "loadDone";
        static final String ACTION_DONE_ERROR_CLICK = "doneErrorClick";
        static final String ACTION_DONE_EMPTY_PULL = "doneEmptyPull";
        static final String ACTION_DONE_ERROR_PULL = "doneErrorPull";
        static final String ACTION_CLICK_ITEM__DONE = "doneClick";

        static final String ACTION_CLICK_TODO = "tabTodoClick";
        static final String ACTION_CLICK_DONE = "tabDoneClick";
        static final String ACTION_SWIPE_TODO = "tabTodoSwipe";
        static final String ACTION_SWIPE_DONE = "tabDoneSwipe";
    }
}
