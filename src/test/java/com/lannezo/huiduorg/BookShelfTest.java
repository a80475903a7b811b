/*
 * Drives the shelf tab of the main screen against books put on the org's shelf through batch, and
 * checks the title count, the grid rows and the tab that lists books without a bookid. openShelf
 * must run first, because it sets main, and shelfView, title and grid all look up the shelf
 * fragment inside that activity. Rows are read through column, which lays the RecyclerView out
 * tall enough to hold every row it has loaded.
 */
package com.lannezo.huiduorg;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannezo.huiduorg.basic.MainActivity;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class BookShelfTest extends BooksTestBase {

    /**
     * Set by openShelf and null until then, so the view helpers fail if they are called first.
     */
    private MainActivity main;

    private MainActivity openShelf() throws Exception {
        main = start(MainActivity.class);
        main.findViewById(R.id.option_2).performClick();
        return main;
    }

    private TextView title() {
        return (TextView) shelfView().findViewById(R.id.tv_titlebar_title);
    }

    private View shelfView() {
        return fragment(main, com.lannezo.huiduorg.mainfragment.BookShelfFragment.class).getView();
    }

    private RecyclerView grid() {
        return (RecyclerView) shelfView().findViewById(R.id.rv_cartoon_grid);
    }

    private void waitForTitle(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(title().getText().toString());
            }
        });
    }

    @Test
    public void theShelfShowsItsCountAndEachTabItsOwnBooks() throws Exception {
        registerAndLogin();
        // The two known books carry 2 and 1 copies and the unknown one 4, so the first tab counts
        // 2 + 1 = 3 and the second tab counts 4.
        batch(true, known(101, "9787530700013", "月亮船上的小兔", 2), known(102, "9787530700020", "会唱歌的雨伞", 1),
                unknown(1, "没人知道的书", 4));
        openShelf();
        waitForTitle("书架(3本 )");
        // Rows come back in the reverse of the order batch sent them, and tv_book_num holds each
        // book's num.
        assertEquals(Arrays.asList("会唱歌的雨伞", "月亮船上的小兔"), column(grid(), R.id.tv_name_item));
        assertEquals(Arrays.asList("1", "2"), column(grid(), R.id.tv_book_num));

        shelfView().findViewById(R.id.un_support_book).performClick();
        waitForTitle("书架(4本 )");
        assertEquals(Arrays.asList("没人知道的书"), column(grid(), R.id.tv_name_item));
    }

    @Test
    public void pullingRefreshesTheShelfAndATabWithoutBooksShowsThePlaceholder() throws Exception {
        registerAndLogin();
        batch(true, known(103, "9787530700037", "大象搬家", 1));
        openShelf();
        waitForTitle("书架(1本 )");

        batch(true, known(104, "9787530700044", "爷爷的菜园子", 2));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) shelfView().findViewById(R.id.sw_cartoon_grid);
        // The listener is read from SwipeRefreshLayout's private mListener and called directly,
        // which runs the same refresh a pull would start.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // The count now adds the new book's 2 copies to the earlier 1.
        waitForTitle("书架(3本 )");
        assertEquals(Arrays.asList("爷爷的菜园子", "大象搬家"), column(grid(), R.id.tv_name_item));

        shelfView().findViewById(R.id.un_support_book).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shelfView().findViewById(R.id.no_books).getVisibility() == View.VISIBLE;
            }
        });
        // A tab with no books hides the refresh layout and drops the count from the title.
        assertEquals(View.GONE, swipe.getVisibility());
        assertEquals("书架", title().getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        registerAndLogin();
        IsbnBookResult.Book[] books = new IsbnBookResult.Book[25];
        for (int i = 0; i < books.length; i++) books[i] = unknown(i + 1, "书" + (i + 1), 1);
        batch(true, books);
        openShelf();
        // the supported tab's first load has no books; a tab switched before it answers mixes the two
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shelfView().findViewById(R.id.no_books).getVisibility() == View.VISIBLE;
            }
        });
        shelfView().findViewById(R.id.un_support_book).performClick();
        waitForTitle("书架(25本 )");
        // Only 20 of the 25 rows arrive with the first load, and the other 5 come from scrolling
        // to the end.
        assertEquals(20, grid().getAdapter().getItemCount());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                grid().scrollBy(0, 100000); // keeps scrolling until the list has laid out and reached its end
                return column(grid(), R.id.tv_name_item).size() == 25;
            }
        });
        // The first book sent, 书1, ends up in the last of the 25 rows.
        assertEquals("书1", column(grid(), R.id.tv_name_item).get(24));
    }
}
