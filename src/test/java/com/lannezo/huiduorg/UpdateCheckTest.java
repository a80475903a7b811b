/*
 * Checks the update check of the mine page against the release that the test server is given. When
 * the release's version code is one above the installed one, a dialog offers the update. Its
 * positive button must end in an install intent whose file holds the same bytes that the server
 * serves for that release. With an older release, only the waiting dialog appears and closes, and
 * a toast names the current version. fetch reads a URL's whole body for the byte comparison.
 */
package com.lannezo.huiduorg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lannezo.huiduorg.dialog.DialogManager;
import com.lannezo.robot.phone.util.AppUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UpdateCheckTest extends MineTestBase {

    @Test
    public void aNewerReleaseIsOfferedAndItsApkHandedToTheInstaller() throws Exception {
        registerAndLogin("小蜗牛绘本馆", "");
        // The release's version code is the installed code plus one, the smallest step that still
        // makes it newer: with 5 installed, 6 is offered.
        server.setRelease("AND_HOUSE", "3.1.0", AppUtils.getVersionCode(org.robolectric.RuntimeEnvironment.getApplication()) + 1,
                "收发书记录支持筛选", false);
        openMine();
        mine().getView().findViewById(R.id.tv_check_upload).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The loading dialog also counts as the latest alert dialog, so the wait goes on
                // until a different dialog has replaced it.
                return d != null && !(d instanceof DialogManager.LoadingDialog);
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = Shadows.shadowOf(dialog);
        assertEquals("绘读机构版有新版本啦：3.1.0", shadow.getTitle().toString());
        assertTrue(shadow.getMessage().toString().contains("收发书记录支持筛选"));
        assertEquals("现在升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        // Unlike the peek above, getNextStartedActivity takes the intent off the queue.
        Intent install = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is a file URI, so its path names the downloaded APK on disk.
        byte[] got = Files.readAllBytes(new File(install.getData().getPath()).toPath());
        // The server is read again directly, so the saved file is compared byte for byte with what
        // it serves under that path.
        assertArrayEquals(fetch(server.baseUrl() + "/files/app-and_house-3.1.0.apk"), got);
    }

    @Test
    public void withNoNewerReleaseItToastsThatThisIsTheNewest() throws Exception {
        registerAndLogin("小蜗牛绘本馆", "");
        // With version code 1 the case expects no offer, so this case holds only while the
        // installed code is at least 1.
        server.setRelease("AND_HOUSE", "1.0", 1, "旧版本", false);
        openMine();
        mine().getView().findViewById(R.id.tv_check_upload).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // lastToast is called twice: once for the null check and once for the prefix.
                return lastToast() != null && lastToast().startsWith("当前版本：");
            }
        });
        assertEquals("当前版本：1.0, 已经是最新版本。", lastToast());
        // the only dialog was the wait, and it is closed
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof DialogManager.LoadingDialog);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
