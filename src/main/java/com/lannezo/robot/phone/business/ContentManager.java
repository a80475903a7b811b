/*
 * Sends picture-book lookups over HTTP through one shared instance. queryByIsbn wraps the ISBN in
 * an action payload and puts it into the base request from getRequest. It posts that request as
 * JSON to the address of the QUERY_BOOKBY_ISBN action. queryDouban sends a request to the public
 * Douban book API instead. Both pass a Gson result type and the caller's callback to the AppFacade
 * request builder, which is left to deliver the parsed reply.
 */
package com.lannezo.robot.phone.business;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.DoubanBookResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnAction;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.BaseManager;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.phone.core.AppFacade;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 绘本中心数据通信
 */
public class ContentManager extends BaseManager {
    private static final String TAG = ContentManager.class.getSimpleName();

    //饿汉单例
    private static final ContentManager INSTANCE = new ContentManager();

    /**
     * Private so that INSTANCE, created eagerly when the class loads, stays the only instance; the
     * log line is therefore written once.
     */
    private ContentManager() {
        Logger.info(TAG, "ContentManager is init......");
    }

    public static ContentManager getInstance() {
        return INSTANCE;
    }

    /**
     * 根据isbn号查询绘本数据
     * @param isbn
     * @param callback
     */
    public void queryByIsbn(String isbn, final AppFacade.TaskCallback<Response<IsbnBookResult>> callback) {
        IsbnAction isbnAction = new IsbnAction();
        isbnAction.isbn = isbn;
        isbnAction.initAllId();
        com.lannezo.robot.app.appbean.base.Request request = getRequest();
        // The action name and its payload travel together in the request body, and the URL below
        // comes from the same ApiAction entry, so the endpoint and the action always match.
        request.setAction(ApiAction.QUERY_BOOKBY_ISBN.getAction(), isbnAction);
        // The anonymous TypeToken subclass keeps the generic argument IsbnBookResult, which
        // erasure would otherwise drop, so Gson can build a Response<IsbnBookResult> rather than a
        // raw Response.
        Type t = new TypeToken<Response<IsbnBookResult>>(){}.getType();
        //            简单http请求
        AppFacade.newSyncRequest()
                .build()
                .url(ApiAction.QUERY_BOOKBY_ISBN.getUrl())
                .body(request)
                .resultType(t)
                .json()
                .callback(callback)
                .execute();
    }

    public void queryDouban(String isbn, AppFacade.TaskCallback<DoubanBookResult> callback) {
        com.lannezo.robot.app.appbean.base.Request request = getRequest();
        String url = "https://api.douban.com/v2/book/isbn/" + isbn;
        // The result type here is the bare DoubanBookResult, without the Response wrapper that the
        // backend call above expects.
        Type t = new TypeToken<DoubanBookResult>(){}.getType();
//            简单http请求
        AppFacade.newSyncRequest()
                .build()
                .url(url)
                .body(request)
                .resultType(t)
                .forThirdParty()
                .callback(callback)
                .execute();
    }
}
