/*
 * Screen for entering a rule's name and value, used both to create a rule and to edit one. start
 * puts a type string and an optional serialized rule into the intent. onCreate binds the views,
 * and initData fills the fields from that rule when one is present. The right icon calls submit,
 * which picks submitAdd or submitModify by whether the intent carries a rule. Both trim and check
 * the two fields and send them through ORGManager; on success they set RESULT_OK and finish so the
 * caller can reload.
 */
package com.lannezo.huiduorg.rule;

import android.content.Intent;
import android.os.Bundle;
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
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult.Rule;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.IntentUtil;

import java.io.Serializable;

public class AddRuleActivity extends BaseActivity {
    @Bind(R.id.iv_right)
    ImageView right;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.et_rule_name)
    EditText ruleName;
    @Bind(R.id.et_rule_value)
    EditText ruleValue;
    /**
     * The rule read from the intent in initData, or null in add mode; submitModify reads its id
     * and only runs when the intent holds a rule.
     */
    Rule rule;

    /**
     * Add mode: no rule is passed, so the screen opens with empty fields.
     */
    public static void start(EditRuleActivity activity, String ruleType) {
        start(activity, ruleType, null);
    }

    /**
     * ruleType is read back by submitAdd and sent to addRule as the new rule's type; the activity
     * request code is always 1001. The rule is only put into the intent when non-null, and a missing rule
     * is what marks add mode.
     */
    public static void start(EditRuleActivity activity, String ruleType, Serializable rule) {
        Intent intent = new Intent(activity, AddRuleActivity.class);
        if (rule != null) {
            IntentUtil.putSerializableParam(intent, rule);
        }
        IntentUtil.putStringParam(intent, ruleType);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Must run after ButterKnife.bind in onCreate because it uses the bound views; the right icon
     * is shown here because it is the submit button.
     */
    private void initData() {
        right.setVisibility(View.VISIBLE);
        title.setText("新建");
        rule = (Rule) IntentUtil.getSerializableParam(this);
        if (rule != null) {
            ruleName.setText(rule.name);
            ruleValue.setText(rule.value);
        }
    }

    private void submitModify() {


        // Both checks run on trimmed text, so input of only spaces counts as empty and stops with
        // a toast before any request is sent.
        String name = ruleName.getText().toString().trim();

        String value = ruleValue.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            AppUtils.showToastMessage("项目名不能为空");
            return;
        }
        if (TextUtils.isEmpty(value)) {
            AppUtils.showToastMessage("价格不能为空");
            return;
        }
        // Sends the edited name and value with the id of the rule passed in; taskOk casts the
        // reply to Response and hands it to onResult.
        ORGManager.getInstance().motifyRule(name, value, rule.id, new AppFacade.TaskCallback() {
            public void onResult(String tag, Response response) {
                if (response.isSuccess()) {
                    AppUtils.showToastMessage("添加成功");
                    // RESULT_OK is what makes EditRuleActivity reload the org info in
                    // onActivityResult.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AppUtils.showToastMessage("添加失败," + response.desc);

                }
            }

            @Override
            public void taskOk(String tag, Object data) {
                onResult(tag, (Response) data);
            }

            @Override
            public void taskFail(String tag, int errCode, Object errMsg) {
                // A failed task only shows a toast, and the screen stays open so the user can
                // submit again.
                AppUtils.showToastMessage("添加失败,网络异常");

            }
        });
    }

    public void submitAdd() {
        String name = ruleName.getText().toString().trim();

        String value = ruleValue.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            AppUtils.showToastMessage("项目名不能为空");
            return;
        }
        if (TextUtils.isEmpty(value)) {
            AppUtils.showToastMessage("价格不能为空");
            return;
        }

        // The new rule's type is the string that start put into the intent.
        ORGManager.getInstance().addRule(name, value, IntentUtil.getStringParam(this), new AppFacade.TaskCallback() {
            public void onResult(String tag, Response response) {
                if (response.isSuccess()) {
                    AppUtils.showToastMessage("添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AppUtils.showToastMessage("添加失败," + response.desc);

                }
            }

            @Override
            public void taskOk(String tag, Object data) {
                onResult(tag, (Response) data);
            }

            @Override
            public void taskFail(String tag, int errCode, Object errMsg) {
                AppUtils.showToastMessage("添加失败,网络异常");

            }
        });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rule);
        ButterKnife.bind(this);
        initData();
    }


    @OnClick(R.id.iv_right)
    public void submit() {
        // an existing rule was passed in: modify it, otherwise add a new one
        if (IntentUtil.getSerializableParam(this) == null) {
            submitAdd();
        } else {
            submitModify();
        }
    }
}
