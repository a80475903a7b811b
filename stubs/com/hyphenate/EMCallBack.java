/*
 * Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat), which cannot be used here:
 * the served build differs in API and loads native libraries. Plain in-process code with only
 * the members com.lannezo.imlib uses; see EMClient for how it behaves.
 */
package com.hyphenate;

/** Result of an asynchronous call: login, logout, sending a message. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
