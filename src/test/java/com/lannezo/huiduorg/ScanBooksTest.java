/*
 * Exercises the continuous barcode scanner and the confirm screen after it, in both collecting and
 * sending mode. scanIsbn paints an EAN-13 barcode into a blank camera preview frame and hands it
 * to the ZXingView's camera, so each scan goes through the real decoder. rowShown and toast turn
 * screen state into wait conditions. The tests open the confirm list, change counts, submit, and
 * check the shelf and the records through CartoonManager and ORGManager. Others cover repeated and
 * unknown codes, rows recycled by scrolling, books known only to the outside lookup, a refused
 * send, and the torch button.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.huiduorg.collsend.ConfirmScanResultActivity;
import com.lannezo.huiduorg.collsend.ContinutyScanActivity;
import com.lannezo.huiduorg.util.scanview.ZXingView;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.orgbean.CollSendListResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.phone.util.IntentUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScanBooksTest extends BooksTestBase {

    @Test
    public void scannedBooksAreCollectedOntoTheShelfAndIntoTheRecords() throws Exception {
        registerAndLogin();
        Activity main = start(MainActivity.class);
        // The receive-book shortcut only exists once the main screen has built its content, so the
        // click waits for the view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.iv_recive_book) != null;
            }
        });
        main.findViewById(R.id.iv_recive_book).performClick();
        final ContinutyScanActivity scan = (ContinutyScanActivity) next(main);
        assertEquals("批量收书", ((TextView) scan.findViewById(R.id.tv_titlebar_title)).getText().toString());
        scanIsbn(scan, "9787530700013");
        waitFor(rowShown(scan, "《月亮船上的小兔》"));
        assertEquals("识别成功", ((TextView) scan.findViewById(R.id.scan_result_type)).getText().toString());
        TextView submit = (TextView) scan.findViewById(R.id.submit_text);
        // One recognised book gives a count of 1 in the submit label.
        assertEquals("已成功识别1本书,完成识别", submit.getText().toString());

        ((View) submit.getParent()).performClick();
        final Activity confirm = next(scan);
        RecyclerView list = (RecyclerView) confirm.findViewById(R.id.recyleview);
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView create its row
        // views, so getChildAt(0) is not null.
        layout(list);
        View row = list.getChildAt(0);
        assertEquals("月亮船上的小兔", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Two adds and one minus from the starting count of 1 give 2. Typing 5 afterwards replaces
        // that, and the summary follows the typed value.
        row.findViewById(R.id.iv_add).performClick();
        row.findViewById(R.id.iv_add).performClick();
        row.findViewById(R.id.iv_minus).performClick();
        assertEquals("2", ((EditText) row.findViewById(R.id.et_num)).getText().toString());
        ((EditText) row.findViewById(R.id.et_num)).setText("5");
        assertTrue(((TextView) confirm.findViewById(R.id.tv_book_detail)).getText().toString().endsWith("共5本"));

        confirm.findViewById(R.id.iv_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return confirm.isFinishing();
            }
        });
        assertEquals("收书完成", lastToast());

        // The shelf holds the typed count of 5, not the 2 reached with the buttons, showing the
        // edited text is what gets submitted.
        MyBookResult shelf = (MyBookResult) call(cb -> CartoonManager.getInstance().getMyBook(0, 20, cb)).result;
        assertEquals(1, shelf.booklist.size());
        assertEquals("月亮船上的小兔", shelf.booklist.get(0).name);
        assertEquals(5, shelf.booklist.get(0).num);

        // The record list must hold a single entry carrying the same count of 5.
        CollSendListResult records = (CollSendListResult) call(cb -> ORGManager.getInstance().getCollSendList(2, 0, 20, cb)).result;
        assertEquals(1, records.collsendlist.size());
        assertEquals(5, records.collsendlist.get(0).num);
        assertEquals(1, records.collsendlist.get(0).type);
    }

    @Test
    public void aRepeatIsRefusedAnUnknownCodeFailsAndTheOutsideLookupFillsIn() throws Exception {
        registerAndLogin();
        final ContinutyScanActivity scan = startScan(true);
        final ImageView icon = (ImageView) scan.findViewById(R.id.iv_scan_result);

        scanIsbn(scan, "9787115000217"); // known only to the outside lookup
        waitFor(rowShown(scan, "《星星不睡觉》"));

        // Scanning the same ISBN a second time is refused with a toast and adds no row.
        scanIsbn(scan, "9787115000217");
        waitFor(toast("已经添加"));

        scanIsbn(scan, "9787111111115"); // valid, known nowhere
        waitFor(toast("识别失败"));
        // The result icon switches to the failure drawable. The label still counts one book,
        // because neither the repeat nor the unknown code added one.
        assertEquals(R.drawable.scan_fail, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("已成功识别1本书,完成识别",
                ((TextView) scan.findViewById(R.id.submit_text)).getText().toString());
    }

    @Test
    public void aBookFoundOnlyOutsideCountsOneThoughItsRowWasNeverShown() throws Exception {
        registerAndLogin();
        final ContinutyScanActivity scan = startScan(true);
        scanIsbn(scan, "9787115000217"); // known only to the outside lookup: the last row
        waitFor(rowShown(scan, "《星星不睡觉》"));
        scanIsbn(scan, "9787530700105"); // a series of three
        waitFor(rowShown(scan, "《小熊的一年：秋天》"));
        // Together with the outside book and the series of three, these five singles make nine
        // rows, one copy each.
        String[][] singles = {{"9787530700013", "月亮船上的小兔"}, {"9787530700020", "会唱歌的雨伞"},
                {"9787530700037", "大象搬家"}, {"9787530700044", "爷爷的菜园子"}, {"9787530700051", "小刺猬找朋友"}};
        for (String[] book : singles) {
            scanIsbn(scan, book[0]);
            waitFor(rowShown(scan, "《" + book[1] + "》"));
        }
        ((View) scan.findViewById(R.id.submit_text).getParent()).performClick();
        final Activity confirm = next(scan);
        final RecyclerView list = (RecyclerView) confirm.findViewById(R.id.recyleview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        assertTrue(list.getChildCount() < 9); // the outside book's row is below the fold
        list.getChildAt(0).findViewById(R.id.iv_add).performClick();
        // Nine books at one copy each, plus one from the add button, give 10. That total only
        // holds if the unbound outside row is counted too.
        assertTrue(((TextView) confirm.findViewById(R.id.tv_book_detail)).getText().toString().endsWith("共10本"));

        confirm.findViewById(R.id.iv_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return confirm.isFinishing();
            }
        });
        // The outside-only book must reach the shelf exactly once, even though its row was never
        // bound to a view.
        assertEquals(1, outsideOnShelf("星星不睡觉"));
    }

    @Test
    public void aSendRefusedThenCorrectedSendsEachBookOnce() throws Exception {
        registerAndLogin();
        IsbnBookResult.Book star = new IsbnBookResult.Book();
        star.isbn = "9787115000217";
        star.name = "星星不睡觉";
        // Two copies on the shelf give the send below something to exceed; the refusal toast
        // quotes this 2.
        star.num = 2;
        batch(true, star);

        // false opens the scanner in sending mode, so the confirm screen below submits a send.
        final ContinutyScanActivity scan = startScan(false);
        scanIsbn(scan, "9787115000217");
        waitFor(rowShown(scan, "《星星不睡觉》"));
        ((View) scan.findViewById(R.id.submit_text).getParent()).performClick();
        final Activity confirm = next(scan);
        RecyclerView list = (RecyclerView) confirm.findViewById(R.id.recyleview);
        layout(list);
        EditText num = (EditText) list.getChildAt(0).findViewById(R.id.et_num);
        num.setText("3");
        confirm.findViewById(R.id.iv_right).performClick();
        // Asking to send 3 when the shelf holds 2 is refused with a toast naming the book and the
        // count it holds.
        waitFor(toast("提交失败,《星星不睡觉》书架上只有2本,请稍后重试"));

        // Lowering to 1 on the same confirm screen and resubmitting leaves 2 - 1 = 1 on the shelf,
        // so the refused attempt removed nothing.
        num.setText("1");
        confirm.findViewById(R.id.iv_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return confirm.isFinishing();
            }
        });
        assertEquals("发书完成", lastToast());
        assertEquals(1, outsideOnShelf("星星不睡觉"));
    }

    @Test
    public void aCountChangedThenScrolledOffAndBackIsKept() throws Exception {
        IsbnBookResult first = new IsbnBookResult();
        first.booklist = new java.util.ArrayList<IsbnBookResult.Book>();
        for (int i = 1; i <= 20; i++) first.booklist.add(unknown(i, "书" + i, 1));
        IsbnBookResult second = new IsbnBookResult();
        second.booklist = new java.util.ArrayList<IsbnBookResult.Book>();
        // The confirm screen is started directly, with 20 books of one copy each as the first list
        // and an empty second list, passed through IntentUtil.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmScanResultActivity.class);
        IntentUtil.putSerializableParam(intent, first);
        IntentUtil.putSecondSerializableParam(intent, second);
        Activity confirm = start(ConfirmScanResultActivity.class, intent);
        RecyclerView list = (RecyclerView) confirm.findViewById(R.id.recyleview);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // lays the screen out: a few of the 20 rows show
        list.getChildAt(0).findViewById(R.id.iv_add).performClick();

        list.scrollBy(0, 100000); // row 0's view goes to another book
        list.scrollBy(0, -100000);
        // After scrolling back, row 0 still shows 2, so the count is kept with the data, not in
        // the recycled view. The summary gives 20 + 1 = 21.
        assertEquals("2", ((EditText) list.getChildAt(0).findViewById(R.id.et_num)).getText().toString());
        assertTrue(((TextView) confirm.findViewById(R.id.tv_book_detail)).getText().toString().endsWith("共21本"));
    }

    @Test
    public void theLightButtonOffersTheOppositeOfTheTorchState() throws Exception {
        final ContinutyScanActivity scan = startScan(true);
        ImageView light = (ImageView) scan.findViewById(R.id.iv_right);
        // The camera is read from the view's private field so the test can check the flash mode
        // the button sets.
        Camera camera = ReflectionHelpers.getField(scan.findViewById(R.id.qr_bind_robot_qrdecoderview), "camera");
        // With the torch off, the button first shows the icon for turning it on.
        assertEquals(R.drawable.open_light, Shadows.shadowOf(light.getDrawable()).getCreatedFromResId());

        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.close_lifht, Shadows.shadowOf(light.getDrawable()).getCreatedFromResId());

        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the click listener takes clicks again
        light.performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // and so leaves them on for the next test
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.open_light, Shadows.shadowOf(light.getDrawable()).getCreatedFromResId());
    }

    /** The copies of a book known only outside (shelf status 0) that the shelf holds. */
    private int outsideOnShelf(String name) throws Exception {
        // Returns 0 when no shelf entry has the given name.
        MyBookResult shelf = (MyBookResult) call(cb -> CartoonManager.getInstance().getMyBook(0, 0, 20, cb)).result;
        for (MyBookResult.Book b : shelf.booklist) {
            if (name.equals(b.name)) return b.num;
        }
        return 0;
    }

    private ContinutyScanActivity startScan(boolean collect) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinutyScanActivity.class);
        // true opens collecting mode and false opens sending mode, as the tests here use the flag.
        IntentUtil.putBooleanParam(intent, collect);
        return start(ContinutyScanActivity.class, intent);
    }

    /** Waits until the scanner decodes again, then has its camera hand it a preview frame showing the ISBN's barcode. */
    private void scanIsbn(ContinutyScanActivity scan, String isbn) throws Exception {
        final ZXingView view = (ZXingView) scan.findViewById(R.id.qr_bind_robot_qrdecoderview);
        final int w = 640;
        final int h = 480;
        // The barcode is rendered 480 modules wide and 200 high, small enough to sit inside the
        // 640x480 frame with a white margin.
        BitMatrix bars = new EAN13Writer().encode(isbn, BarcodeFormat.EAN_13, 480, 200);
        // The buffer is a YUV 4:2:0 preview frame: 640 x 480 = 307200 luma bytes followed by half
        // as many chroma bytes, 460800 in all. Filling it with 255 makes the luma plane white.
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Dark bars go only into the luma plane, shifted 140 rows down and 80 columns
                    // right. The 480x200 code then covers columns 80 to 559 and rows 140 to 339,
                    // centred in the frame.
                    frame[(y + 140) * w + x + 80] = 0;
                }
            }
        }
        // the scanner pauses a second after each result before it decodes again
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Camera camera = ReflectionHelpers.getField(view, "camera"); // the camera the view opened
        // The frame is delivered to the preview callback the view registered on its camera, as if
        // the camera had captured it.
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
    }

    private void layout(View v) {
        // Exact 1080x1920 specs give the list a fixed screen size, so a predictable number of rows
        // get created.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Reads the scanner's last-result name label; it matches only after that book's lookup has
     * finished.
     */
    private Callable<Boolean> rowShown(final Activity scan, final String name) {
        return new Callable<Boolean>() {
            public Boolean call() {
                TextView t = (TextView) scan.findViewById(R.id.scan_result_bookname);
                return t != null && name.equals(t.getText().toString());
            }
        };
    }

    /**
     * Compares against lastToast, so it holds as soon as the latest toast has the given text.
     */
    private Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(lastToast());
            }
        };
    }
}
