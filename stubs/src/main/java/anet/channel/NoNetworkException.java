// Stand-in for the AWCN network SDK (anet): thrown when no network is available for a session.
package anet.channel;

public class NoNetworkException extends Exception {

    public NoNetworkException(String message) {
        super(message);
    }
}
