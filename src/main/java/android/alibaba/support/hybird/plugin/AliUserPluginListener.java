package android.alibaba.support.hybird.plugin;

/**
 * Registers the business's own JS-bridge plugins; HybridFacade.enableUserPlugin calls it once.
 */
public interface AliUserPluginListener {

    void allUserPlugin();
}
