/*
 * Every createXxxMsg send takes one; fail carries a status code, and onProgress reports the send's
 * progress.
 */
package com.lannezo.imlib.inf;

public interface MessageSendCallback {
	void success();

	void fail(int statusCode);

	void onProgress(int progress, String status);
}
