package com.alibaba.tcms.util;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * A PrintWriter for a dump: startWrite marks where the dump begins, endWrite where it ends and
 * flushes it.
 */
public class CustomPrinter extends PrintWriter {

    public CustomPrinter(OutputStream out) {
        super(out);
    }

    public void startWrite() {
        println("---- dump begin ----");
    }

    public void endWrite() {
        println("---- dump end ----");
        flush();
    }
}
