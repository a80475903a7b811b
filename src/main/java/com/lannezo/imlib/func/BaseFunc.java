package com.lannezo.imlib.func;

import com.lannezo.common.log.Logger;

/**
 * Base of the IM implementations: a debug switch and logging under the tag "IM_FUNC". Debug lines
 * are written only while isDebug is set; warnings and errors always.
 */
public class BaseFunc {
	private static final String TAG = "IM_FUNC";

	protected boolean isDebug;

	protected void logD(String msg) {
		if (isDebug) {
			Logger.d(TAG, msg);
		}
	}

	protected void logW(String msg) {
		Logger.warn(TAG, msg);
	}

	protected void logE(String msg) {
		Logger.e(TAG, msg);
	}
}
