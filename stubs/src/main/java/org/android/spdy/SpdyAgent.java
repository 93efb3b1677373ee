// Stand-in for the SPDY agent of the AWCN network SDK: only its debug switch is used.
package org.android.spdy;

public class SpdyAgent {
    public static volatile boolean enableDebug = false;
}
