package com.alibaba.intl.android.network.exception;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Thrown when the server answered with an error: {@link #code} is the HTTP status (or the error
 * code the caller read), the message is the server's error body (JSON).
 */
public class ServerStatusException extends Exception {

    private static final long serialVersionUID = 1L;

    public int code;

    public ServerStatusException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ServerStatusException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Reads the error body as the given type; null when the body is empty or not of that shape.
     */
    public <T> T getServerError(Class<T> clazz) {
        String body = getMessage();
        if (body == null || body.length() == 0) {
            return null;
        }
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.readValue(body, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
