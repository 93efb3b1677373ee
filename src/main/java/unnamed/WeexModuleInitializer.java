/*
 * Configures and starts the Weex SDK as a WeexPlugin. The constructors fix the app key and the
 * debug flag. When onLoad runs, it stores both values in the shared GlobalConfig2, adds the
 * runtime's Mtop key as a custom option, and then calls initWeex. initWeex registers five named
 * modules before it initialises the engine with debug, HTTP, image and tracking adapters. The
 * static GlobalConfig2.initialized records whether that whole sequence completed.
 */
package unnamed;

import android.app.Application;

import com.pnf.dex2jar0;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class WeexModuleInitializer extends WeexPlugin {
  private final String appKey;
  private static final String MTOP_KEY = "MTOPKEY";
  private final boolean debugEnabled;

  public WeexModuleInitializer(String appKey) {
    // Debug stays off unless the two-argument constructor is used.
    debugEnabled = false;
    this.appKey = appKey;
  }

  public WeexModuleInitializer(String appKey, boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
    this.appKey = appKey;
  }

  public static void setSslConfig(SSLSocketFactory factory, HostnameVerifier verifier) {
    // This is static, so the factory and verifier apply to every WeexHttpAdapter.
    WeexHttpAdapter.setSslConfig(factory, verifier);
  }

  public void setDebug(boolean debug) {
    // Writes the shared config's debug field directly. This is separate from the debugEnabled
    // value that onLoad applies.
    GlobalConfig2.getInstance().debug = debug;
  }

  @Override
  protected boolean onLoad(Application application, RuntimeConfig runtimeConfig) {
    dex2jar0.b(dex2jar0.a() ? 1 : 0);
    try {
      GlobalConfig2 globalConfig = GlobalConfig2.getInstance();
      globalConfig.setDebugEnabled(debugEnabled);
      globalConfig.setAppKey(appKey);
      // The custom option is added before the engine is initialised in initWeex.
      WXSDKEngine.addCustomOptions(MTOP_KEY, runtimeConfig.getMtopKey());
      initWeex(application);
      // Becomes true only if every earlier step returned normally. Any Throwable leaves it false,
      // and that false value is what onLoad returns.
      GlobalConfig2.initialized = true;
    } catch (Throwable e) {
      e.printStackTrace();
      GlobalConfig2.initialized = false;
    }

    return GlobalConfig2.initialized;
  }

  public static void initWeex(Application application) {
    // Modules are registered before WXSDKEngine.initialize. If one registration fails, it is only
    // printed, and the remaining modules are still registered.
    registerModule("event", EventModule.class);
    registerModule("windvane", WindVaneModule.class);
    registerModule("clipboard", ClipboardModule.class);
    registerModule("pageInfo", PageInfoModule.class);
    registerModule("userTrack", UserTrackModule.class);
    InitConfig.Builder builder = new InitConfig.Builder();
    builder.setDebugAdapter(new DebugAdapter());
    builder.setHttpAdapter(new WeexHttpAdapter());
    builder.setImgAdapter(new WeexImageLoaderAdapter());
    builder.setUtAdapter(new UtAdapter());
    WXSDKEngine.initialize(application, builder.build());
  }

  private static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
    try {
      WXSDKEngine.registerModule(moduleName, moduleClass);
    } catch (WXException e) {
      e.printStackTrace();
    }
  }
}
