/*
 * Builds a task through chained setters, then execute() fills in a default mode and dispatches on
 * the mode number to an HTTP call, a file download, a local transform, or a pause, resume or
 * cancel of a download. HTTP work runs on the secondary runner: the optional transform rewrites
 * requestBody, the url is switched to another host when the shared host-error flag is set, query
 * parameters are appended, and the request is queued through HttpClient. Replies are parsed into
 * responseClass or responseType, and the listeners are notified on the main thread. A missing or
 * broken token starts a login, and a successful login calls retry() on this task, which
 * re-dispatches it up to three times before its count resets.
 */
package com.lannezo.robot.phone.task;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.BaseResponse;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.doclog.DocDownloadLog;
import com.lannezo.robot.app.doclog.DocNetLog;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.net.HttpClient;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.AsyncLoader;
import com.lannezo.robot.phone.util.JsonHelper;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestTask extends BaseTask {

    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every POST body in sendRequest is sent with this type, whether it holds serialized JSON or
     * bodyString.
     */
    private static final MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Shared by all tasks, and created from the preferences' context on the first download or
     * control call.
     */
    private static DownloadManager downloader;

    /**
     * performLogin sets this to the task itself, so the login callback can run that same object
     * again.
     */
    private RequestTask lastTask;
    /**
     * Counts retry() calls; it returns to zero once it passes three.
     */
    private int retryCount = 0;
    /**
     * Counts logins that runHttpTask starts because no token is stored; a successful login resets
     * it to zero.
     */
    private int tokenRetryCount = 0;

    /**
     * Shared across all instances; it gives each task a serial number, starting at 1, that tags
     * its log lines.
     */
    private static AtomicInteger instanceCounter;
    private int taskSerial;

    public RequestTask(){
        if (instanceCounter == null) {
            instanceCounter = new AtomicInteger(0);
        }
        taskSerial = instanceCounter.incrementAndGet();
    }

    /**
     * Falls back to taskId as the downloader key when url is empty, so a control task must carry
     * the same url or taskId as the download it targets. Nothing happens on the non-stop path when
     * getTaskById(url) returns null.
     */
    private void controlDownload(boolean stop) {
        if (TextUtils.isEmpty(url)) {
            url = taskId;
        }

        if (downloader == null) {
            downloader = DownloadManager.getInstance(AppFacade.getPrefs().getContext());
        }
        if (stop) {
            downloader.cancel(url);
        } else {
            DownloadTask entry = downloader.getTaskById(url);
            if (entry != null) {
                // A paused entry is resumed and an entry in any other status is paused, so
                // repeated mode-7 tasks toggle the same download.
                if (entry.getDownloadStatus() == DownloadTask.STATUS_PAUSED) {
                    downloader.resume(url);
                } else {
                    downloader.pause(url);
                }
            }
        }
    }

    /**
     * Each line is prefixed with the serial, so task 7 logs "task7:url:...", and it goes both to
     * Logger and to the network log.
     */
    private void logHttp(String msg) {
        Logger.debug("http", "task" + taskSerial + ":" + msg);
        DocNetLog.logHttp("task" + taskSerial + ":" + msg);
    }

    private void logHttpError(String msg) {
        Logger.error("http", "task" + taskSerial + ":" + msg);
        DocNetLog.logHttp("task" + taskSerial + ":" + msg);
    }

    /**
     * Same prefixing as logHttp, but the line is written to the download detail log.
     */
    private void logTask(String msg) {
        Logger.debug("task", "task" + taskSerial + ":" + msg);
        DocDownloadLog.logDetail("task" + taskSerial + ":" + msg);
    }

    // mode: 1 GET, 2 POST, 3 download, 5 local, 7/8 download control
    private void dispatchByMode() {
        // A mode outside this list, such as 4 or 6, matches no case and does nothing.
        switch (mode) {
            case 1:
                runHttpTask();
                break;
            case 3:
                startDownload();
                break;
            case 5:
                runLocalTask();
                break;

            case 2:
                runHttpTask();
                break;
            case 7:
                controlDownload(false);
                break;
            case 8:
                controlDownload(true);
                break;
        }
    }

    private void startDownload() {
        // The url also serves as the downloader id, so a later control task with the same url
        // finds this entry.
        if (TextUtils.isEmpty(url)) {
            url = this.taskId;
        }

        if (downloader == null) {
            downloader = DownloadManager.getInstance(AppFacade.getPrefs().getContext());
        }

        final DownloadTask entry = new DownloadTask();
        entry.setId(url);
        try {
            // The slash is added here because onCompleted joins the directory and the file name
            // with no separator.
            entry.setSaveDirPath(saveDirectory + "/");
            entry.setUrl(url);
            // Each start gets a new random file name, so the saved name never comes from the url.
            entry.setFileName(UUID.randomUUID().toString());
            downloader.addDownloadTask(entry, new DownloadTaskListener() {
                @Override
                public void onDownloading(final DownloadTask item) {
                    logTask("run: " + item.getPercent());
                    // Progress is only posted when a progress listener is set; logging happens for
                    // every update.
                    if (RequestTask.this.progressCallback != null) {
                        AppFacade.getPrefs().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The total is always 100, and the value from item.getPercent() is
                                // truncated to int.
                                progressCallback.progress(taskId, (int)item.getPercent(), 100);
                            }
                        });
                    }
                }

                @Override
                public void onPrepare(DownloadTask item) {
                    logTask("download onPrepare: " + saveDirectory + " " + entry.getFileName());
                }

                @Override
                public void onStart(DownloadTask item) {
                    logTask("download onStart: " + entry.getFileName());
                }

                @Override
                public void onPause(DownloadTask item) {
                    logTask("download onPause: ");
                }

                @Override
                public void onCompleted(DownloadTask item) {
                    // The path is the plain concatenation of item.getSaveDirPath() and
                    // item.getFileName(), with no separator added. If no file exists there, the
                    // entry is forgotten and the listeners are told of a failure instead.
                    final File file = new File(item.getSaveDirPath() + item.getFileName());
                    if (!file.exists()) {
                        downloader.removeTask(item);
                        onError(item, -1);
                        return;
                    }
                    // preOkCallback is handed the File, and its runnable is posted before the
                    // success notifier, so it runs first on the main thread.
                    if (preOkCallback != null) {
                        try {
                            AppFacade.getPrefs().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    preOkCallback.taskPreOk(taskId, file);
                                }
                            });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Logger.error("task", "preOkTask run error...:taskId:" + taskId + ";error:" + e1);
                        }
                    }
                    // With both listeners set, the notifier carrying requestBody tells both.
                    if (callback != null && extendedCallback == null) {
                        AppFacade.getPrefs().runOnMainThread(new SuccessNotifier(taskId, file));
                    }
                    if (extendedCallback != null) {
                        AppFacade.getPrefs().runOnMainThread(new SuccessNotifier(taskId, file, requestBody));
                    }
                    logTask("download onCompleted: " + file.getAbsolutePath());
                }

                @Override
                public void onCancel(DownloadTask item) {
                    logTask("download cancel...");
                }

                @Override
                public void onError(DownloadTask item, int errorCode) {
                    logTask("onError: " + item.getId() + ";file:" + item.getFileName() + ";dir:" + item.getSaveDirPath());

                    // Failure mirrors success: with both listeners set, only the notifier carrying
                    // requestBody is posted, and that notifier tells both.
                    if (callback != null && extendedCallback == null) {
                        AppFacade.getPrefs().runOnMainThread(new FailNotifier(taskId, errorCode, item.getId()));
                    }
                    if (extendedCallback != null) {
                        AppFacade.getPrefs().runOnMainThread(new FailNotifier(taskId, errorCode, item.getId(), requestBody));
                    }
                    // entry is the task built above, while item is the one the downloader passed
                    // in.
                    downloader.removeTask(entry);
                }
            });
        } catch (Exception e) {
            // When registration throws, the resume step below is skipped and no listener is told.
            e.printStackTrace();
            return;
        }

        // The entry is looked up again by url after registration. When it was completed before this
        // start or url is empty, the first registered listener's onCompleted is invoked directly instead
        // of waiting for the downloader; a download that this start finishes tells its listeners itself.
        boolean finished = downloader.getTaskById(url).getDownloadStatus() == DownloadTask.STATUS_COMPLETED;
        // The task that resume(url) returns supplies the listener list used below.
        DownloadTask download = downloader.resume(url);
        Logger.debug("task", "asyncDownloadTask: " + download.getDownloadStatus());
        if (finished
                || TextUtils.isEmpty(url)) {

            List<DownloadTaskListener> list = download.getListeners();
            if (list != null && list.size() > 0) {
                list.get(0).onCompleted(download);
            }
        }
    }

    /**
     * The transform's output is stored back in requestBody, so the sent body and the notifiers
     * that carry requestBody both see it. If transform throws, requestBody keeps its previous
     * value. Each dispatch, including a retry, applies the transform again to the already
     * transformed body.
     */
    private Object executeHandler() {
        if (handler != null) {
            try {
                requestBody = handler.transform(taskId, requestBody);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("task", "task:" + taskId + ",taskdo error:" + e);
            }
        }

        return requestBody;
    }

    /**
     * The loader is started from the main thread; its background step runs the transform, and
     * onPostExecute hands the result to resultListener.
     */
    private void runLocalTask() {
        AppFacade.getPrefs().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                runAsyncLocal();
            }
        });
    }

    private void runAsyncLocal() {
        AsyncLoader loader = new AsyncLoader() {
            @Override
            protected Object doInBackground(Object... loadParams) {
                return executeHandler();
            }

            @Override
            protected void onPostExecute(Object ret) {
                super.onPostExecute(ret);
                if (resultListener != null) {
                    try {
                        resultListener.deliver(taskId, ret);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("task", "taskid:" + taskId + ";uiListener 's loadData has error:" + e);
                    }
                } else {
                    Logger.error("task", "asyncLocalTask 's uiListener is null..... ");
                }
            }
        };
        // doInBackground ignores the params passed here and reads the requestBody field through
        // executeHandler instead.
        loader.execute(requestBody);
    }

    private void runHttpTask() {
        // When no token is stored and this endpoint needs one, a login starts while the count is 0
        // to 3, so up to four logins in a row. Once the count is past three, the second branch is
        // taken whatever the token, until a successful login resets the count.
        if (TextUtils.isEmpty(AppFacade.getPrefs().getToken()) && isTokenRequired() && tokenRetryCount <= 3) {
            tokenRetryCount++;
            refreshToken();
        } else if (tokenRetryCount > 3) {
            AppUtils.showToastMessage("token 失效了。。。。");
            Logger.error("http", "token is broken along , more then 3 times....");
        } else {
            // The token is injected only after json() and only on a protected endpoint.
            // requestBody must then be a Request, or the cast throws on the calling thread.
            if (isTokenRequired() && needsToken) {
                Request requestContainer = (Request) requestBody;
                if (requestContainer != null && requestContainer.actiondata != null) {
                    requestContainer.actiondata.token = AppFacade.getPrefs().getToken();
                }
            }
            // The transform and the send both run on the secondary runner. An exception from
            // sendRequest is only logged, and no listener hears of it.
            AppFacade.getSecondaryRunnerCenter().post(new Runnable() {
                @Override
                public void run() {
                    executeHandler();
                    try {
                        sendRequest();
                    } catch (Exception e) {
                        logHttpError("http task :" + taskId + ",has error:" + e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void sendRequest() {
        if (TextUtils.isEmpty(url)) {
            url = taskId;
        }
        // prepareUrl writes back into url, so a re-dispatch starts from the switched host. The
        // query that appendQueryParams adds is taken off again once the request is built.
        prepareUrl();
        String plainUrl = url;
        if (queryParams != null) {
            appendQueryParams();
        }

        okhttp3.Request.Builder builder = null;
        String bodyStr = "nobody";
        // Mode 2 sends bodyString as it is when it is set, and otherwise requestBody serialized to
        // JSON; if serialization throws, the literal text "nobody" is posted.
        if (this.mode == 2) {

            if (TextUtils.isEmpty(bodyString)) {
                try {
                    bodyStr = JsonHelper.toJson(requestBody);
                } catch (Exception e) {
                    logHttpError("the post body is not a json ! obj:" + requestBody + "---taskid:" + taskId);
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(RequestTask.textMediaType, bodyStr);
                builder = new okhttp3.Request.Builder().url(url).post(body);
            } else {
                RequestBody body = RequestBody.create(RequestTask.textMediaType, bodyString);
                builder = new okhttp3.Request.Builder().url(url).post(body);
            }
        } else {
            // Every other mode that reaches here, such as mode 1, builds a GET with no body.
            builder = new okhttp3.Request.Builder().url(url);
        }

        if (this.headers != null) {
            // Only String values are read from the headers Bundle.
            for (String key : headers.keySet()) {
                String value = headers.getString(key);
                builder.addHeader(key, value);
                logHttp("addheader:" + key);
            }
        }

        okhttp3.Request request = builder.build();
        logHttp("url:" + url);
        url = plainUrl;
        logHttp("request header:" + request.headers().names());
        // For a GET, or a POST sent from bodyString, this logs 6, the length of "nobody".
        logHttp("request body length:" + bodyStr.length());
        okhttp3.Callback responseCallback = new okhttp3.Callback() {

            // Only while failCount is 0 does an unknown-host or SSL-handshake failure set the
            // host-error flag and retry, so the next dispatch goes to the switched host. Any later
            // failure, and any other error, reaches the listeners with code -1 and no extra.
            public void handleFailure(IOException e)  {
                logHttp("onFailure:" + e);
                if (e != null) {
                    e.printStackTrace();
                }
                if (e != null && failCount < 1 && ("UnknownHostException".equals(e.getClass().getSimpleName()) || "SSLHandshakeException".equals(e.getClass().getSimpleName()))){
                    onTokenError();
                    retry();
                } else {
                    AppFacade.getPrefs().runOnMainThread(new FailNotifier(taskId, -1, e));
                }
            }

            // The body is read once as a string. If reading throws, bodyResult stays null and
            // parsing is still attempted with it. responseClass is tried before responseType, and
            // the two setters clear each other.
            public void handleResponse(Response response)  {
                logHttp("onResponse code:" + response.code());
                logHttp("onResponse header:" + response.headers());

                Object result = null;
                String bodyResult = null;
                try {
                    bodyResult = response.body().string();
                    logHttp("onResponse body length:" + bodyResult.length());
                } catch (IOException e) {
                    logHttpError("body is null..." + e);
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    try {
                        if (responseClass != null) {
                            Logger.debug("task", "parse json as claz:" + taskId);
                            result = JsonHelper.fromJson(bodyResult, responseClass);
                        } else if (responseType != null) {
                            Logger.debug("task", "parse json as type:" + taskId);
                            result = JsonHelper.fromJsonType(bodyResult, responseType);
                        } else {
                            Logger.error("task", "back obj is null...:taskId:" + taskId);
                        }
                    } catch (Exception e) {
                        Logger.error("task", "back obj is not right type json obj...:taskId:" + taskId + " : type" + responseType + ";error:" + e);
                        e.printStackTrace();
                    }
                    // preOkCallback runs right here on the thread that delivers the response, not
                    // on the main thread, and only when parsing produced a result.
                    if (preOkCallback != null) {
                        try {
                            if (result != null) {
                                Logger.error("task", "t:" + result);
                                preOkCallback.taskPreOk(taskId, result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error("task", "preOkTask run error...:taskId:" + taskId + ";error:" + e);
                        }
                    }

                    // With both listeners set, only the extendedCallback block below posts, and
                    // its notifier, carrying requestBody, tells both.
                    if (callback != null && extendedCallback == null && result != null) {
                        // After json(), a broken-token reply starts a login and returns
                        // without notifying anyone. A successful login re-runs this task through
                        // lastTask.retry(). A result that is not a BaseResponse is logged and
                        // treated as not broken.
                        if (needsToken) {
                            boolean tokenBroken = false;
                            try {
                                tokenBroken = ((BaseResponse) result).isTokenBroken();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.error("task", "处理类型转换错误");
                            }
                            if (tokenBroken && isTokenRequired()) {
                                Logger.error("task", "response code is 1401,now will get token....");
                                refreshToken();
                                return;
                            }
                        }
                        AppFacade.getPrefs().runOnMainThread(new SuccessNotifier(taskId, result));
                    } else if (callback != null && extendedCallback == null) {
                        // A successful status whose body failed to parse, or that had no target
                        // type, reaches the listener as a failure with code 0 and the Response as
                        // the error.
                        AppFacade.getPrefs().runOnMainThread(new FailNotifier(taskId, 0, response));
                    }

                    // The same token check and notification as above, for the typed listener; its
                    // notifier also carries requestBody.
                    if (extendedCallback != null && result != null) {
                        if (needsToken) {
                            boolean tokenBroken = false;
                            try {
                                tokenBroken = ((BaseResponse) result).isTokenBroken();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.error("task", "处理类型转换错误");
                            }

                            if (tokenBroken && isTokenRequired()) {
                                Logger.error("task", "response code is 1401,now will get token....");
                                refreshToken();
                                return;
                            }
                        }
                        AppFacade.getPrefs().runOnMainThread(new SuccessNotifier(taskId, result, requestBody));
                    } else if (extendedCallback != null) {
                        AppFacade.getPrefs().runOnMainThread(new FailNotifier(taskId, 0, response, requestBody));
                    }
                } else {
                    // A 401 starts a login whatever isTokenRequired says, and no listener is told.
                    // Any other status, such as 500, fails with that code.
                    if (response.code() == 401) {
                        Logger.error("task", "response code is 401,now will get token....");
                        refreshToken();
                    } else {
                        AppFacade.getPrefs().runOnMainThread(new FailNotifier(taskId, response.code(), response));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(response);
            }
        };

        HttpClient.enqueue(request, responseCallback);
    }

    private void prepareUrl() {
        // Both url and taskId are rewritten, so after a switch the listeners see the new address
        // and isTokenRequired compares against it.
        if (AppFacade.getPrefs().isHostError()) {
            String newUrl = ApiAction.switchHost(url);
            url = taskId = newUrl;
        }
    }

    private void appendQueryParams() {
        // For example, url "a/b" with x=1 and y="q r" becomes "a/b?x=1&y=q%20r". Values are
        // encoded and keys are not, and the order follows the Bundle's key set.
        if (queryParams != null && queryParams.size() > 0) {
            for (String key : queryParams.keySet()) {
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += key + "=" + Uri.encode(queryParams.getString(key));
            }
        }
    }

    private boolean isTokenRequired() {
        // The check compares taskId, not url, with the listed login, registration and reset
        // endpoints; any other id needs a token.
        boolean notRequire = TextUtils.equals(taskId, ApiAction.Verify.getUrl())
                || TextUtils.equals(taskId, ApiAction.Login_Reg.getUrl())
                || TextUtils.equals(taskId, ApiAction.BindTA.getUrl())
                || TextUtils.equals(taskId, ApiAction.LoginTA.getUrl())
                || TextUtils.equals(taskId, ApiAction.ORG_REGISTER.getUrl())
                || TextUtils.equals(taskId, ApiAction.ORG_LOGIN.getUrl())
                || TextUtils.equals(taskId, ApiAction.TEACHER_LOGIN.getUrl())
                || TextUtils.equals(taskId, ApiAction.ORG_RESET_PASSWD.getUrl());
        return !notRequire;
    }

    /**
     * The login call is chosen by account type in a fixed order: machine, then house, then
     * teacher, and otherwise phone login. The callback below decides whether this task runs again.
     */
    private void performLogin() {
        lastTask = this;
        boolean isMachine = AppFacade.getPrefs().isCurrentMachineType();
        boolean isHouse = AppFacade.getPrefs().isHouseType();
        final boolean isTeacher = AppFacade.getPrefs().isTeacherType();
        AppFacade.TaskCallback tokenCallback = new AppFacade.TaskCallback() {
            @Override
            public void taskOk(String taskId, Object obj) {
                // The login result must be the app's Response type, or this cast throws.
                com.lannezo.robot.app.appbean.base.Response roboContainer = (com.lannezo.robot.app.appbean.base.Response) obj;
                handleLoginResult(taskId, roboContainer);
            }

            @Override
            public void taskFail(String taskId, int code, Object error) {
                // When the login call itself fails, the toast is shown but the pending task is not
                // run.
                notifyTokenBroken(false);
            }

            public  void notifyTokenBroken(final boolean runPending) {
                Logger.error("task", "token is broken...");
                AppFacade.getPrefs().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // runPending is true only when the login answered without success. Then
                        // the preferences' pending task, if one is set, runs before the toast.
                        if(runPending && AppFacade.getPrefs().getPendingTask() != null) {
                            AppFacade.getPrefs().getPendingTask().run();
                        }

                        // isTeacher was read when the login started, so the toast matches the
                        // account type at that moment.
                        if (isTeacher) {
                            Toast.makeText(AppFacade.getPrefs().getContext(),
                                    "鉴权失败，可能密码修改，请检查账户后重试。。。", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AppFacade.getPrefs().getContext(),
                                    "鉴权失败，请检查账户后重试。。。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            private void handleLoginResult(String taskId, com.lannezo.robot.app.appbean.base.Response<?> roboContainer) {
                if (roboContainer.isSuccess()) {
                    // Resetting the count lets a later missing-token case start a login again.
                    tokenRetryCount = 0;
                    if (lastTask != null) {
                        lastTask.retry();
                    } else {
                        Logger.error("task", "lastTask is null....");
                    }
                } else {
                    if (roboContainer.isTokenBroken()) {
                        Logger.error("http", "get token return token broken !!!!!!!!!!!!!!!!!!");
                        notifyTokenBroken(true);
                    } else {
                        notifyTokenBroken(true);
                    }
                }
            }
        };
        if (isMachine) {
            AppFacade.getAccountManager().ta_Login(tokenCallback);
        } else if(isHouse) {
            AppFacade.getAccountManager().loginHuiOrg(AppFacade.getPrefs().getUserPhone(), AppFacade.getPrefs().getUserPass(), tokenCallback);
        } else if(isTeacher) {
            AppFacade.getAccountManager().loginHuiTeacher(AppFacade.getPrefs().getUserPhone(), AppFacade.getPrefs().getUserPass(), tokenCallback);
        } else {
            AppFacade.getAccountManager().login_reg(AppFacade.getPrefs().getUserPhone(), null, AppFacade.getPrefs().getUserPass(), tokenCallback);
        }
    }

    private void refreshToken() {
        // Every token refresh is a full login through performLogin.
        performLogin();
    }

    /**
     * Delivers a failure on the main thread to whichever listeners are set when it runs. The
     * three-argument form leaves extra null, so the typed listener then receives null as extra.
     * Exceptions thrown by a listener are caught and printed.
     */
    private class FailNotifier implements Runnable {

        private  String taskId;
        private  Object error;
        private int code;
        private Object extra;
        public FailNotifier(String taskId, int code, Object error){
            this.taskId = taskId;
            this.error = error;
            this.code = code;
        }
        public FailNotifier(String taskId, int code, Object error, Object extra){
            this.taskId = taskId;
            this.error = error;
            this.code = code;
            this.extra = extra;
        }

        @Override
        public void run() {
            try {
            if (callback != null) {
                callback.taskFail(taskId, code, error);
            }
            if (extendedCallback != null) {
                extendedCallback.taskFail(taskId, extra, code, error);
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The success counterpart of FailNotifier, with the same null extra for the two-argument form
     * and the same catching of listener exceptions.
     */
    private  class SuccessNotifier implements Runnable {

        private String taskId;
        private Object result;
        private Object extra;
        public SuccessNotifier(String taskId, Object result) {
            this.taskId = taskId;
            this.result = result;
        }
        public SuccessNotifier(String taskId, Object result, Object extra) {
            this.taskId = taskId;
            this.result = result;
            this.extra = extra;
        }

        @Override
        public void run() {
            try {
            if (callback != null) {
                callback.taskOk(taskId, result);
            }
            if (extendedCallback != null) {
                extendedCallback.taskOk(taskId, extra, result);
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * POST with the token injected into the body and the broken-token check turned on;
     * forThirdParty is the GET counterpart that turns it off.
     */
    public RequestTask json(){
        this.mode = 2;
        this.needsToken = true;
        return this;
    }

    public RequestTask params(Bundle query) {
        queryParams = query;
        return this;
    }

    public RequestTask callback(AppFacade.TaskCallback call) {
        callback = call;
        return this;
    }

    public RequestTask typedCallback(AppFacade.TypedTaskCallback call) {
        extendedCallback = call;
        return this;
    }

    public RequestTask progress(AppFacade.ProgressCallback call) {
        progressCallback = call;
        return this;
    }

    public RequestTask preCallback(AppFacade.PreTaskCallback call) {
        preOkCallback = call;
        return this;
    }

    /**
     * resultClass and resultType clear each other, so the last one called decides how the reply is
     * parsed.
     */
    public RequestTask resultClass(Class clz) {
        responseClass = clz;
        responseType = null;
        return this;
    }

    public RequestTask body(Object body) {
        requestBody = body;
        return this;
    }

    /**
     * Sets both url and taskId; taskId is what the listeners receive and what isTokenRequired
     * checks.
     */
    public RequestTask url(String taskId) {
        this.url = taskId;
        this.taskId = taskId;
        return this;
    }

    /**
     * Writes into the Bundle given to params() if there was one; a repeated key keeps its last
     * value.
     */
    public RequestTask param(String key, String value) {
        if (queryParams == null) {
            queryParams = new Bundle();
        }
        queryParams.putString(key, value);
        return this;
    }

    public RequestTask resultType(Type t) {
        responseType = t;
        responseClass = null;
        return this;
    }

    /**
     * Unlike forThirdParty, leaves needsToken as it was.
     */
    public RequestTask get() {
        this.mode = 1;
        return this;
    }
    public RequestTask savePath(String path) {
        this.saveDirectory = path;
        return this;
    }

    public RequestTask post() {
        this.mode = 2;
        return this;
    }

    public RequestTask asDownload() {
        this.mode = 3;
        return this;
    }

    public RequestTask asDownloadControl() {
        // Mode 7 pauses the download that has the same url, or resumes it if it is paused.
        mode = 7;
        return this;
    }

    public RequestTask forThirdParty() {
        this.mode = 1;
        this.needsToken = false;
        return this;
    }

    public RequestTask cancel() {
        // Only sets mode 8; nothing is cancelled until execute() runs.
        mode = 8;
        return this;
    }

    /**
     * A chain that named no mode goes out as a download when it has a save path, else as an
     * app-server request.
     */
    public RequestTask build() {
        if (mode == 0) {
            if (saveDirectory != null) {
                asDownload();
            } else {
                json();
            }
        }
        return this;
    }

    public void execute() {
        // build() only fills in a mode of 0, so a mode chosen earlier is kept.
        build();
        dispatchByMode();
    }

    public void retry() {
        // For example, the first three calls dispatch again with counts 1, 2 and 3. The fourth
        // resets the count to 0 and only logs, so a fifth call dispatches again.
        retryCount++;
        if (retryCount > 3) {
            retryCount = 0;
            Logger.error("task", "task:" + this + "...fireCount is more than 3,so stop task......");
        } else {
            dispatchByMode();
        }
    }

}
