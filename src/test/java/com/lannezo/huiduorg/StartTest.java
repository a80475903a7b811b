package com.lannezo.huiduorg;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.huiduorg.login.LoadingActivity;
import com.lannezo.huiduorg.login.LoginActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.net.HttpClient;
import com.lannezo.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    static final String PHONE = "13800138000";
    static final String PASSWORD = "secret1";

    /** Registers an org on the given server through the app's AccountManager (which stores the login). */
    static void registerOrg(AppTestBase test, StubServer on, final String phone, String password) throws Exception {
        final Response<?>[] got = new Response<?>[1];
        AppFacade.TaskCallback<Response<?>> callback = new AppFacade.TaskCallback<Response<?>>() {
            public void taskOk(String taskName, Response<?> object) {
                got[0] = object;
            }

            public void taskFail(String taskName, int errorCode, Object error) {
                throw new AssertionError(taskName + " failed: " + errorCode);
            }
        };
        AccountManager.getInstance().getVerify(phone, callback);
        test.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        got[0] = null;
        AccountManager.getInstance().regHuiOrg(phone, on.lastCode(phone), password, "绘读馆", "", callback);
        test.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        assertTrue(got[0].desc, got[0].isSuccess());
    }

    static Activity waitForNext(AppTestBase test, final Activity from) throws Exception {
        test.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return test.next(from);
    }

    private Activity waitForNext(Activity from) throws Exception {
        return waitForNext(this, from);
    }

    static void assertMainWithTabs(Activity main) {
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("收发书", ((TextView) main.findViewById(R.id.option_1).findViewById(R.id.tv_tab)).getText().toString());
        assertEquals("书架", ((TextView) main.findViewById(R.id.option_2).findViewById(R.id.tv_tab)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.option_3).findViewById(R.id.tv_tab)).getText().toString());
    }

    @Test
    public void withNothingStoredTheStartOpensLogin() throws Exception {
        final Activity loading = start(LoadingActivity.class);
        assertEquals(LoginActivity.class, waitForNext(loading).getClass());
    }

    @Test
    public void aStoredLoginEndsInTheMainScreen() throws Exception {
        registerOrg(this, server, PHONE, PASSWORD);
        storeLogin(PHONE, PASSWORD);
        final Activity loading = start(LoadingActivity.class);
        assertMainWithTabs(waitForNext(loading));
    }

    @Test
    public void anUnreachableServerShowsTheErrorViewAndATapRetries() throws Exception {
        storeLogin(PHONE, PASSWORD);
        server.stop();
        final Activity loading = start(LoadingActivity.class);
        final View error = loading.findViewById(R.id.net_error_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });

        server = StubServer.start(0);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.baseUrl());
        registerOrg(this, server, PHONE, PASSWORD);
        error.performClick();
        assertMainWithTabs(waitForNext(loading));
    }
}
