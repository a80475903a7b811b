package com.lannezo.huiduorg;

import android.app.Activity;
import android.content.Intent;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.AppFacade;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Registers and logs in an org through AccountManager, then opens the main screen on its 我的 tab.
 */
public abstract class LoggedInMineTestBase extends AppTestBase {

    protected ActivityController<MainActivity> main;

    protected void openMine() throws Exception {
        registerAndLogin("13800000001", "secret1", "小书房", "01012345678");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.option_3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.get().findViewById(R.id.linear_rule) != null;
            }
        });
    }

    /**
     * Starts the screen that parent started for a result, lets form fill it in and press iv_right,
     * waits until it finishes and hands its result back to parent.
     */
    protected void submitForResult(Activity parent, Form form) throws Exception {
        Intent request = Shadows.shadowOf(parent).peekNextStartedActivityForResult().intent;
        final Activity child = next(parent);
        form.fill(child);
        click(child, R.id.iv_right);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return child.isFinishing();
            }
        });
        Shadows.shadowOf(parent).receiveResult(request, Shadows.shadowOf(child).getResultCode(), null);
    }

    interface Form {
        void fill(Activity screen);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
