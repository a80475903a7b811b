/*
 * Phone-and-password login screen. The phone field is prefilled from stored preferences, and a
 * watcher enables submit only for an 11-character entry. onSubmit checks the input, shows a
 * loading dialog and calls loginHuiOrg with this activity as the callback. taskOk routes code
 * "0000" to LoginHelper.handleLoginResult and every other code to a toast of the response desc,
 * while taskFail reports network errors. Other screens call restart to make this the only activity
 * in a fresh task.
 */
package com.lannezo.huiduorg.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.common.log.Logger;
import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.huiduorg.dialog.DialogManager;
import com.lannezo.huiduorg.util.DialogUtil;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;

public class LoginActivity extends BaseActivity implements AppFacade.TaskCallback {
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.et_login_phone)
    EditText et_phone;
    @Bind(R.id.et_login_pw)
    EditText et_pw;
    @Bind(R.id.rl_layout)
    LinearLayout rl_layout;
    @Bind(R.id.bn_login_get_submit)
    Button bnLoginGetSubmit;
    @Bind(R.id.iv_titlebar_back)
    ImageView back;

    /**
     * Trimmed phone from the most recent submit attempt.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        back.setVisibility(View.GONE);
        tvTitle.setText("登录");
        // Prefilling happens before setupPhoneWatcher attaches the watcher, so the stored number
        // does not pass through it and the button keeps its layout state until the field is
        // edited.
        fillSavedPhone();
        setupPhoneWatcher();
    }

    private void fillSavedPhone() {
        String username = AppFacade.getPrefs().getUserPhone();
        if (!TextUtils.isEmpty(username)) {
            et_phone.setText(username);
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK removes every activity in the task and starts this one as
     * its root, and the calling activity is finished as well.
     */
    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent
                .FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * Logs msg as an error under tag and shows the same text as a toast.
     */
    private void logAndToast(String tag, String msg) {
        Logger.error(tag, msg);
        AppUtils.showToastMessage(msg);
    }

    /**
     * Mirrors the enabled state that the phone watcher gives the submit button.
     */
    boolean phoneValid;

    private void setupPhoneWatcher() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here: a 10-character entry disables submit and an
                // 11-character one enables it. The format check waits for LoginHelper.isPhoneValid
                // in onSubmit.
                phoneValid = s.length() == 11;
                bnLoginGetSubmit.setEnabled(phoneValid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick(R.id.bn_login_get_submit)
    void onSubmit(View view) {
        phone = et_phone.getText().toString().trim();
        String pw = et_pw.getText().toString().trim();
        // Requires both a valid phone format and a non-empty trimmed password; otherwise only a
        // toast appears and no request is sent.
        if (LoginHelper.isPhoneValid(phone) && !TextUtils.isEmpty(pw)) {
            // DialogHelper hands out the same DialogManager, so both calls show one loading
            // dialog; handleFailure and taskFail hide it.
            DialogManager.getInstance().show(this, false);
            AppFacade.getAccountManager().loginHuiOrg(phone, pw, this);
            DialogHelper.getInstance().show(this);
        } else {
            AppUtils.showToastMessage("请填写正确的手机号码与密码");
        }
    }

    @Override
    public void taskOk(String tag, Object response) {
        handleResult(tag, (Response) response);
    }


    private void handleSuccess(String tag, Response<?> response) {
        LoginHelper.handleLoginResult(LoginActivity.this, tag, response, this);
    }

    private void handleFailure(String tag, Response response) {
        DialogHelper.getInstance().dismiss();
        // Only ORG_LOGIN failures log and show response.desc, and "" + desc prints "null" when
        // desc is absent.
        if (TextUtils.equals(tag, ApiAction.ORG_LOGIN.getUrl())) {
            Logger.error("Login & Reg :", "" + response.desc);
            AppUtils.showToastMessage("" + response.desc);
        }
    }

    public void handleResult(String tag, Response response) {
        // "0000" is the only code treated as success, and any other code goes to handleFailure.
        switch (response.code) {
            case "0000":
                handleSuccess(tag, response);
                break;
            default:
                handleFailure(tag, response);
                break;
        }
    }

    @Override
    public void taskFail(String tag, int errCode, Object extra) {
        DialogHelper.getInstance().dismiss();
        // Only a network failure on ORG_LOGIN is reported, with the error code as the message.
        // Other tags just hide the dialog.
        if (TextUtils.equals(tag, ApiAction.ORG_LOGIN.getUrl())) {
            logAndToast("登录失败：登录过程网络错误：", "" + errCode);
        }
    }


    @OnClick(R.id.tv_reset_pw)
    void resetPW(View view) {
        ResetPwActivity.start(this);
    }

    @OnClick(R.id.btn_reg_org)
    void goReg(View view) {
        RegActivity.start(this);
    }
    /**
     * Back shows a confirmation dialog instead of leaving at once. Its Runnable finishes this
     * activity and then ends the whole process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        DialogUtil.showConfirmDialog(this, "提示","您确定要退出绘读机构端吗?","取消","确定",new Runnable() {
            @Override
            public void run() {
                finish();
                System.exit(0);
            }
        });
    }
}
