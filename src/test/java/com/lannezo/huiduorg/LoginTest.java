/*
 * Opens the login screen for an account that is already registered and submits a phone and
 * password through its fields and its submit button. Each outcome is checked by what follows: the
 * main screen opening, a toast, or a dialog.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.lannezo.huiduorg.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        // Registration happens in setup, so every test logs into an account that exists on the
        // test server.
        register(StartTest.PHONE, StartTest.PASSWORD, "绘读馆", "");
        login = start(LoginActivity.class);
    }

    private void submit(String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pw)).setText(password);
        login.findViewById(R.id.bn_login_get_submit).performClick();
    }

    @Test
    public void theRightPasswordEndsInTheMainScreen() throws Exception {
        submit(StartTest.PHONE, StartTest.PASSWORD);
        Activity main = StartTest.waitForNext(this, login);
        StartTest.assertMainWithTabs(main);
        // its first tab's loading is its own, not the one the login screen left behind
        assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void aWrongPasswordShowsTheServersDesc() throws Exception {
        submit(StartTest.PHONE, "wrong-password");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "手机号或密码错误".equals(lastToast());
            }
        });
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aBadNumberOrAnEmptyPasswordIsRefusedWithoutAsking() throws Exception {
        // The number contains a letter, so it is refused before any request is made.
        submit("1380013800x", StartTest.PASSWORD);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写正确的手机号码与密码", lastToast());
        ShadowToast.reset();
        // A password of two spaces counts as empty.
        submit(StartTest.PHONE, "  ");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写正确的手机号码与密码", lastToast());
        // a request would answer with the server's desc in another toast, or open the main screen
        Thread.sleep(1000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After the wait the toast is still the local refusal and no screen has been started,
        // which shows no request was sent.
        assertEquals("请填写正确的手机号码与密码", lastToast());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() {
        login.onBackPressed();
        // Back opens a confirmation dialog instead of finishing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(login.isFinishing());
        // The negative button leaves the login screen running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(login.isFinishing());
    }
}
