/*
 * Declares hooks that mirror Android activity lifecycle events for a page hosting a hybrid web
 * view; every method receives the HybridCommon host, so an implementation can reach its activity
 * and web view.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.hybird.view.HybridWebView;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public interface HybridActivityLifecycleCallback {
    void onActivityBackPressed(HybridCommon hybridCommon, String actionName);

    void onActivityCreated(HybridCommon hybridCommon, Bundle bundle);

    void onActivityDestroyed(HybridCommon hybridCommon);

    void onActivityPaused(HybridCommon hybridCommon);

    void onActivityReceiveIntent(HybridCommon hybridCommon, Intent intent);

    void onActivityResult(HybridCommon hybridCommon, int requestCode, int resultCode, Intent intent);

    void onActivityResumed(HybridCommon hybridCommon);

    void onActivitySaveInstanceState(HybridCommon hybridCommon, Bundle bundle);

    void onActivityStarted(HybridCommon hybridCommon);

    void onActivityStopped(HybridCommon hybridCommon);

    /**
     * Carries the platform WebView hit-test result, whose type and extra describe what was
     * long-pressed.
     */
    void onHybridViewLongClicked(HybridCommon hybridCommon, HybridWebView hybridWebView, WebView.HitTestResult hitTestResult);
}
