/*
 * Checked exception for upload failures that carries a numeric category with its message.
 * Instances come only from the static factories, since the constructor is private, and each
 * factory prefixes the message with the category's words.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class UploadFileException extends Exception {
    public static final int FILE_SIZE_OVER_FLOW = 0;
    public static final int FILE_ERROR = 1;
    /**
     * The codes are not contiguous: 2 and 4 to 8 are unused.
     */
    public static final int NET_WORK_ERROR = 3;
    public static final int OTHER_ERROR = 9;

    /**
     * The initial -1 is always overwritten, because the only constructor sets the type.
     */
    int type = -1;

    private UploadFileException(String detailMessage, int type) {
        super(detailMessage);
        this.type = type;
    }

    public int getType(){
        return type;
    }

    /**
     * Takes no detail, so every size overflow has the same fixed message.
     */
    public static UploadFileException newFileSizeOverFlowError() {
        return new UploadFileException("file size over flow", FILE_SIZE_OVER_FLOW);
    }
    public static UploadFileException newFileError(String message) {
        return new UploadFileException("file error " + message, FILE_ERROR);
    }

    public static UploadFileException newNetworkError(String message) {
        return new UploadFileException("network error " + message, NET_WORK_ERROR);
    }

    public static UploadFileException newOtherError(String message) {
        return new UploadFileException("other error " + message, OTHER_ERROR);
    }
}
