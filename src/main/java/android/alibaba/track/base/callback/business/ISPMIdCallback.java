package android.alibaba.track.base.callback.business;

/**
 * Told the SPM id (page position id) of a tracked click or page.
 */
public interface ISPMIdCallback {
    void onSPMId(String spmId);
}
