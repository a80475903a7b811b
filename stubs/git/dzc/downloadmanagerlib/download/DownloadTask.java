/*
 * Plain holder whose setters store values as given; nothing in this stub changes percent or
 * status, so they stay 0 and STATUS_INIT.
 */
package git.dzc.downloadmanagerlib.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an outside download library's task: id, save folder, url, file name, percent,
 * status and listeners.
 */
public class DownloadTask {
    public static final int STATUS_INIT = 0;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_CANCELLED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_ERROR = 7;

    private String id;
    private String dir;
    private String url;
    private String fileName;
    volatile float percent;
    volatile int status = STATUS_INIT;
    private final List<DownloadTaskListener> listeners = new ArrayList<DownloadTaskListener>();

    public void setId(String id) {
        this.id = id;
    }

    public void setSaveDirPath(String dir) {
        this.dir = dir;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public float getPercent() {
        return percent;
    }

    public String getSaveDirPath() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDownloadStatus() {
        return status;
    }

    public List<DownloadTaskListener> getListeners() {
        return listeners;
    }

    String getUrl() {
        return url;
    }
}
