package com.ximalaya.ting.android.player;

/*
 * Stand-in for the Ximalaya player library's com.ximalaya.ting.android.player.HlsDataSink, which this
 * build cannot have: the receiver of one downloaded HLS resource, as HlsDownloadThread uses it.
 */
public interface HlsDataSink {
    /** Receives the whole body of a successful download. */
    void onDataReceived(byte[] data);

    /** The value readData returns after onDataReceived. */
    int getResult();
}
