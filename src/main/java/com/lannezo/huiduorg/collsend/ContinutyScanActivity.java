/*
 * Runs a continuous ISBN scan, looks each code up and builds two lists of books to hand to a
 * confirmation screen. Each decoded code goes from onScanResult to queryBookByIsbn, which asks the
 * business manager first and falls back to a Douban lookup when no book comes back; both paths end
 * in addBookResults. That method keeps bookList and singleBookList under a shared 50-book cap,
 * adds a row per book, updates the submit label and restarts scanning. The camera opens in onStart
 * and closes in onStop, and the submit view passes both lists on with the launch flag.
 */
package com.lannezo.huiduorg.collsend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.common.log.Logger;
import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.huiduorg.util.scanview.ZXingView;
import com.lannezo.huiduorg.util.scanview.ScanResultListener;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.DoubanBookResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class ContinutyScanActivity extends BaseActivity implements ScanResultListener.Callback {

    @Bind(R.id.qr_bind_robot_qrdecoderview)
    ZXingView scanView;
    @Bind(R.id.scan_container)
    View container;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.text)
    TextView text;
    @Bind(R.id.iv_scan_result)
    ImageView scanResultIcon;
    @Bind(R.id.iv_right)
    ImageView right;

    /**
     * These three are built in onCreate rather than bound, so they stay null until onCreate has
     * run.
     */
    TextView submitText;
    ScrollView contentScrollView;
    LinearLayout resultContainer;


    /**
     * Both lists empty means nothing new was recognized. Otherwise they are wrapped in two
     * results, series books and single books, and sent with the flag this screen was launched
     * with. The lists are assigned by reference, not copied.
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bookList.isEmpty() && singleBookList.isEmpty()) {
                AppUtils.showToastMessage("识别的绘本都在书架了,快去识别其他绘本吧");
                return;
            }
            IsbnBookResult bookResult = new IsbnBookResult();
            bookResult.booklist = bookList;
            IsbnBookResult singleBook = new IsbnBookResult();
            singleBook.booklist = singleBookList;
            ConfirmScanResultActivity.start(ContinutyScanActivity.this,  bookResult, singleBook, IntentUtil.getBooleanParam(ContinutyScanActivity.this));
        }
    };
    /**
     * bookList holds every book from queryByIsbn results, even a one-book result; singleBookList
     * holds Douban hits. addBookResults caps their combined size at 50.
     */
    List<IsbnBookResult.Book> bookList = new ArrayList<>();
    List<IsbnBookResult.Book> singleBookList = new ArrayList<>();

    /**
     * The flag stored here is read back by updateTitle and the submit listener; this screen's
     * result returns to the caller under requestCode.
     */
    public static void launch(Activity context, boolean isCollection, int requestCode) {
        Intent intent = new Intent(context, ContinutyScanActivity.class);
        IntentUtil.putBooleanParam(intent, isCollection);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * The loading dialog shown here stays up across the Douban fallback and is dismissed by
     * whichever callback ends the lookup.
     */
    private void queryBookByIsbn(String isbn) {
        DialogHelper.getInstance().show(ContinutyScanActivity.this);
        AppFacade.getBusinessManager().queryByIsbn(isbn, new AppFacade.TaskCallback<Response<IsbnBookResult>>(){

            @Override
            public void taskOk(String taskId, Response<IsbnBookResult> response) {
                // A failed response, a null result or an empty booklist all fall back to Douban
                // with the same isbn.
                if (!response.isSuccess() || response.result == null) {
                    queryDoubanBook(isbn);
                } else {
                    if (response.result.booklist == null || response.result.booklist.isEmpty()) {
                        queryDoubanBook(isbn);
                        return;
                    }
                    // One book is reported under its own name and image. Several are treated as a
                    // series named from the first book's name up to the first full-width colon, so
                    // "A：1" gives "A" plus the series suffix, with no image or isbn. Both paths
                    // pass isSeries true, so the books go to bookList.
                    if (response.result.booklist.size() == 1) {
                        addBookResults(response.result.booklist.get(0).name, response.result.booklist.get(0).image, isbn, response.result.booklist.get(0).isadd, true, response.result.booklist);
                    } else {
                        String[] names = response.result.booklist.get(0).name.split("：");
                        addBookResults(names[0] + "系列", null, null, response.result.booklist.get(0).isadd, true, response.result.booklist);
                    }
                    DialogHelper.getInstance().dismiss();
                }
            }

            @Override
            public void taskFail(String taskId, int statusCode, Object errorMessage) {
                DialogHelper.getInstance().dismiss();
                // A failed request is reported as a scan with no name, which addBookResults shows
                // as a failed recognition.
                addScanResult(null, null, null, false, false);
            }
        });
    }

    private void updateTitle() {
        title.setText(IntentUtil.getBooleanParam(this) ? "批量收书" : "批量发书");
    }


    /**
     * Runs only as a fallback; both callbacks dismiss the dialog that queryBookByIsbn showed.
     */
    private void queryDoubanBook(String isbn) {
        AppFacade.getBusinessManager().queryDouban(isbn, new AppFacade.TaskCallback<DoubanBookResult>() {

            @Override
            public void taskOk(String taskId, DoubanBookResult doubanBookResult) {
                DialogHelper.getInstance().dismiss();
                // A Douban hit becomes a single book keyed by the scanned isbn; an empty title
                // still counts as a failure in addBookResults.
                if (doubanBookResult != null) {
                    String name = doubanBookResult.getTitle();
                    addScanResult(name, doubanBookResult.getCover(), isbn, false, false);
                } else {
                    addScanResult(null, null, null, false, false);
                }
            }

            @Override
            public void taskFail(String taskId, int statusCode, Object errorMessage) {
                DialogHelper.getInstance().dismiss();
                addScanResult(null, null, null, false, false);
            }
        });

    }

    /**
     * Scanning stops at once and restarts after 1000 ms, which gives the result icon a second on
     * screen before it is hidden again.
     */
    public void resumeScanning() {
        scanView.stopScan();
        AppFacade.getPrefs().runDelayed(new Runnable() {
            @Override
            public void run() {
                scanResultIcon.setVisibility(View.INVISIBLE);
                scanView.startScan();
            }
        }, 1000L);

    }

    @Override
    public void onScanResult(String isbn) {
        Logger.log("continutyScan", isbn);
        queryBookByIsbn(isbn);
    }

    @Override
    public void onScanError() {
        Logger.log("continutyScan", "error");
    }

    /**
     * Non-series results carry no book list, so they always take the single-book branch.
     */
    public void addScanResult(String name, String image, String isbn, boolean isadd, boolean isSeries) {
        addBookResults(name, image, isbn, isadd, isSeries, null);
    }

    public void addBookResults(String name, String image, String isbn, boolean isadd, boolean isSeries, List<IsbnBookResult.Book> bookResults) {
        // A series result is appended whole to bookList; any other result becomes one Book in
        // singleBookList.
        if (isSeries) {
            // The cap counts both lists plus the incoming books. With 48 stored, a three-book
            // series gives 51, so the whole series is refused, and this return skips
            // resumeScanning.
            if (bookList.size() + bookResults.size() + singleBookList.size()> 50) {
                AppUtils.showToastMessage("每次最多添加50本书");
                return;
            }
            scanResultIcon.setVisibility(View.VISIBLE);
            scanResultIcon.setImageResource(R.drawable.scan_sucess);
            boolean isExist = false;
            // Only the first incoming book is checked, by bookid when it has one and otherwise by
            // isbn, and only against bookList.
            if (bookResults.get(0).bookid != null) {
                for (IsbnBookResult.Book b : bookList) {
                    if (bookResults.get(0).bookid.equals(b.bookid)) {
                        isExist = true;
                    }
                }
            } else {
                for (IsbnBookResult.Book b : bookList) {
                    if (TextUtils.equals(b.isbn, bookResults.get(0).isbn)) {
                        isExist = true;
                    }
                }
            }
            if (isExist) {
                AppUtils.showToastMessage("已经添加");
                resumeScanning();
                return;
            }
            bookList.addAll(bookResults);
        } else {
            // A single book counts as one, so 49 stored books still allow one more, because 50 is
            // not over the cap.
            if (bookList.size() + 1 + singleBookList.size() > 50) {
                AppUtils.showToastMessage("每次最多添加50本书");
                return;
            }
            // Duplicates are matched by isbn within singleBookList only; TextUtils.equals treats
            // two null isbns as equal.
            IsbnBookResult.Book b = new IsbnBookResult.Book();
            boolean isExist = false;
            for (IsbnBookResult.Book book : singleBookList) {
                if (TextUtils.equals(book.isbn, isbn)) {
                    isExist = true;
                }
            }
            b.name = name;
            b.image = image;
            b.isbn = isbn;
            b.num = 1;
            if (isExist) {
                scanResultIcon.setVisibility(View.VISIBLE);
                scanResultIcon.setImageResource(R.drawable.scan_sucess);
                AppUtils.showToastMessage("已经添加");
                resumeScanning();
                return;
            }
            // An empty name is not stored and falls through to the failure branch below.
            if (!TextUtils.isEmpty(name)) {
                singleBookList.add(b);
            }
        }

        // Every book of a series gets its own row. Rows are inserted at index 0, so the newest
        // scan is on top.
        if (!TextUtils.isEmpty(name)) {
            scanResultIcon.setVisibility(View.VISIBLE);
            scanResultIcon.setImageResource(R.drawable.scan_sucess);
            if (bookResults != null) {
                for (IsbnBookResult.Book b : bookResults) {
                    // Each server book starts with a count of 1, like the outside book above.
                    b.num = 1;
                    View view = LayoutInflater.from(this).inflate(R.layout.item_scan, null);
                    TextView nameText = (TextView) view.findViewById(R.id.scan_result_bookname);
                    TextView typeText = (TextView)view.findViewById(R.id.scan_result_type);
                    nameText.setText("《" + b.name + "》");
                    typeText.setText("识别成功");
                    resultContainer.addView(view, 0);
                }
            } else {
                View view = LayoutInflater.from(this).inflate(R.layout.item_scan, null);
                TextView nameText = (TextView) view.findViewById(R.id.scan_result_bookname);
                TextView typeText = (TextView)view.findViewById(R.id.scan_result_type);
                nameText.setText("《" + name + "》");
                typeText.setText("识别成功");
                resultContainer.addView(view, 0);
            }
            // The count is the number of rows, so a three-book series plus one single book shows
            // 4.
            submitText.setText(String.format("已成功识别%s本书,完成识别", resultContainer.getChildCount() +""));
        } else {
            scanResultIcon.setVisibility(View.VISIBLE);
            scanResultIcon.setImageResource(R.drawable.scan_fail);
            AppUtils.showToastMessage("识别失败");
        }
        resumeScanning();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {

        // Releases the scanner before the screen closes, a step onStop does not take.
        scanView.destroyScanner();
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with code 1001 returns OK, the same result is passed to this
        // screen's caller and this screen closes too.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
             setResult(Activity.RESULT_OK);
             finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continuty_scan);
        ButterKnife.bind(this);
        updateTitle();

        scanView.setResultHandler(this);
        // The scroll view comes from the scan view's own layout; the result list is added into it
        // below.
        contentScrollView = scanView.getContentLayout();
        right.setImageResource(R.drawable.open_light);
        scanView.initScanner();

        // resultContainer is the scroll view's only child, and every result row is added to it.
        resultContainer = new LinearLayout(this);
        resultContainer.setOrientation(LinearLayout.VERTICAL);
        resultContainer.setPadding(IntentUtil.dpToPx(this, 21.0F), IntentUtil.dpToPx(this, 16.0F), IntentUtil.dpToPx(this, 21.0F), IntentUtil.dpToPx(this, 35.0F));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        resultContainer.setLayoutParams(params);
        contentScrollView.addView(resultContainer);
        scanResultIcon.setVisibility(View.INVISIBLE);
        // Measure one result row to size the list for five visible rows
        View view = LayoutInflater.from(this).inflate(R.layout.item_scan, null);
        // UNSPECIFIED specs let the row report its natural height with no parent limit.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        ViewGroup.LayoutParams contentScrollViewLp = contentScrollView.getLayoutParams();
        // The same sum, five row heights plus 16 dp, is used again below to place the submit view.
        contentScrollViewLp.height = view.getMeasuredHeight() * 5 + IntentUtil.dpToPx(this, 16.0F);
        Logger.log("continutyScan", "scrollViewParams Height " + contentScrollViewLp.height);

        View submitView = LayoutInflater.from(this).inflate(R.layout.item_scan_submit, null);
        submitText = (TextView) submitView.findViewById(R.id.submit_text);
        FrameLayout.LayoutParams submitLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The cast assumes the scroll view sits in a FrameLayout. The submit view's top margin is
        // the scroll view's top margin plus its height, which puts it just below the list.
        FrameLayout.LayoutParams contentLp = (FrameLayout.LayoutParams) contentScrollView.getLayoutParams();
        submitLp.topMargin = contentLp.topMargin + view.getMeasuredHeight() * 5 + IntentUtil.dpToPx(this, 16.0F);
        submitView.setLayoutParams(submitLp);

        // A tap anywhere on the submit view sends the lists; the view is added into the scan view
        // itself.
        submitView.setOnClickListener(submitClickListener);
        scanView.addView(submitView);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records that this screen's guide has been shown, writing the flag only on the first
        // visit.
        if(!AppFacade.getPrefs().isGuiderShown(this, "continutyScan")) {
            AppFacade.getPrefs().setGuiderShown(this,"continutyScan");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens each time the screen becomes visible and is released in onStop, so
        // scanning pauses while another screen, such as the confirmation screen, is on top.
        scanView.openCamera();
        scanView.startScan();
    }

    @Override
    protected void onStop() {
        // Scanning stops before the camera closes.
        scanView.stopScan();
        scanView.closeCamera();
        super.onStop();
    }

    @OnClick(R.id.iv_right)
    public void toggleFlash() {
        scanView.toggleFlash();
        // The icon is picked after the toggle, from the new flash state.
        right.setImageResource(scanView.isFlashOn ? R.drawable.close_lifht : R.drawable.open_light);
    }
}
