package git.dzc.downloadmanagerlib.download;

/**
 * Stand-in for an outside download library's listener: prepare, start, progress, pause, cancel,
 * complete, error.
 */
public interface DownloadTaskListener {
    void onPrepare(DownloadTask task);

    void onStart(DownloadTask task);

    void onDownloading(DownloadTask task);

    void onPause(DownloadTask task);

    void onCancel(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onError(DownloadTask task, int errorCode);
}
