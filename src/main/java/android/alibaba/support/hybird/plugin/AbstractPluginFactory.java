package android.alibaba.support.hybird.plugin;

/**
 * Given to HybridFacade by the app; makes the plugin that opens native pages from the web view.
 */
public interface AbstractPluginFactory {

    AliPlugin createAliPlugin();
}
