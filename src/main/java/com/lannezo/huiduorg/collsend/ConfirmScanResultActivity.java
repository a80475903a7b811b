/*
 * Lists the books from two ISBN scan results with an editable count per book, then submits them as
 * one batch, either collecting or sending depending on the boolean given to start. start packs
 * both results and the flag into the intent and opens the screen for a result with request code
 * 1001. onCreate binds the views, builds the adapter and loads both lists from the intent. Each
 * row keeps its book's num in step with its text field and refreshes the summary line. A
 * successful submit sets RESULT_OK and finishes the screen.
 */
package com.lannezo.huiduorg.collsend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseActivity;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfirmScanResultActivity extends BaseActivity {

    @Bind(R.id.recyleview)
    RecyclerView list;


    @Bind(R.id.tv_titlebar_title)
    TextView title;

    @Bind(R.id.tv_book_detail)
    TextView booksInfo;

    @Bind(R.id.iv_right)
    ImageView right;

    /**
     * initViews creates adapter before loadBookData fills it. submitData reads the booklists of
     * both results again.
     */
    BookAdapter adapter;
    IsbnBookResult firstResult;
    IsbnBookResult secondResult;

    /**
     * Must run after ButterKnife.bind, because it uses the bound list, right and title views. The
     * boolean intent param picks the title: true gives batch collecting, false gives batch
     * sending.
     */
    private void initViews() {
        adapter = new BookAdapter(this, list, new LinearLayoutManager(this));
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.submit_icon);
        title.setText(IntentUtil.getBooleanParam(this) ? "批量收书" : "批量发书");
    }

    /**
     * Each result is stored under its own intent key, and loadBookData reads them back with the
     * matching getters. collect sets the mode read by the title, the success toast and
     * sendCollectBook.
     */
    public static void start(Activity activity, IsbnBookResult firstResult, IsbnBookResult secondResult, boolean collect) {
        Intent intent = new Intent(activity, ConfirmScanResultActivity.class);
        IntentUtil.putSerializableParam(intent, firstResult);
        IntentUtil.putSecondSerializableParam(intent, secondResult);
        IntentUtil.putBooleanParam(intent, collect);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Fills the adapter from both scan results and writes the summary line as HTML with its
     * numbers in green.
     */
    private void loadBookData() {
        firstResult = (IsbnBookResult) IntentUtil.getSerializableParam(this);
        secondResult = (IsbnBookResult) IntentUtil.getSecondSerializableParam(this);
        adapter.setItems(firstResult.booklist);
        adapter.setItems(secondResult.booklist);
        // At this point both numbers come from the adapter's item count; a row watcher later
        // replaces the second one with the sum of num.
        Spanned sp = Html.fromHtml("此次收录<font color=\"#7ED321\">" + adapter.getAdapter().getItemCount()
                + "</font>套图书     共<font color=\"#7ED321\">" + adapter.getAdapter().getItemCount() + "</font>本");
        booksInfo.setText(sp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_scan);
        // The order matters: binding comes before initViews, which needs the bound views, and
        // initViews comes before loadBookData, which fills the adapter that initViews creates.
        ButterKnife.bind(this);
        initViews();
        loadBookData();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    /**
     * Joins both lists, each book once, and keeps only books with a non-zero count. It sends
     * them in one request, and the progress dialog stays up until one of the callbacks runs.
     */
    @OnClick(R.id.iv_right)
    public void submitData() {
        // A new list is built, so adding the second list leaves firstResult.booklist unchanged.
        List<IsbnBookResult.Book> books = new ArrayList<>(firstResult.booklist);
        books.addAll(secondResult.booklist);
        List<IsbnBookResult.Book> collectionList = new ArrayList<>();
        for (IsbnBookResult.Book book : books) {
            // Books with a count of 0, for example ones lowered to 0 with the minus button, are
            // left out of the request.
            if (book.num != 0) {
                // Example: a bookid of null or 0 gives status 0, and a bookid of 42 gives status
                // 1.
                book.status = book.bookid != null && book.bookid != 0 ? 1 : 0;//没有书籍id时为0
                collectionList.add(book);
            }
        }
        DialogHelper.getInstance().show(ConfirmScanResultActivity.this);
        // The same boolean decides whether the server call collects or sends.
        ORGManager.getInstance().sendCollectBook(IntentUtil.getBooleanParam(this), collectionList, new AppFacade.TaskCallback() {

                    // This method is not an override; taskOk routes here. Success shows a done
                    // toast, sets RESULT_OK and finishes. Failure puts the server's desc in the
                    // message and keeps the screen open so the user can resubmit.
                    public void onSubmitResult(String tag, Response result) {
                        DialogHelper.getInstance().dismiss();
                        if (result.isSuccess()) {
                            AppUtils.showToastMessage(IntentUtil.getBooleanParam(ConfirmScanResultActivity.this) ? "收书完成" : "发书完成");
                            ConfirmScanResultActivity.this.setResult(RESULT_OK);
                            ConfirmScanResultActivity.this.finish();
                        } else {
                            AppUtils.showToastMessage("提交失败," + result.desc + ",请稍后重试");
                        }
                    }

                    @Override
                    public void taskOk(String tag, Object obj) {
                        // The cast expects the task result to be a Response; any other type throws
                        // ClassCastException.
                        onSubmitResult(tag, (Response) obj);
                    }

                    @Override
                    public void taskFail(String tag, int errCode, Object errObj) {
                        // On a task failure the dialog closes and the screen keeps its counts, so
                        // the user can submit again.
                        DialogHelper.getInstance().dismiss();
                        AppUtils.showToastMessage("提交失败,网络异常,请稍后重试");
                    }
                }
        );
    }


    /**
     * An inner class, so its row callbacks can reach the activity's adapter and booksInfo.
     * RecyclerViewWrapper supplies the data list and calls the two hooks below.
     */
    public class BookAdapter extends RecyclerViewWrapper<IsbnBookResult.Book> {

        public BookAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
            // layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_collsend_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindViewHolder(final RecyclerView.ViewHolder viewHolder, final IsbnBookResult.Book book) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            loadImage(book.image, holder.image, R.drawable.loading_drawable);

            holder.name.setText(book.name);
            // The watcher of the book this row showed before goes first, so the count set here
            // and later edits reach only this book, which keeps its count from the scan or the user.
            holder.num.removeTextChangedListener(holder.watcher);
            holder.num.setText(book.num + "");
            // Rows at positions 0, 5, 10 and so on show the head view; positions 1 to 4 hide it.
            holder.head.setVisibility(holder.getAdapterPosition() % 5 == 0 ? View.VISIBLE : View.GONE);

            // The new watcher is stored in the holder so the next bind of this row can remove it.
            holder.num.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field is skipped, so book.num keeps its last value until a number
                    // is typed.
                    if (!TextUtils.isEmpty(s)) {
                        book.num = Integer.valueOf(s.toString());
                        int count = 0;
                        // Sums num over every book in the adapter; for example, counts 2, 0 and 3
                        // give a total of 5 copies for the summary line.
                        for (IsbnBookResult.Book listed : ConfirmScanResultActivity.this.adapter.getAdapter().getDataList()) {
                            count += listed.num;
                        }
                        Spanned sp = Html.fromHtml("此次收录<font color=\"#7ED321\">" + ConfirmScanResultActivity.this.adapter.getAdapter().getItemCount()
                                + "</font>套图书     共<font color=\"#7ED321\">" + count + "</font>本");
                        booksInfo.setText(sp);
                    }
                }
            });

            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count cannot go below 0. Setting the text fires the watcher, which
                    // refreshes the total.
                    if (book.num == 0) {
                        AppUtils.showToastMessage("图书数量不能小于0");
                        return;
                    }
                    book.num = book.num - 1;
                    holder.num.setText(book.num + "");
                }
            });

            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is capped at 9999. As with minus, the new text passes through the
                    // watcher, which refreshes the total.
                    if (book.num == 9999) {
                        AppUtils.showToastMessage("图书数量已到最大值");
                        return;
                    }
                    book.num = book.num + 1;
                    holder.num.setText(book.num + "");
                }
            });
        }

        /**
         * The constructor binds the row views through the generated binder. watcher holds the
         * TextWatcher currently attached to num.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.view_head)
            View head;

            @Bind(R.id.iv_image)
            ImageView image;

            @Bind(R.id.tv_name)
            TextView name;

            @Bind(R.id.iv_minus)
            ImageView minus;

            @Bind(R.id.et_num)
            EditText num;

            @Bind(R.id.iv_add)
            ImageView add;

            TextWatcher watcher;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
