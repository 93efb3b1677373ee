/*
 * Declares the four roles of a task detail screen over a detail type T: a controller for user
 * actions and task-state events, a view adapter that turns a detail into a TaskDetailViewModel, a
 * presenter that loads the detail and page tracking info, and a view that renders, navigates and
 * shows tips. Controller, presenter and view each also expose onRelease.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.analytics.PageTrackInfo;

public interface ITaskDetailConcat {

    interface ITaskDetailController {
        void actionOrder();

        void actionReject();

        void actionForward();

        void actionStart();

        void actionConnect();

        void actionConnectOthers();

        void onJumpChat();

        void onTaskCanceled();

        void onTaskExpired();

        void onTaskOrdered();

        void onTaskDone();

        void onTaskForward();

        void onTaskReject();

        void onTaskWaitUpload();

        void onTaskUploading();

        void onTaskNotFound();

        void onRelease();
    }

    interface ITaskDetailViewAdapter<T> {
        /**
         * Takes the chat flag separately from the detail; the other three builders produce view
         * models for states that have no detail to show.
         */
        TaskDetailViewModel buildViewModel(T detail, boolean isChatEnable);

        TaskDetailViewModel buildDefaultViewModel();

        TaskDetailViewModel buildErrorViewModel();

        TaskDetailViewModel buildEmptyViewModel();
    }

    interface ITaskDetailPresent<T> {

        PageTrackInfo getPageInfo();

        void initial();

        /**
         * Declared to throw any Exception, so every caller must catch or propagate a failed load.
         */
        T fetchDetail() throws Exception;

        void requestChat();

        void onResume();

        void onRelease();
    }

    interface ITaskDetailV<T> {

        void jumpOrder(T detail);

        void jumpReject(T detail);

        void jumpStart(T detail);

        void jumpForward(T detail);

        /**
         * Two render paths: one from the raw detail with an enable flag, the other from an already
         * built view model.
         */
        void render(T realDetail, boolean isEnable);

        void render(TaskDetailViewModel viewModel);

        void renderDefault();

        void renderEmpty();

        void renderError();

        void showLoading();

        void hideLoading();

        void exit();

        void exitWithDetailCanceled();

        void exitWithDetailExpired();

        void exitWithDetailNotFound();

        String getString(int resId);

        String getString(int resId, Object... args);

        void jumpChat(String imUserId, String imChannelSalt);

        void showTips(String title, String content);

        void onRelease();
    }

}
