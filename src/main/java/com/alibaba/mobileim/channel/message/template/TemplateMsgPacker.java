package com.alibaba.mobileim.channel.message.template;

import com.alibaba.mobileim.channel.service.IImageMsgPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a template message's JSON into a TemplateMsg: {"header": {"tmpid", "degrade", "cachetime"},
 * "template": {...}}. The template part is kept as text for the view that draws it; the image
 * packer gives the image sizes the template's images are shown at.
 */
public class TemplateMsgPacker {

    private static final String HEADER = "header";
    private static final String TMPID = "tmpid";
    private static final String DEGRADE = "degrade";
    private static final String CACHETIME = "cachetime";
    private static final String TEMPLATE = "template";

    private final TemplateMsg mMessage;
    private final IImageMsgPacker mImagePacker;

    public TemplateMsgPacker(TemplateMsg message, IImageMsgPacker imagePacker) {
        mMessage = message;
        mImagePacker = imagePacker;
    }

    public IImageMsgPacker getImagePacker() {
        return mImagePacker;
    }

    /** 0 when the JSON held a template message, -1 otherwise. */
    public int unpackData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject header = json.optJSONObject(HEADER);
            if (header == null) {
                return -1;
            }
            mMessage.setTmpId(header.optInt(TMPID));
            mMessage.setDegradeText(header.optString(DEGRADE, ""));
            mMessage.setCacheTime(header.optLong(CACHETIME));
            Object template = json.opt(TEMPLATE);
            mMessage.setTmpData(template == null ? null : template.toString());
            return 0;
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);
            return -1;
        }
    }
}
