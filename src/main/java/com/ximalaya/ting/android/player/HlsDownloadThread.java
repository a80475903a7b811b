/*
 * Downloads one HLS resource over HTTP in up to three attempts and passes the bytes to an
 * HlsDataSink and to a local file. It also collects CDN statistics for each attempt. readData does
 * all the work: each attempt opens a connection through PlayerUrlUtils, checks the status and
 * size, streams the body into memory and the file, and returns the sink's result or the byte
 * count. When a CdnConfigModel exists, a CdnStatRecord is filled through connect, headers, body
 * and any exception. The finally block checks it against network-specific thresholds, and it may
 * then go to CdnStatUtils.reportCdnRecord.
 */
package com.ximalaya.ting.android.player;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.xdcs.CdnConfigModel;
import com.ximalaya.ting.android.player.cdn.CdnStatRecord;
import com.ximalaya.ting.android.player.cdn.CdnStatUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Keeps one URL and one sink per instance; playUrl can change during readData, so a later call
 * starts from whatever URL an earlier one adopted.
 */
public class HlsDownloadThread {
    
    /**
     * Connect-time threshold in seconds, loaded from the config for the current network type in
     * readData's finally block and compared against milliseconds after multiplying by 1000.
     */
    long                        cdnConnectTimeout;
    /**
     * Minimum download speed in KB/s; a slower attempt that connected in time is tagged
     * cdn_download_too_slow.
     */
    long                        cdnAlertRate;
    /**
     * Overwritten after each openConnection call with the URL that call leaves in its array, so
     * later attempts and calls reuse it.
     */
    private String              playUrl;
    /**
     * May be null; then no in-memory copy of the body is kept and readData returns the raw byte
     * count.
     */
    private HlsDataSink         callback;
    
    public HlsDownloadThread(String url, HlsDataSink callback)
    {
        playUrl = url;
        this.callback = callback;
    }
    
    /**
     * Returns the sink's getResult() after a full body when a sink is set, otherwise the number of
     * bytes read, or -1 once all attempts end without returning; all network and file I/O blocks
     * the calling thread.
     */
    public int readData()
    {
        int count = 0;
        // The counter is post-incremented, so the loop body runs for count values 0, 1 and 2:
        // three attempts in all.
        int retryCount = 3;
        // Milliseconds from an attempt's start until connection or response; the connect-time
        // threshold check in finally also reads it.
        long timeElaped = 0;
        long downloadElaped = 0;
        // Set just before the body is read; 0 means the body phase never began, and the
        // IOException and Throwable handlers then report zero download time and speed.
        long conTimeStamp = 0;
        
        int downloadLen = 0;
        float speedKbsec = 0;
        
        // Cleared by the first failed attempt; the slow-CDN checks only run while it is still set.
        boolean checkSlowCdn = true;
        // Never cleared inside the loop: once a failure sets it, later attempts are reported
        // whenever their record carries an error type and message.
        boolean needReport = false;
        
        CdnConfigModel cm = CdnStatUtils.getCdnConfigModel();
        // A null config turns statistics off for the whole call: no record is built and the
        // finally block skips threshold checks.
        boolean cdnStatsOff = (cm == null);
        
        // Declared outside the loop so the report after finally can see it; a fresh record
        // replaces it at the start of each attempt while statistics are on.
        CdnStatRecord record = null;
        
        while(count++ < retryCount){
            long startTimeStamp = System.currentTimeMillis();
            // The body phase's figures start afresh with each attempt.
            conTimeStamp = 0;
            downloadLen = 0;
            speedKbsec = 0;
            Logger.log(XMediaplayerJNI.TAG, "DownloadThread hls readData start:" + startTimeStamp);
            Logger.log(XMediaplayerJNI.TAG, "DownloadThread hls readData mCurrentDownloadUrl:"+playUrl);
            
             HttpURLConnection conn = null;
             InputStream inputStream = null;
             FileOutputStream fos = null;
             ByteArrayOutputStream bos = null;

            try{
                if(!cdnStatsOff) record = new CdnStatRecord();
                Logger.log(XMediaplayerJNI.TAG, "HlsDownloadThread mPlayUrl:"+playUrl);
                // openConnection takes the URL in a one-element array and may store a different
                // URL back in it, which is then used for logging, statistics, the file path and
                // later attempts.
                String[] purl = new String[]{ playUrl };
                conn = PlayerUrlUtils.openConnection(purl, null, false, false);
                playUrl = purl[0];
                int length  = -1;
                int responseCode = -1;
                // no connection: retry without reporting this attempt
                if(conn == null) continue;
                
                // Connected time is set here after opening and again after getResponseCode, which
                // overwrites it with the later figure.
                if(record != null) {
                    timeElaped = System.currentTimeMillis() - startTimeStamp;
                    record.setConnectedTime(CdnStatUtils.formatNumber(timeElaped, false));
                    record.setUrl(playUrl);
                    record.setHost(CdnStatUtils.getHost(playUrl));
                    record.setType("play");
                    record.setViaInfo(conn.getHeaderField("via"));
                }
                responseCode = conn.getResponseCode();
                if(record != null) {
                    timeElaped = System.currentTimeMillis() - startTimeStamp;
                    record.setConnectedTime(CdnStatUtils.formatNumber(timeElaped, false));
                    record.setViaInfo(conn.getHeaderField("via"));
                    record.setStatusCode("" + responseCode);
                }
                // For a header like "bytes 0-1023/4096", splitting on "/" gives "bytes 0-1023" and
                // "4096"; the second space-separated token "0-1023" becomes the range and "4096"
                // the file size, and missing parts leave empty strings.
                String contentRange = conn.getHeaderField("Content-Range");
                if (!TextUtils.isEmpty(contentRange)) {
                    String start = "";
                    String end = "";
                    String[] rangeArr = contentRange.split("/");
                    if (rangeArr.length >= 2) {
                        if (!TextUtils.isEmpty(rangeArr[0])) {
                            String[] download = rangeArr[0].split(" ");
                            if (download.length >= 2) {
                                start = download[1];
                            }
                        }
                        if(!TextUtils.isEmpty(rangeArr[1])) {
                            end = rangeArr[1];
                        }
                    }
                    if (record != null) {
                        record.setRange(start);
                        record.setFileSize(end);
                    }
                }

                // Any other status code falls through without returning; the finally block still
                // runs and the attempt may be reported before the next one.
                if(responseCode ==  HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                    length = conn.getContentLength();
                    if(record != null) record.setContentLength(length);
                    // Only bodies of 1 to 262144 bytes (256 KB) are accepted; an unknown length of
                    // -1 or a larger one sends the loop to the next attempt.
                    if(length <= 0 || length > 256 * 1024){
                        Logger.log(XMediaplayerJNI.TAG, "HlsDownloadThread fail contentLength:"+length);
                        // retry without reporting this attempt
                        continue;
                    }
                    // Start of the body phase, used here and in the IOException and Throwable
                    // handlers to compute download time and speed.
                    conTimeStamp = System.currentTimeMillis();
                    inputStream = conn.getInputStream();
                    
                    String filePath = PlayerUrlUtils.getFilePath(playUrl);
                    Logger.log(XMediaplayerJNI.TAG, "filePath:"+filePath);
                    File file = new File(filePath);
                    // Any old copy at the path is removed before the new one is written.
                    if(file.exists()){
                        file.delete();
                    }
                    
                    // If the file cannot be opened, fos stays null and the body is kept only in
                    // memory for the sink.
                    try {
                        fos = new FileOutputStream(filePath);
                    }catch(FileNotFoundException e) {
                    }
                    
                    Logger.log(XMediaplayerJNI.TAG, "HlsDownloadThread 0");
                    
                    // The in-memory copy is kept only when there is a sink to receive it.
                    if (callback != null){
                        bos = new ByteArrayOutputStream();
                    }

                    byte[] bytes = new byte[1024];
                    int bytesRead = 0;
                    int len = 0;
                    // Reads in 1 KB chunks until end of stream; downloadLen tracks progress so a
                    // handler can report the partial size if a read throws.
                    while((len = inputStream.read(bytes)) != -1){
                        bytesRead += len;
                        if (bos != null){
                            bos.write(bytes, 0, len);
                        }
                        if( fos != null ){
                            fos.write(bytes, 0, len);
                        }
                        downloadLen = bytesRead;
                    }
                
                    if(record != null){
                        // The loop above only exits normally with len at -1, so this in effect
                        // marks an empty body as failed.
                        if(bytesRead > 0 && len == -1){
                            record.setDownloadResult("success");
                        } else {
                            record.setDownloadResult("failed");
                        }
                        // Speed in KB/s is bytes/1024 divided by seconds: 204800 bytes in 500 ms
                        // gives 200 / 0.5 = 400 KB/s; a zero elapsed time leaves the speed at 0.
                        downloadElaped = System.currentTimeMillis() - conTimeStamp;
                        if (downloadElaped != 0)
                            speedKbsec = (bytesRead+0.0f)/1024f/((downloadElaped+0.0f)/1000f);

                        record.setDownloadSize(""+bytesRead);
                        record.setDownloadTime(""+downloadElaped);
                        record.setDownloadSpeed(""+CdnStatUtils.formatNumber(speedKbsec, true));
                        downloadLen = bytesRead;
                    }
                    
                    // Closed before the sink is called; finally closes it again and ignores any
                    // error.
                    if(null != fos){
                        fos.close();
                    }
                    
                    if(bos != null)
                    {
                        if (callback != null)
                        {
                            // The sink gets the whole body in one array, and its getResult()
                            // replaces the byte count as the return value.
                            callback.onDataReceived(bos.toByteArray());
                            bytesRead = callback.getResult();
                        }
                    }
                    
                    // Returning from inside try still runs finally, with its threshold checks and
                    // cleanup, but skips the report call that follows it.
                    return bytesRead;
                }
            } catch (MalformedURLException e1) {
                checkSlowCdn = false;
                needReport = true;
                if(!cdnStatsOff && record != null){
                    // Connected time is filled in only when the attempt failed before recording
                    // it, measured from the attempt's start.
                    if(record.getConnectedTime() <= 0.0f) {
                        timeElaped = System.currentTimeMillis() - startTimeStamp;
                        record.setConnectedTime(CdnStatUtils.formatNumber(timeElaped, false));
                    }
                    record.setErrorType("cdn_connect_fail ");
                    record.setErrorMessage(CdnStatUtils.getExceptionContent(e1));
                    record.setDownloadSpeed("0.0");
                    record.setDownloadSize("0");
                    record.setDownloadTime("0");
                    record.setDownloadResult("failed");
                }
                Logger.log(XMediaplayerJNI.TAG, "HlsDownloadThread MalformedURLException:" + e1);
            } catch (FileNotFoundException e1) {
                checkSlowCdn = false;
                needReport = true;
                if(!cdnStatsOff && record != null){
                    if(record.getConnectedTime() <= 0.0f) {
                        timeElaped = System.currentTimeMillis() - startTimeStamp;
                        record.setConnectedTime(CdnStatUtils.formatNumber(timeElaped, false));
                    }
                    record.setErrorType("system_exception");
                    record.setErrorMessage(CdnStatUtils.getExceptionContent(e1));
                    record.setDownloadSpeed("0.0");
                    record.setDownloadSize("0");
                    record.setDownloadTime("0");
                    record.setDownloadResult("failed");
                }
                Logger.log(XMediaplayerJNI.TAG, "DownloadThread IOException:" + e1);
            } catch (UnknownHostException e1) {
                checkSlowCdn = false;
                needReport = true;
                if(!cdnStatsOff && record != null){
                    if(record.getConnectedTime() <= 0.0f) {
                        timeElaped = System.currentTimeMillis() - startTimeStamp;
                        record.setConnectedTime(CdnStatUtils.formatNumber(timeElaped, false));
                    }
                    record.setErrorType("dns_fail");
                    record.setErrorMessage(CdnStatUtils.getExceptionContent(e1));
                    record.setDownloadSpeed("0.0");
                    record.setDownloadSize("0");
                    record.setDownloadTime("0");
                    record.setDownloadResult("failed");
                }
            } catch (SocketTimeoutException e1) {
                checkSlowCdn = false;
                needReport = true;
                if(!cdnStatsOff && record != null){
                    record.setDownloadSpeed("0.0");
                    if(record.getConnectedTime() <= 0.0f) {
                        timeElaped = System.currentTimeMillis() - startTimeStamp;
                        record.setConnectedTime(CdnStatUtils.formatNumber(timeElaped, false));
                    }
                    // A timeout with no message is tagged as a socket timeout and one with a
                    // message as a connect timeout; setTimeout marks the record in both cases.
                    if (TextUtils.isEmpty(e1.getMessage())){
                        record.setErrorType("cdn_socket_timeout");
                        record.setErrorMessage(e1 + CdnStatUtils.getExceptionContent(e1));
                    } else {
                        record.setErrorType("cdn_connect_timeout");
                        record.setErrorMessage(CdnStatUtils.getExceptionContent(e1));
                    }
                    record.setDownloadSize("0");
                    record.setDownloadTime("0");
                    record.setDownloadResult("failed");
                    record.setTimeout(true);
                }
            } catch (IllegalArgumentException e1) {
                // Tagged dns_fail, the same as an unknown host.
                checkSlowCdn = false;
                needReport = true;
                if(!cdnStatsOff && record != null){
                    if(record.getConnectedTime() <= 0.0f) {
                        timeElaped = System.currentTimeMillis() - startTimeStamp;
                        record.setConnectedTime(CdnStatUtils.formatNumber(timeElaped, false));
                    }
                    record.setErrorType("dns_fail");
                    record.setErrorMessage(CdnStatUtils.getExceptionContent(e1));
                    record.setDownloadSpeed("0.0");
                    record.setDownloadSize("0");
                    record.setDownloadTime("0");
                    record.setDownloadResult("failed");
                }
            } catch (IOException e) {
                checkSlowCdn = false;
                needReport = true;
                if(!cdnStatsOff && record != null){
                    // An empty download speed means the success path never filled the figures, so
                    // partial ones come from downloadLen and conTimeStamp; with conTimeStamp still
                    // 0 the time and speed stay 0.
                    if(TextUtils.isEmpty(record.getDownloadSpeed())) {
                        downloadElaped = conTimeStamp > 0 ? System.currentTimeMillis() - conTimeStamp : 0;
                        if (downloadElaped != 0)
                            speedKbsec = (downloadLen+0.0f)/1024f/((downloadElaped+0.0f)/1000f);
                        record.setDownloadSpeed(CdnStatUtils.formatNumber(speedKbsec, true)+"");
                        record.setDownloadSize(downloadLen+"");
                        record.setDownloadTime(downloadElaped+"");
                    }
                    if(record.getConnectedTime() <= 0.0f) {
                        timeElaped = System.currentTimeMillis() - startTimeStamp;
                        record.setConnectedTime(CdnStatUtils.formatNumber(timeElaped, false));
                    }
                    String errorMsg = e.getMessage();
                    // Messages containing the errno names ENOSPC (no space left on device) or
                    // EACCES (permission denied) point to local storage, so the download figures
                    // are zeroed and the type becomes system_exception.
                    if(e.getMessage() != null && (errorMsg.contains("ENOSPC") || errorMsg.contains("EACCES"))) {
                        record.setDownloadSize("0");
                        record.setDownloadTime("0");
                        record.setErrorType("system_exception");
                    } else {
                        record.setErrorType("cdn_io_exception");
                    }
                    
                    record.setErrorMessage(CdnStatUtils.getExceptionContent(e));
                    record.setDownloadResult("failed");
                }

                Logger.log(XMediaplayerJNI.TAG, "HlsDownloadThread IOException:" + e);
             } catch(Throwable t){
                // Catch-all for other runtime exceptions and Errors, filled the same way as the
                // IOException case but with a generic error type.
                checkSlowCdn = false;
                needReport = true;
                if(!cdnStatsOff && record != null){
                    if(TextUtils.isEmpty(record.getDownloadSpeed())) {
                        downloadElaped = conTimeStamp > 0 ? System.currentTimeMillis() - conTimeStamp : 0;
                        if (downloadElaped != 0)
                            speedKbsec = (downloadLen+0.0f)/1024f/((downloadElaped+0.0f)/1000f);
                        record.setDownloadSpeed(CdnStatUtils.formatNumber(speedKbsec, true)+"");
                        record.setDownloadSize(downloadLen+"");
                        record.setDownloadTime(downloadElaped+"");
                    }
                    if(record.getConnectedTime() <= 0.0f) {
                        timeElaped = System.currentTimeMillis() - startTimeStamp;
                        record.setConnectedTime(CdnStatUtils.formatNumber(timeElaped, false));
                    }
                    record.setDownloadResult("failed");
                    record.setErrorType("cdn_unknown_exception");
                    record.setErrorMessage(CdnStatUtils.getExceptionContent(t));
                }
            }  finally{
                // The finally block runs for every attempt, including those that leave through
                // continue or return.
                if(!cdnStatsOff && record != null) {
                    if (TextUtils.isEmpty(record.getViaInfo())) {
                        record.setViaInfo(null);
                    }
                    if (TextUtils.isEmpty(record.getStatusCode())) {
                        record.setStatusCode("");
                    }
                    record.setTimestamp(System.currentTimeMillis());
                    // Any result not containing "success" becomes "failed", including a null one
                    // from an attempt that never read a body.
                    if (null == record.getDownloadResult() || !record.getDownloadResult().contains("success")) {
                        record.setDownloadResult("failed");
                    }
                    
                    // Runs only while no exception has occurred in this call; network type 0
                    // selects the non-Wi-Fi limits, 1 the Wi-Fi limits, and any other value except
                    // -1 skips the checks.
                    if (checkSlowCdn){
                        int netWorkType = cm.getNetType();
                        if(netWorkType == -1){
                            // unknown network type: stop collecting CDN statistics
                            cdnStatsOff = true;
                        } else if (netWorkType == 0) {
                            cdnConnectTimeout = cm.getCdnNotWifiConnectTimeout();
                            cdnAlertRate = cm.getCdnNotWifiAlertRate();
                            // The threshold is in seconds and timeElaped in ms: with a threshold
                            // of 3, 3500 ms exceeds 3000 and is tagged too slow. Speed is compared
                            // only when the connection was fast enough, and an attempt that read
                            // no body has speed 0, so any positive alert rate flags it.
                            if (timeElaped > cdnConnectTimeout * 1000){
                                needReport = true;
                                record.setErrorType("cdn_connected_too_slow");
                                record.setErrorMessage("connected_time=" + CdnStatUtils.formatNumber(timeElaped, false)
                                        + "s, connected_time_threshold=" + cdnConnectTimeout + "s");
                            } else if (cdnAlertRate > speedKbsec) {
                                needReport = true;
                                record.setErrorType("cdn_download_too_slow");
                                record.setErrorMessage("download_speed=" + CdnStatUtils.formatNumber(speedKbsec, true)
                                        + "KB/s, download_speed_threshold=" + cdnAlertRate + "KB/s");
                            }
                        } else if (netWorkType == 1) {
                            cdnConnectTimeout = cm.getCdnWifiConnectTimeout();
                            cdnAlertRate = cm.getCdnWifiAlertRate();
                            // Same two checks as above, using the Wi-Fi thresholds.
                            if (timeElaped > cdnConnectTimeout * 1000){
                                needReport = true;
                                record.setErrorType("cdn_connected_too_slow");
                                record.setErrorMessage("connected_time=" + CdnStatUtils.formatNumber(timeElaped, false)
                                        + "s, connected_time_threshold=" + cdnConnectTimeout + "s");
                            } else if (cdnAlertRate > speedKbsec) {
                                needReport = true;
                                record.setErrorType("cdn_download_too_slow");
                                record.setErrorMessage("download_speed=" + CdnStatUtils.formatNumber(speedKbsec, true)
                                        + "KB/s, download_speed_threshold=" + cdnAlertRate + "KB/s");
                            }
                        }
                    } 
                }

                // Cleanup disconnects first and then closes each stream, ignoring any close
                // failure so the remaining closes still run.
                if(conn != null){
                    conn.disconnect();
                }
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                if(bos != null){
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                Logger.log(XMediaplayerJNI.TAG, "DownloadThread hls readData end:" + (System.currentTimeMillis() - startTimeStamp));
            }
            // Sent only while statistics are on, needReport is set and both error type and message
            // are present; attempts that left through continue or return never get here.
            if(record != null && needReport && !cdnStatsOff && !TextUtils.isEmpty(record.getErrorType())
                    && !TextUtils.isEmpty(record.getErrorMessage())) {
                CdnStatUtils.reportCdnRecord(record, cm);
            }
        }
        
        // Reached after every attempt failed to connect, got a bad status or size, or threw.
        return -1;
    }
	
}
