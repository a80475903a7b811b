/*
 * Screen where the user requests a verification code for a phone number and then sets a new
 * password with that code. onCreate binds the views and prefills the phone from preferences. The
 * get-code and submit buttons check the inputs, call AccountManager and report through toasts in
 * the callbacks. A successful reset clears the stored password and restarts login.
 */
package com.lannezo.huiduorg.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;

/**
 * Resets the password with an SMS code, then goes back to login.
 */
public class ResetPwActivity extends BaseActivity {

    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.et_reset_phone)
    EditText etPhone;
    @Bind(R.id.et_reset_code)
    EditText etCode;
    @Bind(R.id.et_reset_pw)
    EditText etPw;
    @Bind(R.id.et_reset_pw2)
    EditText etPw2;
    @Bind(R.id.btn_reset_getcode)
    Button btnGetCode;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ResetPwActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw);
        // Must follow setContentView, because binding looks up the views in the inflated layout;
        // title and etPhone below are null until it runs.
        ButterKnife.bind(this);
        title.setText("重置密码");
        // Prefills the phone last stored in preferences; the user can still edit it.
        etPhone.setText(AppFacade.getPrefs().getUserPhone());
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.btn_reset_getcode)
    public void getCode() {
        String phone = etPhone.getText().toString().trim();
        // Needs exactly eleven digits after trimming: "13800000000" passes, while a ten-digit
        // number shows a toast and sends nothing.
        if (!LoginHelper.isPhoneValid(phone)) {
            AppUtils.showToastMessage("请填写正确的手机号码");
            return;
        }
        // The button label serves as status: sending, then sent, back to the prompt on a refusal,
        // or a network-error text.
        btnGetCode.setText("正在发送...");
        AccountManager.getInstance().getVerify(phone, new AppFacade.TaskCallback() {
            @Override
            public void taskOk(String tag, Object result) {
                // taskOk only means the request finished. isSuccess decides whether the code was
                // sent, and desc carries the server's reason on refusal.
                Response<?> response = (Response<?>) result;
                btnGetCode.setText(response.isSuccess() ? "已发送" : "获取验证码");
                if (!response.isSuccess()) {
                    AppUtils.showToastMessage("获取验证码失败," + response.desc);
                }
            }

            @Override
            public void taskFail(String tag, int errorCode, Object error) {
                btnGetCode.setText("网络错误");
            }
        }, true);
    }

    @OnClick(R.id.btn_reset_submit)
    public void submit() {
        // The checks below stop at the first failure, so only one toast shows, in this order:
        // phone, code, length, match.
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Trimmed, so surrounding spaces neither count toward the minimum nor reach the server.
        String password = etPw.getText().toString().trim();
        if (!LoginHelper.isPhoneValid(phone)) {
            AppUtils.showToastMessage("请填写正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            AppUtils.showToastMessage("验证码不能为空");
            return;
        }
        // "12345" is refused; "123456" passes.
        if (password.length() < 6) {
            AppUtils.showToastMessage("密码不能小于6位");
            return;
        }
        // The confirmation is trimmed the same way, so "abc123 " matches "abc123".
        if (!TextUtils.equals(password, etPw2.getText().toString().trim())) {
            AppUtils.showToastMessage("两次输入的密码不相同,请重新输入");
            return;
        }
        // Every callback branch dismisses this dialog first.
        DialogHelper.getInstance().show(this, false);
        AccountManager.getInstance().resetHuiOrgPasswd(phone, code, password, new AppFacade.TaskCallback() {
            @Override
            public void taskOk(String tag, Object result) {
                DialogHelper.getInstance().dismiss();
                Response<?> response = (Response<?>) result;
                if (response.isSuccess()) {
                    AppUtils.showToastMessage("密码已重置,请重新登录");
                    // The stored password no longer works, so it is cleared before login restarts.
                    AppFacade.getPrefs().clearUserPass();
                    LoginActivity.restart(ResetPwActivity.this);
                } else {
                    AppUtils.showToastMessage("重置失败," + response.desc);
                }
            }

            @Override
            public void taskFail(String tag, int errorCode, Object error) {
                DialogHelper.getInstance().dismiss();
                AppUtils.showToastMessage("重置失败,网络异常");
            }
        });
    }
}
