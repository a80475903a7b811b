package com.lannezo.huiduorg;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lannezo.huiduorg.login.LoadingActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.net.HttpClient;
import com.lannezo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the app in Robolectric against the stub server, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    /**
     * On a device getRunningTasks(1) lists the app's own task; Robolectric lists none unless told,
     * and AppUtils.showToastMessage reads it before every toast.
     */
    @Before
    public void appOnTop() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    /** Runs the main looper until the condition holds or 30 s pass. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity that the given one started last, created and shown. */
    protected Activity next(Activity from) throws Exception {
        final Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected interface Op {
        void run(AppFacade.TaskCallback<Response<?>> cb);
    }

    /** Runs one of the app's calls and waits for its answer. */
    protected Response<?> call(Op op) throws Exception {
        final AtomicReference<Object> got = new AtomicReference<Object>();
        op.run(new AppFacade.TaskCallback<Response<?>>() {
            public void taskOk(String taskName, Response<?> object) {
                got.set(object);
            }

            public void taskFail(String taskName, int errorCode, Object error) {
                got.set("fail " + errorCode + " " + error);
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got.get() != null;
            }
        });
        assertTrue(String.valueOf(got.get()), got.get() instanceof Response);
        return (Response<?>) got.get();
    }

    /** Registers an org through the app's AccountManager (SMS code from the server). */
    protected void register(final String phone, final String password, final String name, final String telephone)
            throws Exception {
        call(cb -> AccountManager.getInstance().getVerify(phone, cb));
        Response<?> r = call(cb -> AccountManager.getInstance().regHuiOrg(phone, server.lastCode(phone), password, name, telephone, cb));
        assertTrue(r.desc, r.isSuccess());
    }

    /** Registers an org, then logs in through the app, which stores the login and token. */
    protected void registerAndLogin(final String phone, final String password, String name, String telephone) throws Exception {
        register(phone, password, name, telephone);
        Response<?> r = call(cb -> AccountManager.getInstance().loginHuiOrg(phone, password, cb));
        assertTrue(r.desc, r.isSuccess());
    }

    /** Stores a login as a successful one would. */
    protected void storeLogin(String phone, String password) {
        AppFacade.getPrefs().setUserPhone(phone);
        AppFacade.getPrefs().setUserPass(password);
    }
}
