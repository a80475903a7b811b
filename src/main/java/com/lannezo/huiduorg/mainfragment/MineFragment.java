/*
 * Shows the signed-in organisation's profile and its book rules, and sends taps to screens for
 * editing, teacher management, password reset, update checking and logout. onCreateView binds the
 * views and first fills them from the profile kept in prefs, so the screen has data before any
 * network reply. onResume then fetches a fresh profile each time the fragment resumes. Both paths
 * end in showOrgInfo, which also keeps the profile in orgInfo for the rule editor. Network calls
 * go through ORGManager callbacks whose taskOk casts the result to the expected Response type and
 * passes it to a local handler.
 */
package com.lannezo.huiduorg.mainfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseFragment;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.huiduorg.login.LoginHelper;
import com.lannezo.huiduorg.login.ResetPwActivity;
import com.lannezo.huiduorg.mine.EditORGInfoActivity;
import com.lannezo.huiduorg.rule.EditRuleActivity;
import com.lannezo.huiduorg.teacher.TeacherListActivity;
import com.lannezo.huiduorg.util.DialogUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.appbean.orgbean.TeacherListResult;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.UpdateChecker;
import image.glide.transform.circle.CircleTransform;

public class MineFragment extends BaseFragment {

    @Bind(R.id.iv_edit_rule)
    ImageView editRule;

    @Bind(R.id.iv_titlebar_back)
    View back;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;

    @Bind(R.id.user_head)
    ImageView head;

    @Bind(R.id.user_name)
    TextView name;

    @Bind(R.id.user_location)
    TextView location;

    @Bind(R.id.user_desc)
    TextView desc;

    @Bind(R.id.tv_own_books_num)
    TextView bookNum;

    @Bind(R.id.tv_follow_num)
    TextView followNum;

    /**
     * Holds the last profile shown. It stays null until showOrgInfo receives a non-null profile,
     * and editRule passes it on as it is.
     */
    OrgInfoResult orgInfo;

    @Bind(R.id.linear_rule)
    LinearLayout ruleLayout;

    @Bind(R.id.tv_reset_pw)
    TextView changPw;

    @Bind(R.id.tv_logout)
    TextView logout;

    private void initView() {
        back.setVisibility(View.GONE);
        tvTitle.setText("我的");
        // Fills the screen from the stored profile straight away. If that profile is null, the
        // views stay as inflated until loadOrgInfo returns.
        showOrgInfo(AppFacade.getPrefs().getOrgInfo());
    }

    private void showOrgInfo(OrgInfoResult info) {
        if (info != null) {
            orgInfo = info;
            AppFacade.getGlideManager(getActivity()).load(info.image).
                    bitmapTransform(new CircleTransform(Glide.get(getActivity()).getBitmapPool()))
                    .placeholder(R.drawable.normal_head).into(head);
            name.setText(info.name);
            // The address parts are joined with no separator, in the order province, city, area,
            // detail.
            location.setText(info.province + info.city + info.area + info.detail);
            desc.setText(info.desc);
            // Appending an empty string turns the counts into strings before they are set.
            bookNum.setText(info.booknum + "");
            followNum.setText(info.follows + "");

            // The rows are cleared first so that each call rebuilds them instead of adding to an
            // earlier call's rows, such as the prefs profile followed by the fetched one.
            ruleLayout.removeAllViews();

            if (info.rules != null) {
                for (OrgInfoResult.Rule rule : info.rules) {
                    // Each rule gets its own row. Because no parent is given, the row's root
                    // layout attributes are not applied, and addView gives it ruleLayout's default
                    // params.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_rule_layout, null);
                    TextView tv_rule_name = (TextView) view.findViewById(R.id.tv_rule_name);
                    TextView tv_rule_value = (TextView) view.findViewById(R.id.tv_rule_value);
                    // Rules of type 收书规则 get a unit after the value: 折 for the rule named 收书折扣 and
                    // 本 for any other. For example, a 收书折扣 rule with value 8 shows "收书折扣 :" and "8
                    // 折 ". Rules of any other type show the value bare.
                    if (TextUtils.equals(rule.type, "收书规则")) {
                        tv_rule_name.setText(rule.name + " :");
                        if (TextUtils.equals("收书折扣", rule.name)) {
                            tv_rule_value.setText(rule.value + " 折 ");
                        } else {
                            tv_rule_value.setText(rule.value + " 本 ");
                        }
                    } else {
                        tv_rule_name.setText(rule.name + " :");
                        tv_rule_value.setText(rule.value);
                    }
                    ruleLayout.addView(view);
                }
            }

        }

    }


    /**
     * Fetches the profile asynchronously. On success it goes through showOrgInfo, where a null
     * result is ignored; a reply that comes after the fragment has left its activity is not shown.
     * On failure a toast is shown and the screen is left unchanged.
     */
    private void loadOrgInfo() {
        ORGManager.getInstance().getOrgInfo(new AppFacade.TaskCallback() {
            public void handleOrgInfo(String tag, Response<OrgInfoResult> resp) {
                if (resp.isSuccess()) {
                    if (getActivity() != null) {
                        showOrgInfo(resp.result);
                    }
                } else {
                    AppUtils.showToastMessage("数据加载失败，" + resp.desc);
                }
            }

            @Override
            public void taskFail(String tag, int code, Object obj) {
                AppUtils.showToastMessage("网络加载失败");
            }

            @Override
            public void taskOk(String tag, Object obj) {
                handleOrgInfo(tag, (Response<OrgInfoResult>) obj);
            }

        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrgInfo();
    }

    @OnClick(R.id.tv_teacher)
    public void goTeacherManager() {
        // Both the success handler and taskFail dismiss this progress dialog before doing anything
        // else.
        DialogHelper.getInstance().show(getActivity(), false);
        ORGManager.getInstance().getTeacherList(new AppFacade.TaskCallback() {
            public void handleTeacherList(String tag, Response<TeacherListResult> resp) {
                DialogHelper.getInstance().dismiss();
                if (resp.isSuccess()) {
                    // The teacher list screen opens only on success, and receives the fetched
                    // list. Otherwise a toast shows the server's description.
                    TeacherListActivity.start(getActivity(), resp.result);
                } else {
                    AppUtils.showToastMessage("数据加载失败," + resp.desc + ",请稍后重试");
                }
            }

            @Override
            public void taskFail(String tag, int code, Object obj) {
                DialogHelper.getInstance().dismiss();
                AppUtils.showToastMessage("网络异常,请稍后重试");
            }

            @Override
            public void taskOk(String tag, Object obj) {
                handleTeacherList(tag, (Response<TeacherListResult>) obj);
            }
        });
    }

    @OnClick(R.id.tv_reset_pw)
    public void  resetPw(){
        ResetPwActivity.start(getActivity());
    }

    @OnClick(R.id.iv_edit_org_info)
    public void updateOrgInfo(){
        EditORGInfoActivity.start(getActivity());
    }


    //修改规则
    @OnClick(R.id.iv_edit_rule)
    public void editRule() {
        EditRuleActivity.start(getActivity(), orgInfo);
    }


    @OnClick(R.id.tv_check_upload)
    public void checkVertion() {
        // Each of the two callbacks given to checkUpdate dismisses the progress dialog, so
        // whichever one it runs closes the dialog.
        DialogHelper.getInstance().show(getActivity());
        UpdateChecker.checkUpdate(
                getActivity(),
                new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.getInstance().dismiss();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.getInstance().dismiss();
                    }
                },
                "AND_HOUSE");
    }

    @OnClick(R.id.tv_logout)
    public void logout() {
        // Logout happens only inside the Runnable passed after the two button labels, so nothing
        // changes until the dialog runs it.
        DialogUtil.showConfirmDialog(getActivity(),
                "提示", "确定要退出登录吗?", "再想想",
                "确定", new Runnable() {
                    @Override
                    public void run() {
                        LoginHelper.enterLogin(getActivity());
                    }

                });

    }
}
