/*
 * Runs the organisation sign-up screen: phone verification, avatar picking, form checks and the
 * registration request. Text watchers keep the verify button enabled only for an 11-character
 * phone, and the submit button only when the phone has 11 characters and the code has 6. getVerify
 * sends the code request with this activity as callback, and taskOk passes the reply through
 * dispatchResponse, which either starts CountdownHandler or reports the error. The avatar goes
 * from uploadHead through AvatarPicker and onActivityResult to onResult, which stores headUrl.
 * onSubmit checks the form in a fixed order, then registers through its own callback and opens
 * FillOrgInfoActivity on success.
 */
package com.lannezo.huiduorg.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lannezo.common.log.Logger;
import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.huiduorg.dialog.DialogManager;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.AvatarPicker;
import image.glide.transform.circle.CircleTransform;

/**
 * As TaskCallback it gets only the verify request's results, because registration passes a
 * separate callback; as AvatarPicker.Callback it gets the picked image's uri.
 */
public class RegActivity extends BaseActivity implements AppFacade.TaskCallback, AvatarPicker.Callback {
    @Bind(R.id.et_reg_phone)
    EditText et_phone;
    @Bind(R.id.iv_head)
    ImageView head;
    @Bind(R.id.et_reg_verify)
    EditText et_verify;
    @Bind(R.id.et_org_name)
    EditText et_name;
    @Bind(R.id.et_area_code)
    EditText et_area_code;
    @Bind(R.id.et_pw)
    EditText et_pw;
    @Bind(R.id.et_confirm_pw)
    EditText et_confirm_pw;
    @Bind(R.id.et_tel)
    EditText et_tel;
    @Bind(R.id.bn_reg_get_verify)
    Button bnRegGetVerify;
    @Bind(R.id.bn_reg_get_submit)
    Button bnRegGetSubmit;

    /**
     * Bound to this screen's verify button and started by handleVerifyResponse; its messages are
     * dropped in onDestroy.
     */
    CountdownHandler countdownHandler;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.rl_layout)
    LinearLayout rl_layout;
    /**
     * Set only in onResult; onSubmit refuses to submit while it is empty and hands it on to
     * FillOrgInfoActivity.
     */
    private String headUrl;
    private String phone;
    private AvatarPicker imagePicker;
    /**
     * Kept by the two text watchers so each watcher can combine its own check with the other
     * field's state.
     */
    boolean codeValid;
    boolean phoneValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // Must run before any @Bind field is used; the calls below it would otherwise hit null
        // views.
        ButterKnife.bind(this);
        title.setText("注册");
        imagePicker = new AvatarPicker(this, this);
        initButtonState();
        setupListeners();
        // Built after binding so the handler gets the real button rather than null.
        countdownHandler = new CountdownHandler(bnRegGetVerify);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick, which would otherwise still change the button after
        // the screen is gone.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    private void initButtonState() {
        // Both buttons start disabled, and neither field is valid until it is filled in.
        phoneValid = false;
        codeValid = false;
        bnRegGetVerify.setEnabled(false);
        bnRegGetSubmit.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理图片请求
        handlePickerResult(requestCode, resultCode, data);
    }

    private void handlePickerResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the picker along with this activity.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RegActivity.class);
        context.startActivity(intent);
    }

    private void logAndToast(String tag, String message) {
        Logger.info(tag, message);
        AppUtils.showToastMessage(message);
    }

    private void setupListeners() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, so any 11 characters enable the button;
                // getVerify runs the real format check through LoginHelper.
                phoneValid = s.length() == 11;
                bnRegGetVerify.setEnabled(phoneValid);
                // Typing in the phone field can also disable submit, for example deleting one
                // digit of a valid number.
                bnRegGetSubmit.setEnabled(phoneValid && codeValid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 6 characters count as a code; a 7th disables submit again.
                codeValid = s.length() == 6;
                bnRegGetSubmit.setEnabled(codeValid && phoneValid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false from onCreateActionMode stops the selection toolbar from opening, so
        // text can't be copied or pasted into the confirm field.
        et_confirm_pw.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // The password field is only made non-long-clickable; the action-mode block above applies
        // to the confirm field alone.
        et_pw.setLongClickable(false);
        et_confirm_pw.setLongClickable(false);

    }

    private void handleVerifyResponse(String taskKey, Response<?> response) {
        // Only the verify reply is acted on; a success for any other task key does nothing here.
        if (TextUtils.equals(taskKey, ApiAction.Verify.getUrl())) {
            Logger.debug("获取验证码:", response.desc + "");
            // One message starts the chain; each tick schedules the next one itself.
            countdownHandler.sendEmptyMessage(0);
            return;
        }
    }

    /**
     * Static, so it holds the button but not the activity. Example: the first tick shows 60 and
     * leaves 59, each later tick a second apart shows one less, and the tick that shows 1 drops
     * the count to 0, re-enables the button and resets it to 60, so 60 down to 2 are seen for
     * about 59 seconds.
     */
    public static class CountdownHandler extends Handler {
        private final Button button;
        private int secondsLeft = 60;

        public CountdownHandler(Button button) {
            this.button = button;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            button.setEnabled(false);
            button.setText("请在" + secondsLeft + "秒后重试");
            secondsLeft--;
            if (secondsLeft > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                button.setEnabled(true);
                button.setText("发送验证码");
                secondsLeft = 60; // Reset the countdown
            }
        }
    }

    /**
     * A failed verify only changes the button text and shows a toast, leaving the button usable
     * for a retry; any other task key first dismisses the progress dialog.
     */
    private void handleRequestError(String taskKey, Response response) {
        if (TextUtils.equals(taskKey, ApiAction.Verify.getUrl())) {
            Logger.info("Get Verify :", response.desc + "");
            bnRegGetVerify.setText("发送失败，重新发送");
            AppUtils.showToastMessage(response.desc + "");
        } else {
            DialogHelper.getInstance().dismiss();
            if (TextUtils.equals(taskKey, ApiAction.Login_Reg.getUrl())) {
                Logger.info("Login & Reg :", response.desc + "");
                AppUtils.showToastMessage(response.desc + "");
            }
        }
    }

    /**
     * The uri from AvatarPicker becomes headUrl; Glide shows a loading image meanwhile, the
     * default head on failure, and crops the result to a circle.
     */
    @Override
    public void onResult(String uri) {
        this.headUrl = uri;
        // show the picked head image
        AppFacade.getGlideManager(this)
                .load(this.headUrl)
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.normal_head)
                .centerCrop()
                .bitmapTransform(new CircleTransform(Glide.get(this).getBitmapPool()))
                .into(head);

    }


    /**
     * Only the code "0000" counts as success; any other code goes to handleRequestError, and a
     * null code makes the String switch throw NullPointerException.
     */
    public void dispatchResponse(String taskKey, Response response) {
        switch (response.code) {
            case "0000":
                // 处理成功的响应
                handleVerifyResponse(taskKey, response);
                break;
            default:
                // 处理所有非成功的响应
                handleRequestError(taskKey, response);
                break;
        }
    }


    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @OnClick({R.id.bn_reg_get_verify})
    public void getVerify() {
        String phoneNumber = et_phone.getText().toString().trim();
        if (LoginHelper.isPhoneValid(phoneNumber)) {
            bnRegGetVerify.setText("正在发送...");
            // Passing this sends the reply to taskOk or taskFail below.
            AccountManager.getInstance().getVerify(phoneNumber, this, true);
        } else {
            AppUtils.showToastMessage("请填写正确的手机号码");
        }
    }


    @OnClick({R.id.bn_reg_get_submit})
    public void onSubmit(View view) {

        // Checks run in order and the first failure shows its toast and returns, so only one
        // message appears at a time.
        String name = et_name.getText().toString().trim();
        String areaCode = et_area_code.getText().toString().trim();
        String password = et_pw.getText().toString().trim();
        String confirm_pw = et_confirm_pw.getText().toString().trim();
        String tel = et_tel.getText().toString().trim();
        if (TextUtils.isEmpty(headUrl)) {
            AppUtils.showToastMessage("头像不能为空");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            AppUtils.showToastMessage("绘本馆名称不能为空");
            return;
        }
        // Area code and phone must be both empty or both filled: "010" with no number is rejected
        // here, a number with no area code on the next check.
        if (!TextUtils.isEmpty(areaCode) && TextUtils.isEmpty(tel)) {
            AppUtils.showToastMessage("电话不能为空");
            return;
        }
        if (!TextUtils.isEmpty(tel) && TextUtils.isEmpty(areaCode)) {
            AppUtils.showToastMessage("区号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            AppUtils.showToastMessage("密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(confirm_pw)) {
            AppUtils.showToastMessage("请确认密码");
            return;
        }
        // Length is measured after trimming, so " 12345 " counts as 5 and is rejected.
        if (password.length() < 6) {
            AppUtils.showToastMessage("密码不能小于6位");
            return;
        }
        if (!TextUtils.equals(password, confirm_pw)) {
            AppUtils.showToastMessage("两次输入的密码不相同,请重新输入");
            return;
        }
        phone = et_phone.getText().toString().trim();
        String verifyCode = et_verify.getText().toString().trim();

        // For example, area code "010" and tel "12345678" give "010-12345678", and both empty give
        // "-".
        final String telephone = areaCode + "-" + tel;
        // Each path of the callback below dismisses this dialog.
        DialogHelper.getInstance().show(this);
        // The inline callback keeps registration results away from this activity's taskOk and
        // dispatchResponse.
        AccountManager.getInstance().regHuiOrg(this.phone, verifyCode, password, name, telephone, new AppFacade.TaskCallback() {

            public void handleRegResult(String taskKey, Response<?> result) {
                DialogHelper.getInstance().dismiss();
                // Success is judged by isSuccess here, not by the "0000" check used for the verify
                // reply; this screen stays open under FillOrgInfoActivity.
                if (result.isSuccess()) {
                    AppUtils.showToastMessage("注册成功");
                    FillOrgInfoActivity.start(RegActivity.this, headUrl);
                } else {
                    AppUtils.showToastMessage("注册失败," + result.desc);
                }
            }

            @Override
            public void taskFail(String taskKey, int errorCode, Object result) {
                DialogHelper.getInstance().dismiss();
                AppUtils.showToastMessage("注册失败,网络异常");
            }

            @Override
            public void taskOk(String taskKey, Object result) {
                // The result is assumed to be a Response; anything else throws ClassCastException.
                handleRegResult(taskKey, (Response<?>) result);
            }
        });
    }

    @Override
    public void taskFail(String taskKey, int errorCode, Object object) {
        // Network failures of other tasks are ignored here; registration reports its own in the
        // inline callback.
        if (TextUtils.equals(taskKey, ApiAction.Verify.getUrl())) {
            logAndToast("获取验证码失败：网络错误：", errorCode + "");
            bnRegGetVerify.setText("网络错误");
        }

    }

    @Override
    public void taskOk(String taskKey, Object result) {
        dispatchResponse(taskKey, (Response<?>) result);
    }

    @OnClick({R.id.iv_head})
    public void uploadHead() {
        DialogHelper.getInstance().showPicSelectDialog(this, true, new DialogManager.PicSelectListener() {
            @Override
            public void onPickPics() {
                imagePicker.pickImage(RegActivity.this);
            }

            @Override
            public void onTakePhoto() {
                imagePicker.takePhoto(RegActivity.this, true);
            }
        });
    }
}
