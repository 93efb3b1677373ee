/*
 * Submits a user suggestion. Each local image path is first uploaded to a file server, and the
 * upload results are packed into a JSON array string. That string is then posted with the other
 * fields through the ApiVoc endpoint. rfqMediaFileUpload picks an upload rule and project from the
 * file's extension and size before sending the file. A lazily created shared instance holds the
 * ApiVoc proxy, though the public constructor also allows separate instances.
 */
package android.alibaba.support.voc.biz;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.voc.api.ApiVoc;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.File;
import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestClient;
import unnamed.NetworkClient;
import unnamed.StringUtil;

public class BizVoc {

    private ApiVoc apiVoc;

    private static BizVoc instance;

    /**
     * Synchronized so that concurrent first calls still create only one shared instance.
     */
    public static synchronized BizVoc getInstance() {
        if (instance == null) {
            instance = new BizVoc();
        }
        return instance;
    }

    public BizVoc() {
        apiVoc = NetworkClient.create(ApiVoc.class);
    }


    public VOCSuggestionInfo postVOCSuggestion(String loginId, String eMail, String type,
            String description, ArrayList<String> imgs, String device, String os, String appVersion) throws ServerStatusException, InvokeException {
        // Uploads finish before the post, so a size or format InvokeException from any image
        // aborts the whole submission.
        String result = updateAttachment(loginId, imgs);
        OceanServerResponse rsp = apiVoc.postVOCSuggestion(loginId, eMail, type, description, result, device, os, appVersion);

        // Anything other than a non-null response with code 200 yields null rather than an
        // exception.
        if (rsp != null && rsp.responseCode == 200) {
            VOCSuggestionInfo vsi = (VOCSuggestionInfo) rsp.getBody(VOCSuggestionInfo.class);
            return vsi;
        }
        return null;
    }

    /**
     * Images whose upload returns null are skipped silently, so the array can hold fewer entries
     * than imgs; an empty list gives "[]".
     */
    public String updateAttachment(String loginId, ArrayList<String> imgs) throws InvokeException {
        JSONArray atts = new JSONArray();

        for (String path : imgs) {
            JSONObject obj = new JSONObject();

            Fs2UploadResult ret = rfqMediaFileUpload(loginId, path);
            if (ret != null) {
                try {
                    obj.put("attachmentType", 0);
                    String fsname = ret.getFs_url();
                    // Takes the text after the last slash, so "/sdcard/a/photo.png" gives
                    // "photo.png"; a path without a slash stays whole because lastIndexOf returns
                    // -1.
                    String oName = path.substring(path.lastIndexOf("/") + 1);
                    if (fsname != null) {
                        // ext keeps its leading dot, so an fsname of "x/abc.png" gives ".png";
                        // with no dot past index 0 it falls back to "jpg" without a dot.
                        int idx = fsname.lastIndexOf(".");
                        String ext = "jpg";
                        if (idx > 0) {
                            ext = fsname.substring(idx);
                        }
                        obj.put("fileExt", ext);
                    }
                    obj.put("fileServerFileName", fsname);
                    obj.put("oraginalFileName", oName);
                    obj.put("fileUrl", ret.getUrl());
                    obj.put("size", ret.getSize());
                    atts.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return atts.toString();
    }

    /**
     * Returns null when the file is missing or has no extension, or when the response is empty or
     * unparseable; throws for oversized files or unlisted extensions.
     */
    public static Fs2UploadResult rfqMediaFileUpload(String oRefId, String filePath) throws InvokeException {
        File f = new File(filePath);
        if (f == null || f.exists() == false) {
            return null;
        }
        long size = f.length();
        String ext = FileUtil.getExtensionName(f);
        if (ext == null) {
            return null;
        }
        //Rule
        String rule = "";

        //Project
        String project = "";

        // Media extensions are checked first: a file under 20 MiB (20,971,520 bytes) takes the
        // media rule and default project, and a larger one throws code 1010.
        for (String v : AppApiConfig.FileServer2Constants.IMediaFileRule.extensions) {
            if (v.equals(ext)) {
                if (size < (20 * 1024 * 1024)) {
                    rule = "rfqMediaRule";
                    project = "default";
                    break;
                } else {
                    throw new InvokeException(1010,
                            "The file size is over maximum limit.");
                }
            }
        }
        if (StringUtil.isEmpty(rule)) {
            // Image extensions are checked only when no media extension matched, with a 1 MiB
            // (1,048,576 bytes) limit, above which code 1010 is thrown.
            for (String v : AppApiConfig.FileServer2Constants.IImageFileRule.extensions) {
                if (v.equals(ext)) {
                    if (size < (1 * 1024 * 1024)) {
                        rule = "rfqMediaImageRule";
                        project = "image";
                    } else {
                        throw new InvokeException(1010,
                                "The file size is over maximum limit.");
                    }
                    break;
                }
            }
        }
        // An extension found in neither list leaves rule empty and is rejected with code 1011
        // before anything is uploaded.
        if (StringUtil.isEmpty(rule)) {
            throw new InvokeException(1011,
                    "The file format invalid.");
        }

        String rsp = HttpRequestClient
                .uploadFile("https://upload.example/mupload", rule, project, f);
        Fs2UploadResult ret = null;
        // The response string is mapped by Jackson onto Fs2UploadResult; any parse error is
        // swallowed and gives null.
        if (!StringUtil.isEmpty(rsp)) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                ret = mapper.readValue(rsp, Fs2UploadResult.class);
            } catch (Exception e) {
                ret = null;
            }
        }
        return ret;
    }

}
