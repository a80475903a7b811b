/*
 * Registers an org, then edits its info through the edit screen and checks where each value lands:
 * on the Mine tab, in the info the server returns and in the stored prefs. The first test goes
 * from the Mine tab's edit button through the avatar upload, the area picker and save. The second
 * starts the editor directly and makes save report each required field that is left blank.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannezo.huiduorg.mine.EditORGInfoActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.phone.core.AppFacade;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditOrgInfoTest extends MineTestBase {

    @Test
    public void editedInfoIsSavedAndShownOnMine() throws Exception {
        registerAndLogin("小蜗牛绘本馆", "0571-88886666");
        openMine();
        waitForText(R.id.user_name, "小蜗牛绘本馆");
        mine().getView().findViewById(R.id.iv_edit_org_info).performClick();
        final Activity edit = next(main);
        assertEquals(EditORGInfoActivity.class, edit.getClass());
        assertEquals("小蜗牛绘本馆", field(edit, R.id.et_org_name).getText().toString());
        // The registered telephone 0571-88886666 is split at the hyphen into area code 0571 and
        // number 88886666.
        assertEquals("0571", field(edit, R.id.et_area_code).getText().toString());
        assertEquals("88886666", field(edit, R.id.et_tel).getText().toString());

        // a new avatar, picked from the gallery and uploaded
        edit.findViewById(R.id.iv_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bn_select_pic_pics).performClick();
        // The gallery request is recorded rather than started, and its result is fed back below
        // with a file URI as the data.
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("head", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        // An 8x8 PNG is written to a temp file as the picked image, so the upload has a .png file
        // to send.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The test waits for the iv_right button, which saves below, to become visible after the
        // image result.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE;
            }
        });

        // the area from the picker
        edit.findViewById(R.id.org_address).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker district = (NumberPicker) popup.getContentView().findViewById(R.id.np_area_district);
        // The district wheel is set by index: the position of 海淀区 among its displayed values.
        district.setValue(Arrays.asList(district.getDisplayedValues()).indexOf("海淀区"));
        popup.getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        // The address field shows province, city and district joined without separators.
        assertEquals("北京市北京市海淀区", ((TextView) edit.findViewById(R.id.org_address)).getText().toString());

        field(edit, R.id.et_org_name).setText("大蜗牛绘本馆");
        field(edit, R.id.et_address_detail).setText("中关村大街1号");
        field(edit, R.id.et_area_code).setText("010");
        field(edit, R.id.et_tel).setText("66668888");
        field(edit, R.id.et_org_desc).setText("周末故事会");
        edit.findViewById(R.id.iv_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("更新成功", lastToast());

        // Pausing and resuming the main screen makes the Mine tab show the saved values, and the
        // location is the picked area followed by the detail address.
        mainController.pause().resume();
        waitForText(R.id.user_name, "大蜗牛绘本馆");
        assertEquals("北京市北京市海淀区中关村大街1号", text(R.id.user_location));
        assertEquals("周末故事会", text(R.id.user_desc));
        call(new Op() {
            public void run(AppFacade.TaskCallback<Response<?>> cb) {
                ORGManager.getInstance().getOrgInfo(cb);
            }
        });
        // These checks read the org info from AppFacade prefs after the getOrgInfo call just
        // above; the avatar must be a .png under the test server's /files/ path.
        String image = AppFacade.getPrefs().getOrgInfo().image;
        assertTrue(image, image.startsWith(server.baseUrl() + "/files/") && image.endsWith(".png"));
        // Area code and number are saved as one telephone joined with a hyphen.
        assertEquals("010-66668888", AppFacade.getPrefs().getOrgInfo().telephone);
    }

    @Test
    public void saveAnswersEachMissingField() throws Exception {
        registerAndLogin("小蜗牛绘本馆", "0571-88886666");
        loadInfo();
        Activity edit = start(EditORGInfoActivity.class);
        // Saving with no avatar stored reports the missing avatar; idling the main looper runs the
        // queued work so the toast exists before it is read.
        edit.findViewById(R.id.iv_right).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("头像不能为空", lastToast());

        call(new Op() {
            public void run(AppFacade.TaskCallback<Response<?>> cb) {
                // Gives the org an avatar URL, a detail address and a description, with province,
                // city and district passed as null, so that in the checks below only the field
                // blanked at each step is missing.
                ORGManager.getInstance().updateOrgInfo(server.baseUrl() + "/files/a.png", null, null, null, "文三路1号", "亲子共读", cb);
            }
        });
        loadInfo();
        final Activity withAvatar = start(EditORGInfoActivity.class);
        // A name made of a single space is refused just like an empty one.
        saveSays(withAvatar, R.id.et_org_name, " ", "绘本馆名称不能为空", "小蜗牛绘本馆");
        saveSays(withAvatar, R.id.et_tel, "", "电话不能为空", "88886666");
        saveSays(withAvatar, R.id.et_area_code, "", "区号不能为空", "0571");
        saveSays(withAvatar, R.id.et_org_desc, "", "简介不能为空", "亲子共读");
        saveSays(withAvatar, R.id.et_address_detail, "", "详细地址不能为空", "文三路1号");
    }

    /**
     * Blanks one field, presses save and expects message as the last toast, then puts restore back
     * so the next call finds only its own field empty.
     */
    private void saveSays(Activity edit, int id, String value, String message, String restore) {
        field(edit, id).setText(value);
        edit.findViewById(R.id.iv_right).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(message, lastToast());
        field(edit, id).setText(restore);
    }

    private void loadInfo() throws Exception {
        call(new Op() {
            public void run(AppFacade.TaskCallback<Response<?>> cb) {
                ORGManager.getInstance().getOrgInfo(cb);
            }
        });
    }

    private static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }
}
