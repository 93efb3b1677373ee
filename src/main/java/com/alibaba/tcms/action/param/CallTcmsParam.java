package com.alibaba.tcms.action.param;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The parameter of a push service command: the app key, a text (tag, alias, ...) and a flag,
 * written as the query of the command URI ("appKey=..&str1=..&bool1=..").
 */
public class CallTcmsParam {

    public String appKey;
    public String str1;
    public boolean bool1;

    public CallTcmsParam() {
    }

    public CallTcmsParam(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        Uri.Builder builder = new Uri.Builder();
        if (appKey != null) {
            builder.appendQueryParameter("appKey", appKey);
        }
        if (str1 != null) {
            builder.appendQueryParameter("str1", str1);
        }
        builder.appendQueryParameter("bool1", String.valueOf(bool1));
        return builder.build().getEncodedQuery();
    }

    /** Reads the parameter from the query, or from a whole command with "?" before the query. */
    public static CallTcmsParam parse(String command) {
        CallTcmsParam param = new CallTcmsParam();
        if (TextUtils.isEmpty(command)) {
            return param;
        }
        String query = command.contains("?") ? command.substring(command.indexOf('?') + 1) : command;
        Uri uri = Uri.parse("param://x?" + query);
        param.appKey = uri.getQueryParameter("appKey");
        param.str1 = uri.getQueryParameter("str1");
        param.bool1 = Boolean.parseBoolean(uri.getQueryParameter("bool1"));
        return param;
    }
}
