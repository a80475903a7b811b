/*
 * Registers an org account directly through AccountManager, resets its password through the login
 * screen's reset form, and checks that only the new password logs in afterwards. The reset needs
 * its own verify code, so the test waits until the server's last code for the number differs from
 * the code used to register.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.widget.EditText;

import com.lannezo.huiduorg.login.LoginActivity;
import com.lannezo.robot.app.biz.AccountManager;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResetPasswordTest extends AppTestBase {

    private static final String PHONE = "13900000002";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }


    /**
     * Logs in through AccountManager rather than the UI and returns the response's success flag,
     * so each call shows which password the server now accepts.
     */
    private boolean logsIn(final String password) throws Exception {
        return call(cb -> AccountManager.getInstance().loginHuiOrg(PHONE, password, cb)).isSuccess();
    }

    @Test
    public void theNewPasswordReplacesTheOld() throws Exception {
        AccountManager.getInstance().getVerify(PHONE, null, true);
        waitFor(() -> server.lastCode(PHONE) != null);
        assertTrue(call(cb -> AccountManager.getInstance()
                .regHuiOrg(PHONE, server.lastCode(PHONE), "oldpass", "馆", "-", cb)).isSuccess());

        Activity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_reset_pw).performClick();
        final Activity reset = next(login);
        type(reset, R.id.et_reset_phone, PHONE);
        final String oldCode = server.lastCode(PHONE);
        reset.findViewById(R.id.btn_reset_getcode).performClick();
        // Without this wait the registration code still on record could be read and typed, and the
        // reset would be tried with a stale code.
        waitFor(() -> !oldCode.equals(server.lastCode(PHONE)));
        type(reset, R.id.et_reset_code, server.lastCode(PHONE));
        type(reset, R.id.et_reset_pw, "newpass");
        type(reset, R.id.et_reset_pw2, "newpass");
        reset.findViewById(R.id.btn_reset_submit).performClick();
        waitFor(() -> Shadows.shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        assertFalse(logsIn("oldpass"));
        assertTrue(logsIn("newpass"));
    }
}
