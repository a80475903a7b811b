/*
 * Collects an organisation's area, address detail and description, and submits them together with
 * the URL of a head image that is uploaded on entry. onCreate reads the head path from the
 * starting intent and uploads it at once, and uploadSuccess keeps the returned URL in headUrl. The
 * area comes from an AreaPicker popup whose confirm branch in onClick copies the choice into
 * org_address and selectedAddress. Three text watchers turn flags on as the fields fill. onSubmit
 * sends everything through ORGManager, and a success response shows the success image before
 * LoginHelper.enterMain runs.
 */
package com.lannezo.huiduorg.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.common.log.Logger;
import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.huiduorg.util.AreaPicker;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.app.util.upload.AppUtil;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.IntentUtil;

import org.json.JSONObject;

public class FillOrgInfoActivity extends BaseActivity implements View.OnClickListener, AppUtil.PathCallback {
    @Bind(R.id.rl_layout)
    LinearLayout rl_layout;
    @Bind(R.id.reg_secess)
    ImageView reg_secess;
    @Bind(R.id.org_address)
    TextView org_address;
    @Bind(R.id.et_address_detail)
    EditText et_address_detail;
    @Bind(R.id.et_org_desc)
    EditText et_org_desc;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.iv_titlebar_back)
    ImageView back;
    @Bind(R.id.bn_reg_get_submit)
    Button submit;
    /**
     * Created in onCreate and released in onDestroy; onClick pre-selects it, shows it, and reads
     * its selection on confirm.
     */
    AreaPicker addressPicker;
    /**
     * Set each time the picker is shown, and dismissed by the cancel and confirm branches of
     * onClick, so those branches rely on show having run first.
     */
    PopupWindow addressPopup;
    /**
     * Last confirmed area, which stays null until confirm is pressed; onSubmit reads its province,
     * city and district.
     */
    AreaPicker.AreaData selectedAddress;

    // Submit is enabled only once the address, the detail and the description have all been filled in
    private void setupTextWatchers() {
        // Starts disabled until the watchers below have seen text in all three fields.
        submit.setEnabled(false);
        et_org_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    descFilled = true;
                    // Enabled only when all three flags are true.
                    submit.setEnabled(descFilled && detailFilled && addressFilled);
                }
            }
        });
        et_address_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    detailFilled = true;
                    submit.setEnabled(descFilled && detailFilled && addressFilled);
                }
            }
        });
        // org_address is filled only by the picker's confirm branch in onClick, and that setText
        // fires this watcher.
        org_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    addressFilled = true;
                    submit.setEnabled(descFilled && detailFilled && addressFilled);
                }
            }
        });
    }

    /**
     * Set by the watchers in setupTextWatchers and combined there to decide whether submit is
     * enabled.
     */
    boolean addressFilled = false;
    boolean detailFilled = false;
    boolean descFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks the ids up in the inflated
        // layout.
        setContentView(R.layout.activity_fill_info);
        ButterKnife.bind(this);
        title.setText("注册");
        // Shows the form and hides the success image; showSuccess later swaps the two.
        rl_layout.setVisibility(View.VISIBLE);
        reg_secess.setVisibility(View.GONE);
        // The back arrow is hidden and onKeyDown swallows the back key, so a successful submit is
        // the only way forward from this screen.
        back.setVisibility(View.GONE);
        // This is the head path that start put into the intent; an empty value makes uploadHead
        // show a toast instead of uploading.
        String head = IntentUtil.getStringParam(this);
        uploadHead(head);
        addressPicker = AreaPicker.create(this, this);
        org_address.setOnClickListener(this);
        setupTextWatchers();
    }

    /**
     * Stores head through IntentUtil in the form onCreate reads back with getStringParam, then
     * starts this activity.
     */
    public static void start(Context context, String head) {
        Intent starter = new Intent(context, FillOrgInfoActivity.class);
        IntentUtil.putStringParam(starter, head);
        context.startActivity(starter);
    }

    private void uploadHead(String head) {
        // The upload is skipped, with a toast, when no user is stored or no head path was given.
        // Otherwise the loading dialog shows until uploadFailed or uploadSuccess hides it.
        if (AppFacade.getPrefs().getUserId() == null || TextUtils.isEmpty(head)) {
            AppUtils.showToastMessage("用户信息异常");
        } else {
            DialogHelper.getInstance().show(this);
            // This activity is the callback, so uploadFailed or uploadSuccess receives the result
            // and hides the dialog.
            AppFacade.getAppUtil().newUploader().file(head).setUserId(AppFacade.getPrefs().getUserId()).setType("head").
                    setBucket("user").setCallback(this).setApp("AND_HOUSE").start();
        }
    }

    private void showSuccess() {
        rl_layout.setVisibility(View.GONE);
        reg_secess.setVisibility(View.VISIBLE);
        // After the success image has shown for 1000 ms, LoginHelper.enterMain is called with this
        // activity.
        AppFacade.getPrefs().runDelayed(new Runnable() {
            @Override
            public void run() {
                LoginHelper.enterMain(FillOrgInfoActivity.this);
            }
        }, 1000);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.org_address:
                // The soft keyboard is hidden for both edit fields' windows before the popup
                // appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_address_detail.getWindowToken(), 0); //强制隐藏键盘
                imm.hideSoftInputFromWindow(et_org_desc.getWindowToken(), 0); //强制隐藏键盘
                // Reopening the picker starts from the last confirmed area, passed in as a fresh
                // AreaData built from its three parts.
                if (selectedAddress != null) {
                    addressPicker.setSelected(new AreaPicker.AreaData(selectedAddress.province, selectedAddress.city, selectedAddress.district));
                }
                addressPopup = addressPicker.show(v);
                break;
            case R.id.btn_myinfo_cancel:
                addressPopup.dismiss();
                break;
            case R.id.btn_myinfo_sure:
                // getSelected() + "" turns the selection into text through string concatenation,
                // which gives the literal "null" for a null selection. Setting the text fires
                // org_address's watcher.
                org_address.setText(addressPicker.getSelected() + "");
                selectedAddress = addressPicker.getSelected();
                addressPopup.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the picker created in onCreate.
        addressPicker.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so super never sees it and the activity stays
        // open; all other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.info("back", "main back...");
            AppUtils.showToastMessage("为了数据完整性,请完成注册");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.bn_reg_get_submit)
    void onSubmit(View view) {
        // The checks run in the order address, detail, description, and the first empty one stops
        // with its own toast. Trimming makes a field holding only spaces count as empty.
        if (TextUtils.isEmpty(org_address.getText().toString().trim())) {
            AppUtils.showToastMessage("请选择地址");
            return;
        }
        String detail = et_address_detail.getText().toString().trim();
        if (TextUtils.isEmpty(detail)) {
            AppUtils.showToastMessage("请输入详细地址");
            return;
        }
        String desc = et_org_desc.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            AppUtils.showToastMessage("简单描述一下自己吧");
            return;
        }
        // headUrl holds whatever uploadSuccess stored and is null until that callback runs;
        // selectedAddress supplies the three area parts.
        ORGManager.getInstance().updateOrgInfo(headUrl, selectedAddress.province, selectedAddress
                        .city, selectedAddress.district, detail, desc,
                new AppFacade.TaskCallback() {

                    @Override
                    public void taskOk(String tag, Object response) {
                        handleResult(tag, (Response) response);
                    }

                    // A success response swaps in the success view and leads on through
                    // showSuccess; any other response only shows a toast.
                    private void handleResult(String tag, Response response) {
                        if (response.isSuccess()) {
                            showSuccess();
                        } else {
                            AppUtils.showToastMessage("失败");
                        }
                    }

                    @Override
                    public void taskFail(String tag, int errCode, Object extra) {
                        // A transport failure only shows a toast and leaves the form as it is, so
                        // submit can be pressed again.
                        AppUtils.showToastMessage("网络异常..请重试");
                    }
                });
    }

    /**
     * Written by uploadSuccess and read by onSubmit.
     */
    String headUrl;

    @Override
    public void uploadFailed(String msg) {
        // Hides the loading dialog shown in uploadHead; headUrl keeps its previous value.
        DialogHelper.getInstance().dismiss();
        AppUtils.showToastMessage("头像上传失败");
    }

    @Override
    public void uploadSuccess(String key, String url, JSONObject json) {
        DialogHelper.getInstance().dismiss();
        // The uploaded file's url is kept and sent as the head URL by onSubmit.
        this.headUrl = url;
    }
}
