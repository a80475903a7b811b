/*
 * Receives a request's outcome: a result object on success, or an error code and message on
 * failure.
 */
package com.lannezo.xmlylib.api;

/**
 * 请求结果铠回调
 */
public interface ResultCallback {
	 void getOK(Object object);
	 void getFail(int error, String message);
}
