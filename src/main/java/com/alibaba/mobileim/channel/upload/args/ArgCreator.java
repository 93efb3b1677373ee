package com.alibaba.mobileim.channel.upload.args;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.message.IMsg;

import org.json.JSONObject;

/**
 * Builds the arguments of a media upload for a message.
 */
public interface ArgCreator {
    JSONObject createArgs(EgoAccount egoAccount, String toURI, IMsg msg, boolean syncMsg);
}
