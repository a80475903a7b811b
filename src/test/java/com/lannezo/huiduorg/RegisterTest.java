/*
 * Drives organisation sign-up end to end through the UI against the stub server. The path runs
 * from the login screen to the registration form, where a verify code is fetched and an avatar is
 * chosen through the gallery path, then on to the org-info form and the main screen. The first
 * test then reads the org back through ORGManager and checks that the name, area, telephone and
 * uploaded image bytes match what was typed and picked. The second test presses submit repeatedly,
 * filling one more field each time, and checks the toast each press answers with.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.huiduorg.login.FillOrgInfoActivity;
import com.lannezo.huiduorg.login.LoginActivity;
import com.lannezo.huiduorg.login.RegActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.phone.core.AppFacade;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestBase {

    /**
     * Both tests use this number, and server.lastCode is keyed by it, so the code typed into the
     * form is the one sent to this phone.
     */
    private static final String PHONE = "13800000001";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks as a finger would: only an enabled button takes it. */
    private static void click(Activity a, int id) {
        // performClick on its own runs the listener even on a disabled view, so checking isEnabled
        // first makes a form that never enables its button fail here.
        assertTrue("enabled", a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    /** Picks the file as the gallery would return it: 头像 -> 相册 -> the picker's result. */
    private static void pickAvatar(Activity reg, File image) {
        reg.findViewById(R.id.iv_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bn_select_pic_pics).performClick();
        // The gallery intent started by the dialog button is answered with RESULT_OK and a file
        // Uri for the given image, the same shape a gallery pick returns.
        Intent pick = Shadows.shadowOf(reg).getNextStartedActivity();
        Shadows.shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // lets the next click through ButterKnife's debounce
    }

    @Test
    public void registeringFillsTheOrgInfoAndEndsInMain() throws Exception {
        Activity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_reg_org).performClick();
        final Activity reg = next(login);

        type(reg, R.id.et_reg_phone, PHONE);
        click(reg, R.id.bn_reg_get_verify);
        // The verify request is asynchronous, so the test waits until the server has recorded a
        // code for the number before going on.
        waitFor(() -> server.lastCode(PHONE) != null);
        // An 8x8 red PNG is written into the app's files dir; its bytes are compared with the
        // downloaded avatar at the end, so the stream must be closed before the file is picked.
        File image = new File(reg.getFilesDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickAvatar(reg, image);
        type(reg, R.id.et_reg_verify, server.lastCode(PHONE));
        type(reg, R.id.et_org_name, "小树绘本馆");
        type(reg, R.id.et_pw, "secret1");
        type(reg, R.id.et_confirm_pw, "secret1");
        type(reg, R.id.et_area_code, "010");
        type(reg, R.id.et_tel, "12345678");
        click(reg, R.id.bn_reg_get_submit);
        // Submitting goes to the server first, so the test waits until the activity has queued its
        // next screen instead of checking right after the click.
        waitFor(() -> Shadows.shadowOf(reg).peekNextStartedActivity() != null);

        final Activity fill = next(reg);
        assertEquals(FillOrgInfoActivity.class, fill.getClass());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the avatar upload
        fill.findViewById(R.id.org_address).performClick();
        // Tapping the address opens a popup picker; confirming it without changing anything
        // accepts its preselected region, and the label text it leaves is taken as the expected
        // area.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_myinfo_sure).performClick();
        String area = ((TextView) fill.findViewById(R.id.org_address)).getText().toString();
        type(fill, R.id.et_address_detail, "长安街1号");
        type(fill, R.id.et_org_desc, "社区绘本馆");
        click(fill, R.id.bn_reg_get_submit);
        waitFor(() -> Shadows.shadowOf(fill).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(fill).getNextStartedActivity().getComponent().getClassName());

        // The AtomicReference carries the callback's result back to the test thread; taskFail
        // leaves it null, so the wait below never sees a result on failure.
        final AtomicReference<Response<?>> info = new AtomicReference<>();
        ORGManager.getInstance().getOrgInfo(new AppFacade.TaskCallback() {
            public void taskOk(String tag, Object result) {
                info.set((Response<?>) result);
            }

            public void taskFail(String tag, int code, Object error) {
            }
        });
        waitFor(() -> info.get() != null);
        OrgInfoResult org = (OrgInfoResult) info.get().result;
        assertEquals("小树绘本馆", org.name);
        // The address label must equal province, city and area joined with no separator, so the
        // stored org fields can be compared with the picked text.
        assertEquals(area, org.province + org.city + org.area);
        // Area code and number are typed into separate fields and come back joined by a hyphen:
        // "010" and "12345678" give "010-12345678".
        assertEquals("010-12345678", org.telephone);
        // Downloading the stored image URL and comparing it byte for byte with the picked PNG
        // shows the avatar reached the server unchanged.
        try (InputStream in = new URL(org.image).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; with a 4096-byte buffer every
        // other call returns at least one byte.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Taps 注册 and returns the toast it answers with. */
    private String submit(Activity reg) {
        // Clearing the toasts first makes lastToast report only what this click produced, not a
        // toast left from an earlier press.
        ShadowToast.reset();
        click(reg, R.id.bn_reg_get_submit);
        // Idling the main looper runs any work the click posted, so the toast exists before it is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return lastToast();
    }

    @Test
    public void submitAnswersEachMissingOrWrongField() throws Exception {
        Activity reg = start(RegActivity.class);
        type(reg, R.id.et_reg_phone, PHONE);
        // Phone and code are filled before the first press, and the assertions below expect the
        // avatar to be the first complaint.
        type(reg, R.id.et_reg_verify, "123456");
        assertEquals("头像不能为空", submit(reg));
        File image = new File(reg.getFilesDir(), "h.png");
        // Three bytes are enough because only a picked file is needed here; none of these presses
        // gets past validation to use the image.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        pickAvatar(reg, image);
        assertEquals("绘本馆名称不能为空", submit(reg));
        type(reg, R.id.et_org_name, "馆");
        // Five characters, one fewer than the six-character minimum the next toast names.
        type(reg, R.id.et_pw, "12345");
        type(reg, R.id.et_confirm_pw, "12345");
        assertEquals("密码不能小于6位", submit(reg));
        type(reg, R.id.et_pw, "123456");
        // Both entries now have six characters but differ in the last digit, so the length check
        // passes and the match check answers.
        type(reg, R.id.et_confirm_pw, "123457");
        assertEquals("两次输入的密码不相同,请重新输入", submit(reg));
    }
}
