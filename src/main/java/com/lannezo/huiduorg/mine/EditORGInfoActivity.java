/*
 * Edits an organization profile loaded from AppFacade.getPrefs().getOrgInfo(). initViews fills the
 * form, and any text change reveals the save icon, which back then treats as an unsaved-changes
 * flag. The avatar goes through avatarPicker (selectHead, then onActivityResult), onResult uploads
 * the chosen file, and uploadSuccess stores the returned url in orgInfo.image. Province, city and
 * district come from the areaPicker popup and are written straight into orgInfo, while the other
 * fields are read from the form only in saveInfo, which validates them and sends everything to
 * ORGManager.updateOrgInfo.
 */
package com.lannezo.huiduorg.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.lannezo.huiduorg.util.AreaPicker;
import com.lannezo.huiduorg.util.DialogUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.app.util.upload.AppUtil;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AvatarPicker;
import image.glide.transform.circle.CircleTransform;
import com.lannezo.robot.phone.util.AppUtils;

import org.json.JSONObject;

public class EditORGInfoActivity extends BaseActivity implements View.OnClickListener, AppUtil.PathCallback,
        AvatarPicker.Callback {

    private AvatarPicker avatarPicker;
    @Bind(R.id.org_address)
    TextView org_address;
    @Bind(R.id.et_org_name)
    EditText et_org_name;
    @Bind(R.id.et_address_detail)
    EditText et_address_detail;
    @Bind(R.id.et_area_code)
    EditText et_area_code;
    @Bind(R.id.et_tel)
    EditText et_tel;
    @Bind(R.id.et_org_desc)
    EditText et_org_desc;
    @Bind(R.id.iv_head)
    ImageView iv_head;
    @Bind(R.id.iv_right)
    ImageView right;
    /**
     * Holds the window returned by the latest areaPicker.show; the confirm and cancel cases in
     * onClick dismiss it, and onDestroy drops it.
     */
    PopupWindow popup;

    AreaPicker areaPicker;

    /**
     * Profile cached from prefs in initViews; the avatar url and area parts are changed here in
     * place before saveInfo sends them.
     */
    OrgInfoResult orgInfo;

    /**
     * Must run after ButterKnife.bind because it uses the bound views; the activity passed to
     * AvatarPicker implements AvatarPicker.Callback, whose onResult uploads the picked file.
     */
    private void initViews() {
        // The save icon starts hidden, and the text watcher reveals it on the first edit.
        right.setImageResource(R.drawable.save);
        right.setVisibility(View.GONE);
        areaPicker = AreaPicker.create(this, this);
        avatarPicker = new AvatarPicker(this, this);
        org_address.setOnClickListener(this);

        orgInfo = AppFacade.getPrefs().getOrgInfo();
        //头像
        AppFacade.getGlideManager(this).load(orgInfo.image).bitmapTransform(new CircleTransform(Glide.get(this).getBitmapPool())).placeholder(R.drawable.normal_head).into(iv_head);

        // A stored telephone is the area code and the number joined by "-": "010-12345678" puts
        // "010" in et_area_code and "12345678" in et_tel. A bare "-" is what saveInfo sends when
        // both are empty, so it leaves both fields blank.
        if (!TextUtils.isEmpty(orgInfo.telephone) && !TextUtils.equals(orgInfo.telephone, "-")) {
            et_area_code.setText(orgInfo.telephone.split("-")[0]);
            et_tel.setText(orgInfo.telephone.split("-")[1]);
        }

        et_org_name.setText(orgInfo.name);
        // The three parts are concatenated with no separator.
        org_address.setText(orgInfo.province + orgInfo.city + orgInfo.area);
        et_address_detail.setText(orgInfo.detail);
        et_org_desc.setText(orgInfo.desc);

        // Watchers are attached only after the fields are filled, so loading the stored values
        // does not reveal the save icon.
        et_org_name.addTextChangedListener(textWatcher);
        org_address.addTextChangedListener(textWatcher);
        et_address_detail.addTextChangedListener(textWatcher);
        et_org_desc.addTextChangedListener(textWatcher);
        et_tel.addTextChangedListener(textWatcher);
        et_area_code.addTextChangedListener(textWatcher);
    }

    /**
     * Any change in any watched field reveals the save icon, and nothing here hides it again, so
     * back keeps asking for confirmation even if the original text is restored.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            right.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };

    /**
     * Every result goes to avatarPicker without any filtering by request code here.
     */
    private void handleResult(int requestCode, int resultCode, Intent data) {
        avatarPicker.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Needs no extras, because all data comes from prefs.
     */
    public static void start(Activity act) {
        act.startActivity(new Intent(act, EditORGInfoActivity.class));
    }


    /**
     * Shows the progress dialog and starts an upload with type "head" and bucket "user", reporting
     * back to this activity through AppUtil.PathCallback; uploadSuccess or uploadFailed dismisses
     * that dialog.
     */
    private void uploadHead(String path) {
        if (AppFacade.getPrefs().getUserId() == null && !TextUtils.isEmpty(path)) {
            AppUtils.showToastMessage("用户信息异常");
        } else {
            DialogHelper.getInstance().show(this);
            AppFacade.getAppUtil()
                    .newUploader()
                    .file(path)
                    .setUserId(AppFacade.getPrefs().getUserId())
                    .setType("head")
                    .setBucket("user")
                    .setCallback(this).setApp("AND_HOUSE").start();
        }
    }



    /**
     * avatarPicker's callback passes the picked or captured file's path straight to the upload.
     */
    @Override
    public void onResult(String path) {
        uploadHead(path);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // A visible save icon means some field changed since the screen opened, so a confirm
        // dialog appears first, and the runnable given to it finishes the activity.
        if (right.getVisibility() == View.VISIBLE) {
            DialogUtil.showConfirmDialog(this, "提示", "您可能有未保存的修改,确定要退出吗?", "去看一下", "确定", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo pick and capture results must reach avatarPicker, or the chosen image never comes
        // back.
        handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Copies the picker's selection into orgInfo and onto org_address. That setText fires
            // the watcher, so a confirmed area counts as an edit.
            case R.id.btn_myinfo_sure://保存修改
                AreaPicker.AreaData areaData = areaPicker.getSelected();
                orgInfo.province = areaData.province;
                orgInfo.city = areaData.city;
                orgInfo.area = areaData.district;
                org_address.setText("" + areaData);
                popup.dismiss();
                break;
            // Hides the keyboard for each editable field before the popup opens, then preselects
            // the area stored in orgInfo so the picker starts from the current value.
            case R.id.org_address://点击展示地址
                //弹出地址选择界面
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(et_address_detail
                        .getWindowToken(), 0);
                mInputMethodManager.hideSoftInputFromWindow(et_org_desc
                        .getWindowToken(), 0);
                mInputMethodManager.hideSoftInputFromWindow(et_org_name
                        .getWindowToken(), 0);
                mInputMethodManager.hideSoftInputFromWindow(et_area_code
                        .getWindowToken(), 0);
                mInputMethodManager.hideSoftInputFromWindow(et_tel
                        .getWindowToken(), 0);
                areaPicker.setSelected(new AreaPicker.AreaData(orgInfo.province, orgInfo.city, orgInfo.area));
                popup = areaPicker.show(v);
                Logger.log("orgorgorgorg",""+popup);
                break;
            // Dismisses the popup without touching orgInfo, so the previous area stays.
            case R.id.btn_myinfo_cancel://取消地址修改
                Logger.log("orgorgorgorg",""+popup);
                popup.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadFailed(String msg) {
        DialogHelper.getInstance().dismiss();
    }

    @Override
    public void uploadSuccess(String key, final String url, JSONObject json) {
        DialogHelper.getInstance().dismiss();
        // The uploaded file's url becomes the image that saveInfo sends.
        orgInfo.image = url;
        // View changes are posted through runOnMainThread, and revealing the save icon marks the
        // new avatar as an unsaved edit.
        AppFacade.getPrefs().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                right.setVisibility(View.VISIBLE);
                AppFacade.getGlideManager(EditORGInfoActivity.this).load(url).placeholder(R.drawable.img_loading).error(R.drawable.normal_head).centerCrop().bitmapTransform(new CircleTransform(Glide.get(EditORGInfoActivity.this).getBitmapPool())).into(iv_head);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set first, then bind, then initViews, which reads the bound
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets areaPicker clean up with the activity, and popup is nulled so this field no longer
        // holds the window.
        areaPicker.destroy();
        popup = null;
    }

    /**
     * 保存修改的信息
     */
    @OnClick(R.id.iv_right)
    public void saveInfo() {
        // Text is trimmed, so input made only of whitespace counts as empty.
        final String orgName = et_org_name.getText().toString().trim();
        final String area = et_area_code.getText().toString().trim();
        final String tel = et_tel.getText().toString().trim();
        final String desc = et_org_desc.getText().toString().trim();
        final String detail = et_address_detail.getText().toString().trim();
        // Checks stop at the first failure with a toast, in this order: avatar url, name, area
        // code and number (both filled or both empty), description, detail address. With area
        // "010" and tel "" the third check fails; with both empty the telephone is sent as "-".
        if (TextUtils.isEmpty(orgInfo.image)){
            AppUtils.showToastMessage("头像不能为空");
        }else if (TextUtils.isEmpty(orgName)){
            AppUtils.showToastMessage("绘本馆名称不能为空");
        }else if(!TextUtils.isEmpty(area) && TextUtils.isEmpty(tel)){
            AppUtils.showToastMessage("电话不能为空");
        }else if(!TextUtils.isEmpty(tel) && TextUtils.isEmpty(area)){
            AppUtils.showToastMessage("区号不能为空");
        }else if (TextUtils.isEmpty(desc)){
            AppUtils.showToastMessage("简介不能为空");
        }else if (TextUtils.isEmpty(detail)){
            AppUtils.showToastMessage("详细地址不能为空");
        }else {
            // Province, city and district come from orgInfo rather than the form, because only the
            // area picker writes them.
            ORGManager.getInstance().updateOrgInfo(orgInfo.image,orgInfo.province,orgInfo.city,orgInfo.area,detail,desc,orgName,area+"-"+tel, new AppFacade.TaskCallback() {
                @Override
                public void taskOk(String id, Object entity) {
                    handleUpdateResult(id,(Response) entity);
                }

                public void handleUpdateResult(String id, Response response) {
                    // Only a successful response closes the screen; a failure toast appends
                    // response.desc and keeps the form open for another try.
                    if (response.isSuccess()){
                        AppUtils.showToastMessage("更新成功");
                        finish();
                    }else {
                        AppUtils.showToastMessage("更新失败,"+response.desc);
                    }
                }

                @Override
                public void taskFail(String id, int error, Object msg) {
                    // A failed request leaves the form unchanged so the user can save again.
                    AppUtils.showToastMessage("网络异常,请重试");
                }
            });
        }
    }

    /**
     * Opens a dialog that offers either a gallery pick or a camera capture, with both passed to
     * avatarPicker.
     */
    @OnClick(R.id.iv_head)
    public void selectHead(){
        // Both choices return through onActivityResult, which hands the result to avatarPicker.
        DialogHelper.getInstance().showPicSelectDialog(this, true, new DialogManager.PicSelectListener() {
            @Override
            public void onPickPics() {
                avatarPicker.pickImage(EditORGInfoActivity.this);
            }

            @Override
            public void onTakePhoto() {
                avatarPicker.takePhoto(EditORGInfoActivity.this, true);
            }
        });
    }
}
