/*
 * Starts the IM SDK in method a when the plugin's aliwxEnable setting is true or absent. It then
 * hands the SDK an OpenAccount-scoped session service through SessionOpenAccountAdapter and
 * ChannelManager. Method b does nothing.
 */
package unnamed;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.wxlib.util.SysUtil;

import java.util.Collections;
import java.util.Map;

/**
 * This is the plugin lifecycle implementation class.
 * It is responsible for initializing the plugin.
 */
public class WxPluginLifecycle implements PluginLifecycleAdapter {

    /**
     * A one-entry immutable map that selects the OpenAccount-scoped SessionService when passed to
     * getService.
     */
    public static final Map<String, String> SCOPE_PARAMS = Collections.singletonMap("scope", "OpenAccount");
    private AppContext appContext;
    private boolean enabled;

    public void a(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        this.appContext = appContext;
        //从插件配置中获取是否启用
        enabled = pluginContext.getPluginConfigurations().getBooleanValue("aliwxEnable", true);
        // When disabled, no SDK setup happens, but appContext is still stored.
        if (enabled) {
            //初始化Android JDK环境为旺信
            SysUtil.setApplication(appContext.getAndroidContext());
            //初始化旺信SDK
            WxSdkInitializer.getInstance().init(this.appContext);
            // 设置OpenAccount
            SessionOpenAccountAdapter.getInstance().setSessionService(getSessionService());
            // The adapter is a singleton, so ChannelManager receives the same instance that now
            // holds the session service.
            ChannelManager.setOpenAccountAdapter(SessionOpenAccountAdapter.getInstance());
        }
    }

    public void b(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
    }

    private SessionService getSessionService() {
        // Null only if a() was given a null context, because a() stores the context before calling
        // here.
        if (appContext == null) {
            return null;
        } else {
            return (SessionService) appContext.getService(SessionService.class, SCOPE_PARAMS);
        }
    }
}
