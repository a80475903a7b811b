/*
 * Startup screen that waits briefly, tries LoginHelper.autoLogin, and opens LoginActivity when
 * that call returns false. Results of tasks that use this activity as their callback arrive
 * through taskOk and taskFail. A successful response goes to LoginHelper.handleLoginResult, and a
 * failed one returns to the login screen. A network failure with stored credentials shows an error
 * layout, and tapping it retries through loginAgain.
 */
package com.lannezo.huiduorg.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.common.log.Logger;
import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;

public class LoadingActivity extends BaseActivity implements AppFacade.TaskCallback {

    static String logTag = "loading";
    @Bind(R.id.net_error_layout)
    View errorLayout;
    @Bind(R.id.loading_layout)
    ImageView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        ButterKnife.bind(this);
        checkAutoLogin();
    }

    private void checkAutoLogin() {
        // After an 800 ms delay autoLogin runs, and when it returns false LoginActivity.restart
        // replaces this activity.
        AppFacade.getPrefs().runDelayed(new Runnable() {
            @Override
            public void run() {
                if (!LoginHelper.autoLogin(LoadingActivity.this)) {
                    LoginActivity.restart(LoadingActivity.this);
                }
            }
        }, 800);
    }

    @Override
    public void taskOk(String tag, Object response) {
        handleResult(tag, (Response) response);
    }

    private void handleLoginFailure(String tag) {
        // The login screen is started for every failed response, but the toast with the stored
        // phone is added only for the ORG_LOGIN tag.
        LoginActivity.restart(this);
        if (TextUtils.equals(tag, ApiAction.ORG_LOGIN.getUrl())) {
            Logger.info(logTag, "登陆失败");
            AppUtils.showToastMessage("登陆失败，User" + AppFacade.getPrefs().getUserPhone());
        }
    }

    private void handleSuccess(String tag, Response<?> response) {
        // Passes this activity as the callback argument along with the tag and response.
        LoginHelper.handleLoginResult(LoadingActivity.this, tag, response, this);
    }

    public void handleResult(String tag, Response<?> response) {
        Logger.info(logTag, "Loading返回数据:" + tag);
        if (response.isSuccess()) {
            handleSuccess(tag, response);
        } else {
            handleLoginFailure(tag);
        }
    }

    @OnClick(R.id.net_error_layout)
    public void loginAgain() {
        // Swaps the error layout back to the loading image before retrying, so a second failure in
        // taskFail can show the error again.
        errorLayout.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        if (!LoginHelper.autoLogin(this)) {
            LoginActivity.restart(LoadingActivity.this);
        }
    }

    @Override
    public void taskFail(String tag, int errCode, Object extra) {
        Logger.info(logTag, "网络检测不良");
        AppUtils.showToastMessage("网络连接出现问题，请检查网络连接");
        String username = AppFacade.getPrefs().getUserPhone();
        String password = AppFacade.getPrefs().getUserPass();
        Logger.info(logTag, "autoLogin : " + username);
        // Without both a stored phone and a stored password the login screen opens; with both
        // present, the error layout offers a retry through loginAgain.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            LoginActivity.restart(LoadingActivity.this);
        } else {
            loading.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
