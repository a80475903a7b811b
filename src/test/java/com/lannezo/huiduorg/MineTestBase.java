package com.lannezo.huiduorg;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.huiduorg.mainfragment.MineFragment;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.AppFacade;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

/** Registers and logs in an org through the app's AccountManager, and opens the Mine tab. */
public abstract class MineTestBase extends AppTestBase {

    protected static final String PHONE = "13800001234";
    protected static final String PASSWORD = "secret123";

    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    protected void registerAndLogin(String orgName, String telephone) throws Exception {
        registerAndLogin(PHONE, PASSWORD, orgName, telephone);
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

    /** Starts the main screen and clicks the 我的 tab. */
    protected MineFragment openMine() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        main.findViewById(R.id.option_3).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mine() != null && mine().getView() != null;
            }
        });
        return mine();
    }

    protected MineFragment mine() {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return (MineFragment) f;
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof MineFragment) return (MineFragment) c;
                }
            }
        }
        return null;
    }

    protected String text(int id) {
        View v = mine().getView().findViewById(id);
        return ((TextView) v).getText().toString();
    }

    protected void waitForText(final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mine() != null && mine().getView() != null && expected.equals(text(id));
            }
        });
    }
}
