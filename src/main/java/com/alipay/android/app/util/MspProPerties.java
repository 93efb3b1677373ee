/*
 * Process-wide settings for the payment client: HTTP connection and socket timeouts, socket buffer
 * size, debug, pre and mock flags, the gateway URL, version strings, a tid count, a pack flag and
 * a public key string. Every field is public, static and non-final.
 */
package com.alipay.android.app.util;

public class MspProPerties {
    public static int httpConnectionTimeout;
    public static int httpSoTimeout;
    public static int httpSocketBufferSize;
    public static boolean debug;
    public static boolean pre;
    public static String kernelVersion;
    public static int tidCount;
    public static String httpUrl;

    public static String namespace = "imobilecashier";

    public static String apiName = "main";
    public static String frameworkVersion;
    public static String sid;
    public static boolean mock;
    public static String packFlag;
    public static String rsaPublic;

    static {
        MspProPerties.httpConnectionTimeout = 16000;
        MspProPerties.httpSoTimeout = 18000;
        MspProPerties.httpSocketBufferSize = 16384;
        MspProPerties.debug = false;
        MspProPerties.pre = false;
        MspProPerties.kernelVersion = "app-and";
        MspProPerties.tidCount = 12;
        MspProPerties.httpUrl = "http://gateway.example/gateway.htm";
        MspProPerties.frameworkVersion = "3";
        MspProPerties.sid = "1";
        MspProPerties.mock = false;
        MspProPerties.packFlag = "20151203231155";
        MspProPerties.rsaPublic = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKqIONWwNKoJ5oEpZ0n/LdhokFeJZJ6zNTWDGCQvELOp54Xd8vvumBmf2awq9t66xyfrCNzSJ7nwPgzjNFd8Hlbt84I96STCbIwbZP+MUy9/e7K3AiTKiUa/OpeQjTvxHcqrdE2zzHowtzePGyFHkBICsPMxLiMSm2ejOfaQR8BQIDAQAB";
    }
}
