package android.alibaba.support.base.model;

import java.io.Serializable;

/**
 * One cell of an attachment grid: either a local file being uploaded (path) or a file already on
 * the server (fileUrl, safeFileUrl), with its transfer state.
 */
public class AttachmentInfo implements Serializable {

    public static final int STATE_READY = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    /** Local path of a file chosen for upload; empty for a file on the server. */
    public String path;

    /** Url of the file on the server. */
    public String fileUrl;

    /** Url the file is shown and downloaded from when the server gave one; else fileUrl is used. */
    public String safeFileUrl;

    /** The file's own name, which tells its type. */
    public String originalFileName;

    /** A picture shows a thumbnail, any other file an icon of its type. */
    public boolean isPicture;

    /** Upload or download state: 0 ready, 1 running, 2 done, 3 failed. */
    public int state = STATE_READY;

    /** Transfer progress, 0 to 100. */
    public int progress;
}
