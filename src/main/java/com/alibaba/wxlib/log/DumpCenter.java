/*
 * Listeners register once each into a static list guarded by its own lock; nulls and duplicates
 * (by equals) are skipped. dump copies that list under the lock and then calls the listeners
 * outside it. A slow listener therefore does not block registration, and one that registers
 * another listener mid-dump does not disturb the loop.
 */
package com.alibaba.wxlib.log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the components that can describe their state, and writes all their states for a
 * service dump or into an uploaded log.
 */
public class DumpCenter {

    public interface IDumpListener {
        void dump(FileDescriptor fd, PrintWriter writer, String[] args);
    }

    private static final List<IDumpListener> sListeners = new ArrayList<IDumpListener>();

    public static void addListener(IDumpListener listener) {
        synchronized (sListeners) {
            if (listener != null && !sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public static void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        List<IDumpListener> listeners;
        synchronized (sListeners) {
            listeners = new ArrayList<IDumpListener>(sListeners);
        }
        for (IDumpListener listener : listeners) {
            writer.println("---- " + listener.getClass().getName());
            listener.dump(fd, writer, args);
        }
        writer.flush();
    }

    public static void dumpToFile(PrintWriter writer) {
        // File dumps pass a null descriptor and no arguments, so listeners must not rely on
        // either.
        dump(null, writer, new String[0]);
    }
}
