/*
 * Screen for editing an organisation's exchange rules, opened with an OrgInfoResult in its intent.
 * The first two rules appear in a header as a book count and a discount with plus and minus
 * buttons. The remaining rules fill the swipe list through RuleAdapter, and a footer opens
 * AddRuleActivity to add another. Any header edit shows the right icon, which both triggers
 * savaChange and acts as the unsaved-changes flag that back checks. When a child screen returns
 * RESULT_OK, loadOrgInfo fetches the org info again and passes its extra rules to the list.
 */
package com.lannezo.huiduorg.rule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.huiduorg.util.DialogUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult.Rule;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.IntentUtil;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EditRuleActivity extends BaseActivity {
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.listView)
    SwipeMenuRecyclerView listView;
    @Bind(R.id.iv_right)
    ImageView right;

    /**
     * Header inputs for rules 0 and 1; bindHeader sets them and savaChange reads them.
     */
    EditText booksNumEdit;
    EditText discountNumEdit;

    RuleAdapter adapter;
    /**
     * Taken from the intent in initViews and not replaced by loadOrgInfo, so savaChange writes
     * into this copy's first two rules.
     */
    OrgInfoResult orgInfo;
    private boolean textGuard = true;// 构造输入监听的死循环防护

    /**
     * Uses startActivity, not startActivityForResult, so this screen returns no result to its
     * caller.
     */
    public static void start(Context context, OrgInfoResult orgInfoResult) {
        Intent intent = new Intent(context, EditRuleActivity.class);
        IntentUtil.putSerializableParam(intent, orgInfoResult);
        context.startActivity(intent);
    }

    /**
     * Requires orgInfo.rules to hold at least two entries, since index 0 feeds the book count and
     * index 1 the discount.
     */
    private void bindHeader(View header, OrgInfoResult orgInfo) {
        booksNumEdit = (EditText) header.findViewById(R.id.et_books_num);
        discountNumEdit = (EditText) header.findViewById(R.id.et_discount_num);
        booksNumEdit.setText(orgInfo.rules.get(0).value);
        discountNumEdit.setText(orgInfo.rules.get(1).value);

        // The watcher is attached after the initial setText, so loading the discount does not
        // trigger it and the save icon stays hidden until the user edits.
        limitDiscountInput(discountNumEdit);

        // Every button press shows the save button, even one rejected with a toast. The leading
        // "0" reads a cleared field as 0 and leaves a number as it is, e.g. "012" is 12.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.setVisibility(View.VISIBLE);
                switch (v.getId()) {
                    case R.id.iv_books_minus:
                        // Example: "5" becomes "05", parsed as 5.0, then set to "4". At 0 the
                        // press changes nothing and shows no toast.
                        double booksBeforeMinus = Double.valueOf("0" + booksNumEdit.getText().toString().trim());
                        if (booksBeforeMinus != 0) {
                            booksNumEdit.setText(Math.round(booksBeforeMinus - 1) + "");
                        }
                        break;
                    case R.id.iv_books_add:
                        double booksBeforeAdd = Double.valueOf("0" + booksNumEdit.getText().toString().trim());
                        // The cap is an exact match on 9999, so 9999 stops here with a toast while
                        // 9998 steps to 9999.
                        if (booksBeforeAdd == 9999) {
                            AppUtils.showToastMessage("最多不能超过" + " 9999" + " 本");
                            return;
                        }
                        booksNumEdit.setText(Math.round(booksBeforeAdd + 1) + "");
                        break;
                    case R.id.iv_discount_minus:
                        double discountBeforeMinus = Double.parseDouble("0" + discountNumEdit.getText().toString().trim());
                        if (discountBeforeMinus == 0) {
                            AppUtils.showToastMessage("最少不能低于" + " 0" + " 折");
                            return;
                        }
                        // The difference is formatted to one decimal with "#.#" and parsed back.
                        // For example, 5.1 minus 0.1 formats to "5", Double shows it as "5.0", and
                        // the watcher from limitDiscountInput rewrites that to "5".
                        Double lowered = Double.valueOf(new DecimalFormat("#.#").format(discountBeforeMinus - 0.1));
                        discountNumEdit.setText("" + lowered);
                        break;
                    case R.id.iv_discount_add:
                        double discountBeforeAdd = Double.parseDouble("0" + discountNumEdit.getText().toString().trim());
                        // Also an exact match: 10 stops here with a toast, while 9.9 becomes 10.0
                        // and the watcher shows it as "10".
                        if (discountBeforeAdd == 10) {
                            AppUtils.showToastMessage("最多不能超过" + " 10" + " 折");
                            return;
                        }
                        Double raised = Double.valueOf(new DecimalFormat("#.#").format(discountBeforeAdd + 0.1));
                        discountNumEdit.setText(raised + "");
                        break;
                }
            }
        };
        header.findViewById(R.id.iv_books_minus).setOnClickListener(listener);
        header.findViewById(R.id.iv_books_add).setOnClickListener(listener);
        header.findViewById(R.id.iv_discount_minus).setOnClickListener(listener);
        header.findViewById(R.id.iv_discount_add).setOnClickListener(listener);
    }

    /**
     * Skips indices 0 and 1, which the header shows, and passes any remaining rules to the
     * adapter; with two or fewer rules the adapter is not called.
     */
    private void addExtraRules(OrgInfoResult orgInfo) {
        List<Rule> rules = new ArrayList<Rule>();
        for (int i = 2; i < orgInfo.rules.size(); i++) {
            rules.add(orgInfo.rules.get(i));
        }

        if (!rules.isEmpty()) adapter.addItems(rules, true);

    }

    private void initViews() {
        right.setImageResource(R.drawable.save);
        tvTitle.setText("交换规则");
        // Must be read before bindHeader and addExtraRules below, which both use it.
        orgInfo = (OrgInfoResult) IntentUtil.getSerializableParam(this);

        listView.setCloseInterpolator(new BounceInterpolator());
        listView.setOpenInterpolator(new BounceInterpolator());
        adapter = new RuleAdapter(this, listView, new LinearLayoutManager(this));

        //add headview
        View header = LayoutInflater.from(this).inflate(R.layout.item_edit_rule_head, null);
        // The header is inflated without a parent and gets its values and listeners here before it
        // goes into the adapter.
        bindHeader(header, orgInfo);
        adapter.addHeaderView(header);

        //add the rules after the first two
        addExtraRules(orgInfo);

        //add footer
        View footer = LayoutInflater.from(this).inflate(R.layout.item_add_rule, null);
        footer.findViewById(R.id.tv_add_rule).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens add mode with no rule; on success AddRuleActivity returns RESULT_OK, which
                // leads to loadOrgInfo here.
                AddRuleActivity.start(EditRuleActivity.this, "兑换内容");
            }
        });
        adapter.addFooterView(footer);

    }

    /**
     * Shows the progress dialog and dismisses it both on a server reply and on a task failure. On
     * success only the rules after the first two are passed on; the header and orgInfo keep their
     * earlier values.
     */
    public void loadOrgInfo() {
        DialogHelper.getInstance().show(this);
        ORGManager.getInstance().getOrgInfo(new AppFacade.TaskCallback() {
            public void onResult(String tag, Response<OrgInfoResult> response) {
                DialogHelper.getInstance().dismiss();
                if (response.isSuccess()) {
                    addExtraRules(response.result);
                } else {
                    AppUtils.showToastMessage("加载失败," + response.desc + ",请稍后重试");
                }
            }

            @Override
            public void taskOk(String tag, Object data) {
                onResult(tag, (Response) data);
            }

            @Override
            public void taskFail(String tag, int errCode, Object errMsg) {
                DialogHelper.getInstance().dismiss();
                AppUtils.showToastMessage("加载失败,网络异常");

            }
        });
    }

    public class RuleAdapter extends RecyclerViewWrapper<Rule> {

        public RuleAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_swipe_list_view, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Each bind sets the listeners again, so modify and delete act on the item now shown in
         * this reused holder.
         */
        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder holder, final Rule item) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.ruleName.setText(item.name);
            viewHolder.ruleValue.setText(item.value);

            viewHolder.modify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Edit mode: passing the rule makes AddRuleActivity fill its fields and take
                    // the submitModify path.
                    AddRuleActivity.start(EditRuleActivity.this, "兑换内容", item);
                }
            });
            viewHolder.del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteRule(item, viewHolder);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_rule_name)
            TextView ruleName;
            @Bind(R.id.tv_rule_value)
            TextView ruleValue;
            @Bind(R.id.tv_modify)
            TextView modify;
            @Bind(R.id.tv_delete)
            TextView del;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * The row leaves the list only after the server reports success; a failed reply or a
         * failed task only shows a toast.
         */
        private void deleteRule(final Rule item, final ViewHolder holder) {
            ORGManager.getInstance().delRule(item.id, new AppFacade.TaskCallback() {
                public void onResult(String tag, Response response) {
                    if (response.isSuccess()) {
                        AppUtils.showToastMessage("删除成功");
                        removeItem(holder);
                    } else {
                        AppUtils.showToastMessage("删除失败," + response.desc);
                    }
                }

                @Override
                public void taskOk(String tag, Object data) {
                    onResult(tag, (Response) data);
                }

                @Override
                public void taskFail(String tag, int errCode, Object errMsg) {
                    AppUtils.showToastMessage("网络异常, 请重试");
                }
            });

        }

        /**
         * The holder's adapter position is shifted by one, matching the single header view added
         * in initViews.
         */
        private void removeItem(ViewHolder holder) {
            removeItem(holder.getAdapterPosition() - 1);
            getAdapter().notifyItemRemoved(holder.getAdapterPosition() - 1);
        }
    }

    /**
     * Keeps the discount text a number no greater than 10 with at most one decimal, and shows the
     * save icon after any accepted edit. The Editable is rewritten inside afterTextChanged.
     * textGuard is false during the rewrite, so the nested callbacks raised by s.clear and
     * s.append return at once instead of looping.
     */
    public void limitDiscountInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框的内容发生改变之前的回调方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 编辑框的内容正在发生改变时的回调方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            /**
             * 编辑框的内容改变以后的回调方法
             */
            @Override
            public void afterTextChanged(Editable s) {

                String content = s.toString();
                if (TextUtils.isEmpty(content) || !textGuard) {
                    return;
                }

                BigDecimal bd;
                int index = content.indexOf(".");
                try {
                    if (index == s.length() - 1) {// 以"."结尾时特殊处理，不进行任何操作
                        return;
                    }
                    bd = new BigDecimal(s.toString());
                } catch (Exception e) {
                    // 如果无法转位数字，比如直接几个点的时候
                    return;
                }
                // Above 10 the text becomes "10". The dot index still comes from the original
                // text, so "12.34" has index 2, and the truncation below leaves "10" as it is.
                if (bd.compareTo(new BigDecimal(10)) == 1) {
                    content = "10";
                    AppUtils.showToastMessage("最多不能超过" + " 10" + " 折");
                }
                textGuard = false;// 开启防护

                s.clear();

                if (index > 0) { // 有小数点
                    // Example: "5.678" has its dot at 1 and three digits after it, so it is cut to
                    // substring(0, 3), giving "5.6".
                    if ((content.length() - index - 1) > 1) { // 如果小数超过一位
                        content = content.substring(0, index + 2);
                    }
                }
                if (content.endsWith(".0")) { // 整数尽量显示为整数，比如5.0显示为5
                    String[] ss = content.split("\\.");
                    s.append(ss[0]);
                } else {
                    if (TextUtils.equals("10.", content)) {
                        s.append("10");
                    } else {
                        s.append(content);
                    }
                }
                // Reached only for text that parsed as a number, so clearing the field or typing a
                // lone dot does not show the save icon.
                right.setVisibility(View.VISIBLE);
                textGuard = true;// 关闭防护
            }
        });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // The visible save icon is the only unsaved-changes flag, and nothing here hides it again,
        // so after any edit back asks for confirmation first.
        if (right.getVisibility() == View.VISIBLE) {
            DialogUtil.showConfirmDialog(this, "提示", "您可能有未保存的修改,确定要退出吗?", "去看一下", "确定", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child screen that returns RESULT_OK triggers a
        // reload.
        if (resultCode == RESULT_OK) {
            loadOrgInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_rule);
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.iv_right)
    public void savaChange() {
        // Copies the trimmed header texts into rules 0 and 1 of orgInfo before sending both; the
        // extra rules are saved by AddRuleActivity and deleteRule.
        Rule booksRule = orgInfo.rules.get(0);
        booksRule.value = booksNumEdit.getText().toString().trim();
        Rule discountRule = orgInfo.rules.get(1);
        discountRule.value = discountNumEdit.getText().toString().trim();
        ORGManager.getInstance().motifyRule(new AppFacade.TaskCallback() {
            public void onResult(String tag, Response response) {
                if (response.isSuccess()) {
                    AppUtils.showToastMessage("修改成功");
                    // The screen closes only on success; any other outcome shows a toast and
                    // leaves the edits on screen.
                    finish();
                } else {
                    AppUtils.showToastMessage("修改失败," + response.desc);
                }
            }

            @Override
            public void taskOk(String tag, Object data) {
                onResult(tag, (Response) data);
            }

            @Override
            public void taskFail(String tag, int errCode, Object errMsg) {
                AppUtils.showToastMessage("修改失败,网络异常,请重试");
            }
        }, booksRule, discountRule);
    }
}
