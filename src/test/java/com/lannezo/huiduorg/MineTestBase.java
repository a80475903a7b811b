/*
 * Shared setup for Mine tab tests: opens the main screen through an ActivityController, switches
 * to the third tab and finds MineFragment wherever it is hosted. The text helpers read views
 * inside that fragment, and submitForResult runs a child screen that was started for a result and
 * hands its result code back to the parent.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.huiduorg.mainfragment.MineFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Registers and logs in an org through the app's AccountManager, and opens the Mine tab. */
public abstract class MineTestBase extends AppTestBase {

    protected static final String PHONE = "13800001234";
    protected static final String PASSWORD = "secret123";

    protected MainActivity main;
    /**
     * Kept so that tests can pause and resume the main screen to make the tab reload.
     */
    protected ActivityController<MainActivity> mainController;

    protected void registerAndLogin(String orgName, String telephone) throws Exception {
        registerAndLogin(PHONE, PASSWORD, orgName, telephone);
    }

    /** Starts the main screen and clicks the 我的 tab. */
    protected MineFragment openMine() throws Exception {
        // The screen is built with Robolectric directly instead of through start, so the
        // controller stays available.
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
        // Searches the top-level fragments and one level of their child fragments; deeper nesting
        // is not searched, and null comes back when nothing matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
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
        // Needs mine() to be non-null with a created view; waitForText checks both before calling
        // this.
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

    /**
     * Starts the screen that parent started for a result, lets form fill it in and press iv_right,
     * waits until it finishes and hands its result back to parent.
     */
    protected void submitForResult(Activity parent, Form form) throws Exception {
        // Peeking does not consume the started-for-result entry, and its intent is kept to pair
        // with the result.
        Intent request = Shadows.shadowOf(parent).peekNextStartedActivityForResult().intent;
        final Activity child = next(parent);
        form.fill(child);
        click(child, R.id.iv_right);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return child.isFinishing();
            }
        });
        // The child's result code goes back to the parent with no data intent.
        Shadows.shadowOf(parent).receiveResult(request, Shadows.shadowOf(child).getResultCode(), null);
    }

    interface Form {
        void fill(Activity screen);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
