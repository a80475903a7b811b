/*
 * Drives the start screen against the test server and checks where it leads: to login when no
 * login is stored, and to the main screen with its three tabs when one is, either at once or after
 * a tapped retry once an unreachable server is back. A fourth case rebuilds the main screen's
 * fragment view and checks that its pages and tabs still respond. waitForNext is the shared step:
 * it waits until the given activity has started another, then hands it to the base class's next.
 * Being static and taking the test as an argument, it can be called without a StartTest instance.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.huiduorg.login.LoadingActivity;
import com.lannezo.huiduorg.login.LoginActivity;
import com.lannezo.robot.phone.core.net.HttpClient;
import com.lannezo.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    /**
     * The same phone and password are both registered on the server and stored as the login, so
     * the stored login names an existing account.
     */
    static final String PHONE = "13800138000";
    static final String PASSWORD = "secret1";

    static Activity waitForNext(AppTestBase test, final Activity from) throws Exception {
        test.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity, unlike getNextStartedActivity, leaves the started
                // intent queued, so it is still there for the call below.
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return test.next(from);
    }

    private Activity waitForNext(Activity from) throws Exception {
        return waitForNext(this, from);
    }

    /**
     * Checks both the class and the label text inside each of the three tab views, so a wrong
     * screen or a changed tab label fails.
     */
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
        register(PHONE, PASSWORD, "绘读馆", "");
        storeLogin(PHONE, PASSWORD);
        final Activity loading = start(LoadingActivity.class);
        assertMainWithTabs(waitForNext(loading));
    }

    @Test
    public void anUnreachableServerShowsTheErrorViewAndATapRetries() throws Exception {
        storeLogin(PHONE, PASSWORD);
        // The server is stopped before the start, so the stored login's request cannot reach it;
        // the case then waits for the error layout to turn visible.
        server.stop();
        final Activity loading = start(LoadingActivity.class);
        final View error = loading.findViewById(R.id.net_error_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });

        // The new server's base URL goes into the client's property before the retry, so the tap
        // reaches it and not the stopped one; the account is registered again on this server.
        server = StubServer.start(0);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.baseUrl());
        register(PHONE, PASSWORD, "绘读馆", "");
        // The error layout itself takes the tap that retries.
        error.performClick();
        assertMainWithTabs(waitForNext(loading));
    }

    @Test
    public void theMainScreensPagesAndTabsComeBackWithItsView() throws Exception {
        register(PHONE, PASSWORD, "绘读馆", "");
        final MainActivity main = start(MainActivity.class);
        // its view is made again, as on a return from the back stack
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment basic = fm.findFragmentById(R.id.main_container);
        // Detaching and then attaching with commitNow destroys the fragment's view and builds it
        // again at once, so the checks below run against the rebuilt view.
        fm.beginTransaction().detach(basic).commitNow();
        fm.beginTransaction().attach(basic).commitNow();
        assertNotNull(main.findViewById(R.id.iv_recive_book));
        // The third tab's page holds the logout entry; waiting for it shows that tab switching
        // still works after the rebuild.
        main.findViewById(R.id.option_3).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tv_logout) != null;
            }
        });
    }
}
