/*
 * Checks the list of collect and send records on the main screen: its order, the type filter in a
 * popup, the detail each row opens on tap, and paging on scroll. Records are made with batch
 * before the main screen starts; true makes a collect and false a send. Rows are read through
 * column and icons, and waitForCounts is re-checked until the tv_num texts match the given list
 * exactly and in order.
 */
package com.lannezo.huiduorg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.huiduorg.mainfragment.ReciveDivergeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class RecordsTest extends BooksTestBase {

    private MainActivity main;
    /**
     * Set by twoCollectsAndASend; tests that go through start leave it unset.
     */
    private ActivityController<MainActivity> mainController;

    private View records() {
        return fragment(main, ReciveDivergeFragment.class).getView();
    }

    private RecyclerView list() {
        return (RecyclerView) records().findViewById(R.id.recyleview);
    }

    private void waitForCounts(final String... counts) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Arrays.asList(counts).equals(column(list(), R.id.tv_num));
            }
        });
    }

    private void filter(int itemId) {
        records().findViewById(R.id.coll_send_type).performClick();
        // The item is looked up in the most recent popup window, which is the one the label click
        // just opened.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(itemId).performClick();
    }

    private List<Integer> icons() {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0; i < list().getChildCount(); i++) {
            ImageView type = (ImageView) list().getChildAt(i).findViewById(R.id.iv_type);
            // The drawable is compared by the resource id it was created from, which tells
            // send_icon apart from coll_icon.
            out.add(Shadows.shadowOf(type.getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    /** Collects of 3 and 4 books, then a send of 1, shown newest first. */
    private void twoCollectsAndASend() throws Exception {
        registerAndLogin();
        // The first collect holds 2 + 1 = 3 books, the second holds 4 and the send holds 1, so
        // newest first reads 1本, 4本, 3本.
        batch(true, known(101, "9787530700013", "月亮船上的小兔", 2), known(102, "9787530700020", "会唱歌的雨伞", 1));
        batch(true, unknown(1, "没人知道的书", 4));
        batch(false, known(101, "9787530700013", "月亮船上的小兔", 1));
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        waitForCounts("1本", "4本", "3本");
    }

    @Test
    public void theRecordsShowNewestFirstAndTheFilterPicksCollectedOrSent() throws Exception {
        twoCollectsAndASend();
        assertEquals(Arrays.asList(R.drawable.send_icon, R.drawable.coll_icon, R.drawable.coll_icon), icons());

        filter(R.id.coll_type);
        waitForCounts("4本", "3本");
        // Picking a filter puts its name into the label view that opens the popup.
        assertEquals("收书记录", ((TextView) records().findViewById(R.id.coll_send_type)).getText().toString());
        filter(R.id.send_type);
        waitForCounts("1本");
        assertEquals(Arrays.asList(R.drawable.send_icon), icons());
        filter(R.id.all_type);
        waitForCounts("1本", "4本", "3本");
    }

    @Test
    public void aFilterPickedThenLeftAndReturnedToShowsAllRecordsUnderItsLabel() throws Exception {
        twoCollectsAndASend();
        filter(R.id.coll_type);
        waitForCounts("4本", "3本");
        // After pause and resume the list holds every record again, and the label reads 全部 rather
        // than the filter picked before.
        mainController.pause().resume();
        waitForCounts("1本", "4本", "3本");
        assertEquals("全部", ((TextView) records().findViewById(R.id.coll_send_type)).getText().toString());
    }

    @Test
    public void tappingARecordShowsItsBooksOnceAndTappingAgainFoldsIt() throws Exception {
        registerAndLogin();
        batch(true, known(101, "9787530700013", "月亮船上的小兔", 2), known(102, "9787530700020", "会唱歌的雨伞", 1));
        main = start(MainActivity.class);
        waitForCounts("3本");

        final View row = list().getChildAt(0);
        final LinearLayout detail = (LinearLayout) row.findViewById(R.id.coll_detail_layout);
        row.findViewById(R.id.btn_click_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The detail holds one more child than the record has books: two books give three
                // children, and the books start at child 1.
                return detail.getChildCount() == 3;
            }
        });
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("月亮船上的小兔", ((TextView) detail.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2本", ((TextView) detail.getChildAt(1).findViewById(R.id.tv_sum)).getText().toString());
        assertEquals("1本", ((TextView) detail.getChildAt(2).findViewById(R.id.tv_sum)).getText().toString());

        row.findViewById(R.id.btn_click_layout).performClick();
        // Folding takes effect at once, with no wait.
        assertEquals(View.GONE, detail.getVisibility());
        row.findViewById(R.id.btn_click_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.getVisibility() == View.VISIBLE;
            }
        });
        // Opening it again still gives three children, so the books are not added a second time.
        assertEquals(3, detail.getChildCount());
    }

    @Test
    public void aRowReboundToAnotherRecordStartsFoldedAndLoadsThatRecordsBooks() throws Exception {
        twoCollectsAndASend();
        for (int i = 0; i < 2; i++) {
            // The first two rows, a send of one book and a collect of one book, each open to two
            // children.
            final LinearLayout detail = (LinearLayout) list().getChildAt(i).findViewById(R.id.coll_detail_layout);
            list().getChildAt(i).findViewById(R.id.btn_click_layout).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return detail.getChildCount() == 2;
                }
            });
        }

        // Filtering binds the same row views to the two collect records.
        filter(R.id.coll_type);
        waitForCounts("4本", "3本");
        for (int i = 0; i < 2; i++) {
            View row = list().getChildAt(i);
            assertEquals(View.GONE, row.findViewById(R.id.coll_detail_layout).getVisibility());
            // A rebound row is folded, keeps only its first child and shows down_arrow.
            assertEquals(1, ((LinearLayout) row.findViewById(R.id.coll_detail_layout)).getChildCount());
            assertEquals(R.drawable.down_arrow, Shadows.shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        }
        final LinearLayout detail = (LinearLayout) list().getChildAt(0).findViewById(R.id.coll_detail_layout);
        list().getChildAt(0).findViewById(R.id.btn_click_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.getChildCount() == 2;
            }
        });
        // Row 0 now holds the collect of the unknown book, so its detail loads that book rather
        // than the one opened before.
        assertEquals("没人知道的书", ((TextView) detail.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsOlderRecords() throws Exception {
        registerAndLogin();
        for (int i = 1; i <= 22; i++) {
            // Each batch is its own record, and record i holds i books, which makes 22 records in
            // all.
            batch(true, unknown(i, "书" + i, i));
        }
        main = start(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first load holds 20 of the 22 records.
                return list().getAdapter().getItemCount() == 20;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list().scrollBy(0, 100000); // keeps scrolling until the list has laid out and reached its end
                return column(list(), R.id.tv_num).size() == 22;
            }
        });
        // The last row is the oldest record, the first batch with 1 book.
        assertEquals("1本", column(list(), R.id.tv_num).get(21));
    }
}
