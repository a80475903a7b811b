package com.lannezo.huiduorg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.ORGManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * A registered and logged-in org, and books put on its shelf, all through the app's own managers.
 */
public abstract class BooksTestBase extends AppTestBase {

    protected static final String PHONE = "13800001111";


    protected void registerAndLogin() throws Exception {
        registerAndLogin(PHONE, "secret12", "小熊绘本馆", "01088886666");
    }

    /** A book of the server's list (books.json), as the scan screens build it. */
    protected static IsbnBookResult.Book known(int bookid, String isbn, String name, int num) {
        IsbnBookResult.Book b = new IsbnBookResult.Book();
        b.bookid = bookid;
        b.isbn = isbn;
        b.name = name;
        b.num = num;
        b.status = 1;
        return b;
    }

    /** A book the back end does not know: no bookid, a valid ISBN-13 made from n. */
    protected static IsbnBookResult.Book unknown(int n, String name, int num) {
        String digits = "978999" + String.format("%06d", n);
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        IsbnBookResult.Book b = new IsbnBookResult.Book();
        b.isbn = digits + (10 - sum % 10) % 10;
        b.name = name;
        b.num = num;
        return b;
    }

    protected void batch(boolean collect, IsbnBookResult.Book... books) throws Exception {
        List<IsbnBookResult.Book> list = new ArrayList<IsbnBookResult.Book>();
        for (IsbnBookResult.Book b : books) list.add(b);
        Response<?> r = call(cb -> ORGManager.getInstance().sendCollectBook(collect, list, cb));
        assertTrue("batch refused: " + r.desc, r.isSuccess());
    }

    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return (F) c;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of the view with this id in every row the list holds now, in order. */
    protected List<String> column(RecyclerView list, int textId) {
        List<String> out = new ArrayList<String>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}
