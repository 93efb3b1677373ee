// Stand-in for TLog's levels, com.taobao.tao.log.LogLevel (V verbose ... E error, L off).
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E, L
}
