/*
 * A form screen that creates a teacher account or edits an existing one. start puts an add flag
 * and a teacher record into the intent and launches the screen for a result. initView reads those
 * extras back to choose the title and to lock the account field when editing. save checks both
 * inputs, shows a progress dialog and calls ORGManager.addTeacherAcc. A successful response ends
 * the screen with RESULT_OK so the list screen reloads.
 */
package com.lannezo.huiduorg.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.TeacherListResult;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.IntentUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeacherAccountActivity extends BaseActivity {

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;

    @Bind(R.id.iv_right)
    ImageView right;

    @Bind(R.id.et_teacher_acc)
    EditText teacher_acc;

    @Bind(R.id.et_teacher_pw)
    EditText teacher_pw;

    /**
     * This is the record being edited, read from the intent extra. It is null in add mode, because
     * the list screen calls start with a null extra.
     */
    TeacherListResult.Recommend teacher;

    public static void start(Activity context, boolean add, Serializable extra) {

        Intent it = new Intent(context, TeacherAccountActivity.class);
        IntentUtil.putBooleanParam(it,add);
        IntentUtil.putSerializableParam(it,extra);
        // Using TeacherListActivity.REQ_CODE lets that activity's onActivityResult recognise this
        // screen's result.
        context.startActivityForResult(it, TeacherListActivity.REQ_CODE);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reg_teacher);
        ButterKnife.bind(this);
        initView();


    }

    private void initView() {
        // The add flag chooses the title: true shows the "new" title and false shows the "modify"
        // title.
        tvTitle.setText(IntentUtil.getBooleanParam(this) ? "新建" :"修改");
        teacher = (TeacherListResult.Recommend) IntentUtil.getSerializableParam(this);
        // In edit mode the account field shows teacher.name and cannot take focus, so the account
        // cannot be changed. Because teacher is dereferenced here, edit mode needs a non-null
        // extra.
        if (!IntentUtil.getBooleanParam(this) ) {
            teacher_acc.setFocusable(false);
            teacher_acc.setText(teacher.name);
            teacher_acc.setFocusableInTouchMode(false);
        }else{
            teacher_acc.setFocusableInTouchMode(true);
            teacher_acc.setFocusable(true);
        }
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.save);
    }

    @OnClick(R.id.iv_right)
    public void save() {
        String account = teacher_acc.getText().toString().trim();
        String password = teacher_pw.getText().toString().trim();
        if(TextUtils.isEmpty(account)){
            AppUtils.showToastMessage("账号不能为空");
            return;
        }
        // The account must be 6 to 16 letters, digits or underscores. For example "teach_01"
        // passes and "ab" fails.
        if(!isValidAccount(account)){
            AppUtils.showToastMessage("账号格式错误,仅支持字母、数字、“_”的组合,且长度在6-16位之间");
            return;
        }

        if(TextUtils.isEmpty(password)){
            AppUtils.showToastMessage("密码不能为空");
            return;
        }
        // Length is measured after trimming. For example, "  abc12 " becomes "abc12", which is 5
        // characters and is rejected.
        if(password.length() < 6){
            AppUtils.showToastMessage("密码不能少于6位");
            return;
        }

        DialogHelper.getInstance().show(this);
        boolean add = IntentUtil.getBooleanParam(this);
        // Add mode sends -1 as the teacher id because no record exists yet. Edit mode sends the id
        // of the passed teacher.
        ORGManager.getInstance().addTeacherAcc(add, account, password,add?-1:teacher.teacherid, new AppFacade.TaskCallback() {
            public void onSuccess(String tag, Response response) {
                DialogHelper.getInstance().dismiss();
                // Only a successful response closes the screen with RESULT_OK. A failed response
                // leaves the form open and reports response.desc.
                if (response.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    AppUtils.reportDataError(response.desc);
                }
            }

            @Override
            public void taskFail(String tag, int errCode, Object errObj) {
                DialogHelper.getInstance().dismiss();
                AppUtils.showNetworkError();
            }

            @Override
            public void taskOk(String tag, Object obj) {
                // taskOk casts the result to Response and routes it through onSuccess, so the
                // dialog is dismissed in every outcome.
                onSuccess(tag, (Response) obj);
            }
        });
    }

    /**
     * matches() requires the entire name to fit the pattern, not just a part of it. The trimmed s
     * is used only in the printed log lines.
     */
    public static boolean isValidAccount(String name) {
        String s = name.trim();
        Pattern p = Pattern.compile("[a-zA-Z0-9_]{6,16}");
        Matcher m = p.matcher(name);
        boolean b = m.matches();

        if (b) {
            System.out.println("true   "+name+"    name->" + s);
        }else {
            System.out.println("false   "+name +"name->" + s);
        }
        return b;
    }
}
