package com.lannezo.huiduorg.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.phone.core.AppFacade;

/**
 * The steps the start, login and logout screens share.
 */
public class LoginHelper {

    /**
     * Logs in with the stored phone and password; the activity is the callback. False when nothing
     * is stored.
     */
    public static boolean autoLogin(Activity activity) {
        String phone = AppFacade.getPrefs().getUserPhone();
        String password = AppFacade.getPrefs().getUserPass();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return false;
        }
        AppFacade.getAccountManager().loginHuiOrg(phone, password, (AppFacade.TaskCallback) activity);
        return true;
    }

    /**
     * A successful org login fetches the org info, which reports to the callback too; its success
     * ends in the main screen.
     */
    public static void handleLoginResult(Activity activity, String tag, Response response, AppFacade.TaskCallback callback) {
        if (TextUtils.equals(tag, ApiAction.ORG_LOGIN.getUrl())) {
            ORGManager.getInstance().getOrgInfo(callback);
        } else if (TextUtils.equals(tag, ApiAction.ORG_MYINFO.getUrl()) && response.isSuccess()) {
            enterMain(activity);
        }
    }

    public static boolean isPhoneValid(String phone) {
        return phone != null && phone.matches("\\d{11}");
    }

    public static void enterMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Logout: the stored password and token are forgotten, so the next start does not log in.
     */
    public static void enterLogin(Activity activity) {
        AppFacade.getPrefs().clearUserPass();
        AppFacade.getPrefs().setToken("");
        LoginActivity.restart(activity);
    }
}
