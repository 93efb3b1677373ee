package android.alibaba.support.exception;

/**
 * A measured page time outside the range a track accepts; the track is not sent.
 */
public class IllegalTimeValueException extends Exception {

    public IllegalTimeValueException(String message) {
        super(message);
    }
}
