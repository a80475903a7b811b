/*
 * Holds the state a single request or download task carries: address and id, headers, query, body,
 * a mode number, the listeners to notify, the expected result type, a save directory and a failure
 * count. onTokenError sets the shared host-error flag in the preferences and raises failCount.
 */
package com.lannezo.robot.phone.task;

import android.os.Bundle;

import com.lannezo.robot.phone.core.AppFacade;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BaseTask implements Serializable{

    protected String taskId;
    protected String url;
    protected Bundle headers;
    protected Bundle queryParams;
    protected Object requestBody;
    protected String bodyString;
    protected int mode;

    protected AppFacade.TaskCallback callback;
    protected AppFacade.TypedTaskCallback extendedCallback;
    protected AppFacade.PreTaskCallback preOkCallback;
    protected AppFacade.ProgressCallback progressCallback;
    protected AppFacade.TransformCallback handler;
    protected AppFacade.DeliveryCallback resultListener;

    protected boolean needsToken;
    protected Class responseClass;
    protected Type responseType;

    protected String saveDirectory;

    protected int failCount = 0;

    public void onTokenError(){
        AppFacade.getPrefs().setHostError(true);
        failCount++;
    }
}
