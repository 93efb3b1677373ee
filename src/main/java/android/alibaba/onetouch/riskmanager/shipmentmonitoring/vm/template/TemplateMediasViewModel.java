/*
 * Cell that holds a list of media capture entries along with a maxSize and a showExtra flag. The
 * constructor replaces a null list with a new empty ArrayList, so getMedias never returns null.
 * Required validation fails when any entry marked necessary has neither a file path nor a media
 * URL.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;

import java.util.ArrayList;

import unnamed.StringUtils;

public class TemplateMediasViewModel extends BaseTemplateVM {

    public final ArrayList<MediaFileCaptureFactory> mediaViewModels;
    public final int maxSize;
    public final boolean showExtra;

    public TemplateMediasViewModel(int id, boolean isNecessary, boolean enable, String warningText,
                                   ArrayList<MediaFileCaptureFactory> mediaViewModels, int maxSize, boolean showExtra) {
        super(id, isNecessary, enable, warningText);
        // Because of this substitution, callers of getMedias can iterate without a null check, and
        // an empty list passes validation.
        if (mediaViewModels == null) {
            this.mediaViewModels = new ArrayList<>();
        } else {
            this.mediaViewModels = mediaViewModels;
        }
        this.maxSize = maxSize;
        this.showExtra = showExtra;
    }

    public ArrayList<MediaFileCaptureFactory> getMedias() {
        return this.mediaViewModels;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public boolean validateValue() {
        if (mediaViewModels != null) {
            // Each entry is checked on its own, and an entry whose isNecessary is false is never
            // rejected. For example, one necessary entry with a non-empty filePath and an empty
            // mediaURL passes.
            for (MediaFileCaptureFactory medias : mediaViewModels) {
                // a required media is missing when it has neither a local file nor a remote URL
                if (medias.isNecessary() && StringUtils.isEmpty(medias.filePath) && StringUtils.isEmpty(medias.mediaURL)) {
                    return false;
                }
            }
            // An empty list has no entries to check, so it passes.
            return true;
        } else {
            return true;
        }
    }
}
