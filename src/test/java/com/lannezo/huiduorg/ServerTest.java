/*
 * Exercises the request path below the UI against the stub server. It covers login through
 * AccountManager, a raw request task with both kinds of listener, and a repeated download. login
 * turns the callback API into a blocking call and fails the test from taskFail. A refused password
 * must therefore come back through taskOk as an unsuccessful Response.
 */
package com.lannezo.huiduorg;

import com.lannezo.robot.app.appbean.account.RegOrgResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.AppFacade;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * AccountManager.loginHuiOrg sends its request through RequestTask (AppFacade.newSyncRequest()
 * ... execute()) to the stub server and hands the parsed Response to its callback.
 */
public class ServerTest extends AppTestBase {

    private Response<?> login(String password) throws Exception {
        // A one-element array lets the anonymous callback hand its result to the test thread that
        // waits below.
        final Response<?>[] got = new Response<?>[1];
        AccountManager.getInstance().loginHuiOrg(StartTest.PHONE, password, new AppFacade.TaskCallback<Response<?>>() {
            public void taskOk(String taskName, Response<?> object) {
                got[0] = object;
            }

            public void taskFail(String taskName, int errorCode, Object error) {
                throw new AssertionError(taskName + " failed: " + errorCode);
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got[0];
    }

    @Test
    public void loginHuiOrgAnswersTheRightAndTheWrongPassword() throws Exception {
        register(StartTest.PHONE, StartTest.PASSWORD, "绘读馆", "");
        // Clearing the token after registering shows that the login itself stores the token and
        // user id it returns in prefs.
        AppFacade.getPrefs().setToken("");

        Response<?> ok = login(StartTest.PASSWORD);
        assertTrue(ok.isSuccess());
        RegOrgResult result = (RegOrgResult) ok.result;
        assertEquals(result.token, AppFacade.getPrefs().getToken());
        assertEquals(result.userid, AppFacade.getPrefs().getUserId());

        Response<?> wrong = login("wrong-password");
        assertFalse(wrong.isSuccess());
        // A wrong password comes back as code "1005" with the server's message, not as a task
        // failure.
        assertEquals("1005", wrong.code);
        assertEquals("手机号或密码错误", wrong.desc);
    }

    @Test
    public void aTaskWithBothListenersTellsEachOnce() throws Exception {
        final List<String> heard = new ArrayList<String>();
        AppFacade.getPrefs().setToken("t");
        // The stub answers this action with code 1004. The typed listener receives the request
        // body, an empty map that prints as "{}".
        AppFacade.newSyncRequest().url(server.baseUrl() + "/app/x?action=y").body(new HashMap<String, String>())
                .post().resultClass(Response.class)
                .callback(new AppFacade.TaskCallback<Response<?>>() {
                    public void taskOk(String taskName, Response<?> object) {
                        heard.add("ok " + object.code);
                    }

                    public void taskFail(String taskName, int errorCode, Object error) {
                        heard.add("fail " + errorCode);
                    }
                })
                .typedCallback(new AppFacade.TypedTaskCallback<Object, Response<?>>() {
                    public void taskOk(String taskName, Object request, Response<?> object) {
                        heard.add("typed ok " + request);
                    }

                    public void taskFail(String taskName, Object request, int errorCode, Object error) {
                        heard.add("typed fail " + request);
                    }
                }).execute();
        // The wait is on the typed listener only. The list must then hold the plain taskOk
        // followed by the typed one, so each listener fired once, in that order, and neither
        // failure path ran.
        waitFor(() -> heard.contains("typed ok {}"));
        assertEquals(Arrays.asList("ok 1004", "typed ok {}"), heard);
    }

    @Test
    public void aFinishedDownloadWhoseFileIsGoneIsReportedAsFailed() throws Exception {
        final List<Object> heard = new ArrayList<Object>();
        AppFacade.TaskCallback<File> cb = new AppFacade.TaskCallback<File>() {
            public void taskOk(String taskName, File file) {
                heard.add(file);
            }

            public void taskFail(String taskName, int errorCode, Object error) {
                heard.add(errorCode);
            }
        };
        String url = server.baseUrl() + "/files/app-and_house-2.0.0.apk";
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        AppFacade.newSyncRequest().url(url).savePath(dir).asDownload().callback(cb).execute();
        waitFor(() -> heard.size() == 1);
        // Deleting the downloaded file means the second identical request finds no file at the
        // save path, and it must answer through taskFail with -1 rather than with a File.
        assertTrue(((File) heard.get(0)).delete());
        AppFacade.newSyncRequest().url(url).savePath(dir).asDownload().callback(cb).execute();
        waitFor(() -> heard.size() == 2);
        assertEquals(-1, heard.get(1));
    }
}
