/*
 * Uploads a local file for RFQ media after checking its extension and size. Media extension rules
 * are tried first, with a 20 MiB limit, then image rules, with a 1 MiB limit. The matching rule
 * picks the field key and source sent with the upload. The JSON reply is read into FS2UploadRes. A
 * lazily created singleton also holds an ApiAppUtil taken from ServiceCache.
 */
package android.alibaba.hermes.email.sdk.biz;

import android.alibaba.hermes.email.sdk.api.ApiAppUtil;
import android.alibaba.hermes.email.sdk.pojo.FS2UploadRes;
import android.alibaba.hermes.email.util.AliSDKFileUtil;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppApiConfig;

import com.alibaba.intl.android.network.exception.InvokeException;

import java.io.File;

import org.codehaus.jackson.map.ObjectMapper;

import unnamed.HttpRequestClient;
import unnamed.ServiceCache;
import unnamed.StringUtils;

public class BizAppUtil {
    /**
     * The synchronized getInstance guards the null check, so concurrent first calls produce one
     * instance.
     */
    private static BizAppUtil sSingltone = null;

    /**
     * Resolved once, when the single instance is constructed.
     */
    private ApiAppUtil mApiAppUtil = ServiceCache.getService(ApiAppUtil.class);

    public synchronized static BizAppUtil getInstance() {
        if(sSingltone == null) {
            sSingltone = new BizAppUtil();
        }

        return sSingltone;
    }

    public static FS2UploadRes rfqMediaFileUpload(AccountInfo acInfo, String filePath) throws InvokeException {
        FS2UploadRes result = null;

        File file = new File(filePath);
        // A path that does not exist yields null rather than an exception.
        if(file != null && file.exists()) {

            long fileSize = file.length();

            String fileExt = AliSDKFileUtil.getExtensionName(file);
            // When no extension is reported, null is returned before any size or format check.
            if(fileExt == null) return result;

            String fieldKey = "";
            String fileSource = "";
            //RFQ MEDIA
            String[] mediaRuleExt = AppApiConfig.FileServer2Constants.IMediaFileRule.extensions;
            // Media rules win over image rules. A 5,000,000-byte file whose extension appears in
            // both lists passes this 20 MiB check and never meets the 1 MiB image limit.
            for(String ext : mediaRuleExt) {
                // String.equals is case-sensitive, so the extension must match a rule entry letter
                // for letter.
                if(ext.equals(fileExt)) {
                    // 20971520 is 20 × 1024 × 1024. Because the test is >=, a file of exactly that
                    // size is rejected with code 1010.
                    if(fileSize >= 20971520L) {
                        throw new InvokeException(1010, "The file size is over maximum limit.");
                    }
                    fieldKey = "rfqMediaRule";
                    fileSource = "default";
                    break;
                }
            }

            if(StringUtils.isEmpty(fieldKey)) {
                //RFQ MEDIA IMAGE
                String[] imageRuleExt = AppApiConfig.FileServer2Constants.IImageFileRule.extensions;
                for(String ext : imageRuleExt) {
                    if(ext.equals(fileExt)) {
                        // 1048576 is 1 MiB and the check is again inclusive, so a 1048576-byte
                        // image throws 1010.
                        if(fileSize >= 1048576L) {
                            throw new InvokeException(1010, "The file size is over maximum limit.");
                        }
                        fieldKey = "rfqMediaImageRule";
                        fileSource = "image";
                        break;
                    }
                }
            }

            // No rule matched, so code 1011 is thrown before any network call.
            if(StringUtils.isEmpty(fieldKey)) {
                throw new InvokeException(1011, "The file format invalid.");
            }
            //UPLOAD
            String uploadUrl = "https://upload.example/mupload";
            String uploadRES = HttpRequestClient.uploadFile(uploadUrl, fieldKey, fileSource, file);

            if(!StringUtils.isEmpty(uploadRES)) {
                ObjectMapper objectMapper = new ObjectMapper();
                // A reply that cannot be parsed leaves result null, which callers cannot tell
                // apart from a missing file.
                try {
                    result = objectMapper.readValue(uploadRES, FS2UploadRes.class);
                } catch (Exception e) { //ignore

                }
            }
        }

        return result;
    }
}
