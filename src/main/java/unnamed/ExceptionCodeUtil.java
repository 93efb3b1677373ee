package unnamed;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

/**
 * The error code a failed request is tracked with (one of {@link ErrorCodes}), from the exception
 * it failed with. A wrapping InvokeException is looked through to its cause.
 */
public class ExceptionCodeUtil {

    private ExceptionCodeUtil() {
    }

    public static String getCode(Throwable error) {
        if (error == null) {
            return ErrorCodes.SUCCESS;
        }
        if (error instanceof InvokeException && error.getCause() != null && error.getCause() != error) {
            return getCode(error.getCause());
        }
        if (error instanceof ServerStatusException) {
            return ErrorCodes.ERROR_SERVER;
        }
        if (error instanceof SocketTimeoutException || error instanceof TimeoutException
                || error instanceof InterruptedException || error instanceof InterruptedIOException) {
            return ErrorCodes.ERROR_TIMEOUT;
        }
        if (error instanceof UnknownHostException || error instanceof ConnectException
                || error instanceof NoRouteToHostException) {
            return ErrorCodes.ERROR_NETWORK;
        }
        if (error instanceof SSLException) {
            return ErrorCodes.ERROR_SSL;
        }
        if (error instanceof IOException) {
            return ErrorCodes.ERROR_IO;
        }
        return ErrorCodes.ERROR_UNKNOWN;
    }
}
