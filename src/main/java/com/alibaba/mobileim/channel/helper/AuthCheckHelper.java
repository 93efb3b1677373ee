package com.alibaba.mobileim.channel.helper;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Login captcha: asks the IM server for a picture captcha and sends the user's answer (a code, or
 * the two points the user touched).
 */
public class AuthCheckHelper {

    public static void getAuthCaptcha(String userId, IWxCallback callback) {
        SocketChannel.getInstance().getAuthCaptcha(userId, callback);
    }

    public static void authCheckCode(EgoAccount account, String userId, String code, float x1, float y1, float x2,
                                     float y2, IWxCallback callback) {
        SocketChannel.getInstance().authCheckCode(account, userId, code, x1, y1, x2, y2, callback);
    }
}
