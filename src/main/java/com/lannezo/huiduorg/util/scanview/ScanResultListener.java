package com.lannezo.huiduorg.util.scanview;

/**
 * Results of the code scanner (ZXingView).
 */
public interface ScanResultListener {

    interface Callback {
        /**
         * A code was decoded; text is what it holds.
         */
        void onScanResult(String text);

        /**
         * The scanner could not work (no camera).
         */
        void onScanError();
    }
}
