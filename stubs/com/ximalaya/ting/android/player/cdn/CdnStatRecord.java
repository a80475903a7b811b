package com.ximalaya.ting.android.player.cdn;

/*
 * Stand-in for the Ximalaya player library's com.ximalaya.ting.android.player.cdn.CdnStatRecord,
 * which this build cannot have: the statistics of one CDN download attempt, with the accessors
 * HlsDownloadThread uses.
 */
public class CdnStatRecord {
    private String url;
    private String host;
    private String type;
    private String viaInfo;
    private String statusCode;
    private String range;
    private String fileSize;
    private int contentLength;
    /** In seconds; 0 until measured. */
    private float connectedTime;
    private String downloadResult;
    private String downloadSize;
    private String downloadTime;
    private String downloadSpeed;
    private String errorType;
    private String errorMessage;
    private boolean timeout;
    private long timestamp;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViaInfo() {
        return viaInfo;
    }

    public void setViaInfo(String viaInfo) {
        this.viaInfo = viaInfo;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public float getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(float connectedTime) {
        this.connectedTime = connectedTime;
    }

    public String getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(String downloadResult) {
        this.downloadResult = downloadResult;
    }

    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "CdnStatRecord{url=" + url + ", host=" + host + ", type=" + type + ", via=" + viaInfo
                + ", status=" + statusCode + ", range=" + range + ", fileSize=" + fileSize
                + ", contentLength=" + contentLength + ", connectedTime=" + connectedTime
                + ", result=" + downloadResult + ", size=" + downloadSize + ", time=" + downloadTime
                + ", speed=" + downloadSpeed + ", errorType=" + errorType + ", error=" + errorMessage
                + ", timeout=" + timeout + ", timestamp=" + timestamp + "}";
    }
}
