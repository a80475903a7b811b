/*
 * Outcome of IMInterface.login and tryMultipleLogin, with progress reports as a status text and a
 * number.
 */
package com.lannezo.imlib.inf;

public interface ILoginCallback {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
