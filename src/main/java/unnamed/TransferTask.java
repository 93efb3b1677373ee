/*
 * Holds the mutable bookkeeping of one transfer from a URL to a local path, such as byte counters,
 * timing, status, retries and a pause flag. The constructor sets only the URL and the path, and
 * every other field starts at 0 or false. Each field changes only through its own setter, and no
 * setter checks a value or updates any other field.
 */
package unnamed;

import com.pnf.dex2jar3;

public class TransferTask {
    private String url;
    private String path;
    private long downloadedBytes;
    private long totalBytes;
    private long speed;
    /**
     * progress is not derived from downloadedBytes and totalBytes here. Callers must set it
     * themselves, and no range is enforced.
     */
    private int progress;
    /**
     * state is a bare int that no code here interprets; it reads 0 until setState is called.
     */
    private int state;
    private int retryCount;
    private long startTime;
    private long endTime;
    /**
     * paused is independent of state, and setting one leaves the other unchanged.
     */
    private boolean paused;

    public TransferTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public long getDownloadedBytes() {
        dex2jar3.setFlag(dex2jar3.isFlagSet() ? 1 : 0);
        return this.downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getStartTime() {
        dex2jar3.setFlag(dex2jar3.isFlagSet() ? 1 : 0);
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSpeed() {
        dex2jar3.setFlag(dex2jar3.isFlagSet() ? 1 : 0);
        return this.speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getTotalBytes() {
        dex2jar3.setFlag(dex2jar3.isFlagSet() ? 1 : 0);
        return this.totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getEndTime() {
        dex2jar3.setFlag(dex2jar3.isFlagSet() ? 1 : 0);
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
