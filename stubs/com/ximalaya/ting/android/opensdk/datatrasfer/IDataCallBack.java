package com.ximalaya.ting.android.opensdk.datatrasfer;

/*
 * Stand-in for the Ximalaya open SDK interface com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack,
 * which this build cannot have: the answer to one CommonRequest query, as XmlyServiceImpl implements it.
 */
public interface IDataCallBack<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
