/*
 * Shows the user's books as a three-column grid split into two tabs, with a title bar whose right
 * icon opens a popup menu. onCreateView binds the views and runs initViews, which selects tab type
 * 1 and builds the grid wrapper; onResume relies on that wrapper already existing.
 * Pull-to-refresh, resume, tab clicks and the wrapper's paging listener all load through
 * loadBooks. On success, loadBooks hands the page to the wrapper, updates the title count and
 * switches between the grid and the empty frame.
 */
package com.lannezo.huiduorg.mainfragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.common.log.Logger;
import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseFragment;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.huiduorg.collsend.ContinutyScanActivity;
import com.lannezo.huiduorg.util.scanview.PopupUtil;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;

import java.util.ArrayList;

public class BookShelfFragment extends BaseFragment {
    private static final String TAG = BookShelfFragment.class.getSimpleName();

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.support_book)
    TextView supportBtn;
    @Bind(R.id.no_books)
    FrameLayout noBooks;
    @Bind(R.id.un_support_book)
    TextView unSupportBtn;
    @Bind(R.id.rv_cartoon_grid)
    RecyclerView rvCartoonGrid;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.iv_right)
    ImageView right;
    @Bind(R.id.ll_book_shelf_tab)
    LinearLayout head;
    @Bind(R.id.sw_cartoon_grid)
    SwipeRefreshLayout swCartoonGrid;


    /**
     * Page size of a tab's first load, on a refresh or a tab switch.
     */
    int pageSize = 20;
    private CartoonManager cartoonManager;
    private MyRecyclerViewWraper recyclerWrapper;

    PopupWindow popupWindow;

    //0：不支持的书
    //1：支持的书
    public Integer tabType = -1;//-1表示尚未初始化。


    /**
     * Must run after ButterKnife.bind, since it dereferences every bound view; it also creates
     * cartoonManager and recyclerWrapper, which every later load uses.
     */
    private void initViews() {
        //默认加载支持的书
        tabType = 1;
        ivBack.setVisibility(View.GONE);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.more);
        tvTitle.setText("书架");

        selectedTabDrawable = getActivity().getResources().getDrawable(R.drawable.book_shlef_select_tab);
        normalTabDrawable = getActivity().getResources().getDrawable(R.drawable.book_shlef_normal_tab);

        // setCompoundDrawables draws with the drawable's current bounds, so without these calls
        // the tab underline would have zero size and not show.
        selectedTabDrawable.setBounds(0, 0, selectedTabDrawable.getMinimumWidth(), selectedTabDrawable.getMinimumHeight()); // 设置边界
        normalTabDrawable.setBounds(0, 0, normalTabDrawable.getMinimumWidth(), normalTabDrawable.getMinimumHeight()); // 设置边界

        supportBtn.setCompoundDrawables(null, null, null, selectedTabDrawable);//只放底部
        supportBtn.setTextColor(getResources().getColor(R.color.tag_black));

        unSupportBtn.setCompoundDrawables(null, null, null, normalTabDrawable);//只放底部
        unSupportBtn.setTextColor(getResources().getColor(R.color.normal_black));

        cartoonManager = CartoonManager.getInstance(getContext());
        recyclerWrapper = new MyRecyclerViewWraper(getActivity(), rvCartoonGrid, new GridLayoutManager(getContext(), 3));

        swCartoonGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    /**
     * Clears the list first so the reply for offset 0 fills an empty grid; setRefreshing(true)
     * shows the spinner even when called from onResume rather than by a pull gesture.
     */
    public void refresh() {
        recyclerWrapper.clearItems();
        swCartoonGrid.setRefreshing(true);
        loadBooks(tabType, pageSize, 0);
    }


    /**
     * The arguments reach getMyBook in the order offset, count, the reverse of this method's
     * parameters. The progress dialog opened here is dismissed in both callbacks.
     */
    public void loadBooks(Integer tabType, int count, int offset) {
        DialogHelper.getInstance().show(getContext(), false);
        cartoonManager.getMyBook(tabType, offset, count, new AppFacade.TypedTaskCallback<Request, Response<MyBookResult>>() {
            @Override
            public void taskOk(String tag, Request request, Response<MyBookResult> response) {
                swCartoonGrid.setRefreshing(false);
                swCartoonGrid.setVisibility(View.VISIBLE);
                noBooks.setVisibility(View.GONE);
                DialogHelper.getInstance().dismiss();

                // On a failed response setItems is skipped, so the list keeps its contents and
                // only the title is reset.
                if (response.isSuccess()) {


                    recyclerWrapper.setItems(response.result.booklist);

                    // Example: booknum 7 gives the title "书架(7本 )"; zero falls back to the plain
                    // title.
                    if (response.result.booknum != 0) {
                        tvTitle.setText("书架(" + response.result.booknum + "本 )");
                    } else {
                        tvTitle.setText("书架");
                    }

                } else {
                    tvTitle.setText("书架");
                }
                // Overrides the visibility set at the top of taskOk: zero items in the adapter
                // hides the grid and shows the no_books frame, otherwise the reverse.
                swCartoonGrid.setVisibility(recyclerWrapper.getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
                noBooks.setVisibility(recyclerWrapper.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            // A failed request only stops the spinner and closes the dialog; list, title and
            // visibility keep their previous state.
            @Override
            public void taskFail(String tag, Request request, int error, Object exception) {
                swCartoonGrid.setRefreshing(false);
                DialogHelper.getInstance().dismiss();
            }

        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_shelf, container, false);
        ButterKnife.bind(this, view);
        initViews();

        return view;
    }


    /**
     * On the first resume the wrapper has no load listener yet, so one is installed and refresh is
     * not called; every later resume reloads the current tab from offset 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!recyclerWrapper.hasLoadListener()) {
            recyclerWrapper.setLoadListener(new RecyclerViewWrapper.PageLoadListener() {
                // The wrapper supplies count and offset for the next page, while tabType is read
                // at call time, so paging follows the tab currently selected.
                @Override
                public void onLoadMore(int count, int offset) {
                    swCartoonGrid.setRefreshing(true);
                    loadBooks(tabType, count, offset);
                }
            });
        } else {
            refresh();
        }
    }



    /**
     * Restyles the tabs so the clicked one gets the selected underline and darker colour, then
     * reloads only if the tab type changed; unlike refresh, no swipe spinner is shown.
     */
    @OnClick({R.id.un_support_book, R.id.support_book})
    public void refrashView(View view) {

        int nowTabType = 0;
        switch (view.getId()) {
            case R.id.support_book:
                supportBtn.setCompoundDrawables(null, null, null, selectedTabDrawable);//只放底部
                supportBtn.setTextColor(getResources().getColor(R.color.tag_black));
                unSupportBtn.setCompoundDrawables(null, null, null, normalTabDrawable);//只放底部
                unSupportBtn.setTextColor(getResources().getColor(R.color.normal_black));
                nowTabType = 1;
                break;
            case R.id.un_support_book:
                supportBtn.setCompoundDrawables(null, null, null, normalTabDrawable);//只放底部
                supportBtn.setTextColor(getResources().getColor(R.color.normal_black));
                unSupportBtn.setCompoundDrawables(null, null, null, selectedTabDrawable);//只放底部
                unSupportBtn.setTextColor(getResources().getColor(R.color.tag_black));
                nowTabType = 0;
                break;
        }
        // tabType is an Integer and nowTabType an int, so this compares numeric values after
        // unboxing; a second click on the active tab stops here after the restyle, with no reload.
        if (tabType == nowTabType) {
            Logger.log(TAG, "反复点击了一个");
            return;
        }
        // tabType is read again by refresh and the paging listener, so storing it before the load
        // keeps later refreshes and pages on this tab.
        tabType = nowTabType;
        recyclerWrapper.clearItems();
        loadBooks(nowTabType, pageSize, 0);

    }

    @OnClick(R.id.iv_right)
    public void right(View v) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(R.id.coll_type);
        ids.add(R.id.send_type);
        // The returned window is stored in popupWindow because the listener runs later and needs
        // it to close the popup before launching ContinutyScanActivity.
        popupWindow = PopupUtil.showPopup(
                v,
                getActivity(),
                R.layout.item_send_coll_pop,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                        switch (v.getId()) {
                            case R.id.coll_type:
                                ContinutyScanActivity.launch(getActivity(), true, 1002);
                                break;
                            case R.id.send_type:
                                ContinutyScanActivity.launch(getActivity(), false, 1002);
                                break;
                        }

                    }
                },
                null,
                ids,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);


    }

    Drawable selectedTabDrawable;
    Drawable normalTabDrawable;


    public class MyRecyclerViewWraper extends RecyclerViewWrapper<MyBookResult.Book> {
        public MyRecyclerViewWraper(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
            footerPending = true;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_shelf, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder h, MyBookResult.Book book) {
            ViewHolder vh = (ViewHolder) h;
            loadImage(book.image, vh.imageView, R.drawable.loading_drawable);
            vh.bookName.setText(book.name);
            // Appending "" makes the argument a String, so setText shows the value as text rather
            // than resolving a number through the int overload as a resource id.
            vh.bookNum.setText(book.num + "");
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.iv_img_item)
            ImageView imageView;
            @Bind(R.id.tv_book_num)
            TextView bookNum;
            @Bind(R.id.tv_name_item)
            TextView bookName;

            /**
             * ButterKnife.bind runs the generated holder binder, so the three view fields are set
             * as soon as the holder is created.
             */
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

    }
}
