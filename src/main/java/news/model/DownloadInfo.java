/*
 * Mutable record of one file download: bytes received, total size, target file, a float progress
 * and an int state, all read and written through plain accessors.
 */
package news.model;

import java.io.File;

public class DownloadInfo {
    private long downloadSize;
    /**
     * Starts at -1, not 0, so a total that was never set differs from a zero-length download.
     */
    private long totalSize=-1;
    private File file;
    private float progress;
    private int state;

    public long getDownloadSize() {
        return downloadSize;
    }

    public File getFile() {
        return file;
    }

    public float getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
