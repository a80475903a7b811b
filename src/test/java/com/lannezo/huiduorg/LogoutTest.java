/*
 * Logs out from the third tab of the main screen, then checks that a later start of the loading
 * screen goes to login, so the session did not outlast the logout.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.huiduorg.login.LoadingActivity;
import com.lannezo.huiduorg.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class LogoutTest extends AppTestBase {

    @Test
    public void logoutAsksReturnsToLoginAndTheNextStartDoesNotLogIn() throws Exception {
        register(StartTest.PHONE, StartTest.PASSWORD, "绘读馆", "");
        final Activity main = start(MainActivity.class);
        main.findViewById(R.id.option_3).performClick();
        // The logout entry exists only once the tab's view is created, so the click waits for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tv_logout) != null;
            }
        });
        main.findViewById(R.id.tv_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog is what sends the app back to the login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, StartTest.waitForNext(this, main).getClass());

        Activity loading = start(LoadingActivity.class);
        assertEquals(LoginActivity.class, StartTest.waitForNext(this, loading).getClass());
    }
}
