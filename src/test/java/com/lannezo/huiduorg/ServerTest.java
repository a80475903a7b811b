package com.lannezo.huiduorg;

import com.lannezo.robot.app.appbean.account.RegOrgResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.AppFacade;

import org.junit.Test;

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
        AppFacade.getPrefs().setToken("");

        Response<?> ok = login(StartTest.PASSWORD);
        assertTrue(ok.isSuccess());
        RegOrgResult result = (RegOrgResult) ok.result;
        assertEquals(result.token, AppFacade.getPrefs().getToken());
        assertEquals(result.userid, AppFacade.getPrefs().getUserId());

        Response<?> wrong = login("wrong-password");
        assertFalse(wrong.isSuccess());
        assertEquals("1005", wrong.code);
        assertEquals("手机号或密码错误", wrong.desc);
    }
}
