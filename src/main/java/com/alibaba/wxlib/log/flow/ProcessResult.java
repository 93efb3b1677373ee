package com.alibaba.wxlib.log.flow;

/**
 * Outcome of a log processing step.
 */
public class ProcessResult {
    public boolean success;
    public String message;

    public ProcessResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
