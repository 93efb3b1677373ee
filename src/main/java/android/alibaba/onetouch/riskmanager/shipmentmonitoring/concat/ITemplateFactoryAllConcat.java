/*
 * Declares contracts for a screen over a single TaskFactoryTemplate with info, media, chat and
 * submit actions: the controller takes those clicks, the view adapter builds a
 * TemplateFactoryAllViewModel from a template or for error and empty states, the presenter loads,
 * receives and submits the template, and the view renders it, navigates with it and shows submit
 * results and dialogs.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TemplateFactoryAllViewModel;

public interface ITemplateFactoryAllConcat {

    interface ITemplateFactoryAllController {

        void onClickInfo();

        void onClickMedia();

        void onClickChat();

        void onClickSubmit();

        void onRelease();
    }

    interface ITemplateFactoryAllViewAdapter {
        TemplateFactoryAllViewModel buildViewModel(TaskFactoryTemplate template);

        TemplateFactoryAllViewModel buildErrorViewModel();

        TemplateFactoryAllViewModel buildEmptyViewModel();
    }

    interface ITemplateFactoryAllPresent {

        void initial();

        /**
         * Unlike initial, this starts from a template the caller already holds.
         */
        void initialWith(TaskFactoryTemplate template);

        void submitTemplate();

        void requestChat();

        void onRelease();

        /**
         * May throw any Exception, which callers must handle.
         */
        TaskFactoryTemplate fetchDetail() throws Exception;

        void receive(TaskFactoryTemplate template);

    }

    interface ITemplateFactoryAllV {

        void jumpInfo(TaskFactoryTemplate template);

        void jumpMedia(TaskFactoryTemplate template);

        void jumpFinish(TaskFactoryTemplate template);

        void render(TaskFactoryTemplate template);

        void showLoading();

        void hideLoading();

        void renderEmpty();

        void renderError();

        String getString(int resId);

        String getString(int resId, Object... args);

        void showSubmitSuccess(String message);

        void showSubmitFailed(String message);

        void dialogWithConfirm(String content);

        void dialogSubmit();

        void onRelease();

        void exitWithDetailCanceled();

        void exitWithDetailExpired();

        void exitWithDetailNotFound();

        void jumpChat(String imUserId, String imChannelSalt);
    }

}
