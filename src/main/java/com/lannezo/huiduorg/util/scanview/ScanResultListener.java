package com.lannezo.huiduorg.util.scanview;

/**
 * Results of the code scanner (ZXingView).
 */
public interface ScanResultListener {

    interface Callback {
        /**
         * A code was decoded; s is its text.
         */
        void onScanResult(String s);

        /**
         * The scanner could not work (no camera).
         */
        void onScanError();
    }
}
