/*
 * Wraps a RecyclerView with a paged list. Subclasses supply view holders and binding; the wrapper
 * owns the item list, an inner DataAdapter over it, and a HeaderAndFooterAdapter around that.
 * Paging runs as a loop: setLoadListener asks for page 0 at once, the caller feeds results back
 * through addItems, and the scroll listener asks for the next page when the last page came back
 * full. pageIndex and lastPageSize, updated by every addItems or setItems call, decide whether
 * another page is requested. The footer state, read back from the RecyclerView, keeps a second
 * request from starting while one is loading.
 */
package com.lannezo.robot.app.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.util.recyleview.EndlessScrollListener;
import com.lannezo.robot.app.util.recyleview.HeaderAndFooterAdapter;
import com.lannezo.robot.app.util.recyleview.HeaderSpanSizeLookup;
import com.lannezo.robot.app.util.recyleview.LoadingFooter;
import com.lannezo.robot.app.util.recyleview.RecyclerViewStateUtils;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.core.AppFacade;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 对recyclerView 进行包装
 */

public abstract class RecyclerViewWrapper<T> {

  /**
   * Created only by addFooter, which runs at the next addItems while footerPending is set.
   */
  LoadingFooter footer;
  DataAdapter adapter;
  private HeaderAndFooterAdapter wrapperAdapter;
  protected Context context;
  private RecyclerView recyclerView;
  private RecyclerView.LayoutManager layoutManager;
  /**
   * This same list object is handed to DataAdapter in init, so changes here are changes to the
   * adapter's data.
   */
  private List<T> items = new ArrayList<T>();

  //上一次加载返回的条数
  private int lastPageSize = 0;
  //页码，默认从0开始
  private int pageIndex = 0;
  /**
   * Set by subclasses. The next addItems call adds the constant footer once and then clears the
   * flag.
   */
  protected boolean footerPending = false;
  /**
   * Built once at construction from the robot name in the app preferences.
   */
  String footerText = String.format("在%s上读过的书会自动加到书架", AppFacade.getPrefs().getRobotName());
  private boolean noMoreData = false;


  /**
   * Out-of-range positions are ignored. No notify call is made here, so the rows on screen change
   * only at a later notify.
   */
  public void removeItem(int position) {
    Logger.e("RecyclerViewWraper", "content :\u3000" + position);

    if (position < items.size() && position >= 0) {
      items.remove(position);
    }
  }

  protected abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);


  /**
   * 绑定holder
   */
  protected abstract void bindViewHolder(RecyclerView.ViewHolder holder, T item);


  /**
   * Hook that receives the whole list and the row index; it runs after bindViewHolder for each row
   * and is empty by default.
   */
  protected void bindHolderWithList(RecyclerView.ViewHolder holder, List<T> mItems, int itemIndex) {
  }


  public RecyclerViewWrapper(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
    this.context = context;
    this.recyclerView = recyclerView;
    this.layoutManager = layoutManager;
    // init runs from the constructor, so the adapters and the scroll listener are in place before
    // any subclass constructor code runs.
    init();
  }


  public class DataAdapter extends RecyclerView.Adapter {

    protected List<T> data;

    public DataAdapter(List<T> data) {
      this.data = data;
    }

    /**
     * addAll returns false for an empty list, so nothing is notified then. The start position is
     * taken before appending: 20 old items plus 20 new ones insert at position 20 with a count of
     * 20.
     */
    private void appendData(List<T> items) {
      int startPos = data.size();
      if (data.addAll(items)) {
        notifyDataSetChanged();
        notifyItemRangeInserted(startPos, items.size());
      }
    }

    public List<T> getDataList() {
      return data;
    }



    @Override
    public int getItemCount() {
      return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      RecyclerViewWrapper.this.bindViewHolder(holder, data.get(position));
      bindHolderWithList(holder, data, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return RecyclerViewWrapper.this.createViewHolder(parent);
    }

  }

  private void init() {
    adapter = new DataAdapter(items);
    wrapperAdapter = new HeaderAndFooterAdapter(adapter);
    recyclerView.setAdapter(wrapperAdapter);
    // A grid layout gets a span lookup built from the wrapping adapter and the span count, set
    // before the manager is attached.
    if (this.layoutManager instanceof GridLayoutManager) {
      GridLayoutManager temp = (GridLayoutManager) this.layoutManager;
      temp.setSpanSizeLookup(new HeaderSpanSizeLookup(((HeaderAndFooterAdapter) recyclerView.getAdapter()), temp.getSpanCount()));
    }
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addOnScrollListener(scrollListener);
  }

  /**
   * The footer starts in the Constant state showing footerText, which isFooterConstant checks
   * later.
   */
  private void addFooter() {
    footer = new LoadingFooter(context);
    footer.setState(LoadingFooter.State.Constant);
    footer.getLoadingText().setText(footerText);
    wrapperAdapter.addFooterView(footer);
  }

  private boolean isFooterConstant() {
    LoadingFooter.State footerState = RecyclerViewStateUtils.getFooterState(recyclerView);
    Logger.e("RecyclerViewWraper", "isFooterConstant: " + footerState.name());
    return footerState == LoadingFooter.State.Constant;
  }

  private EndlessScrollListener scrollListener = new EndlessScrollListener() {

    @Override
    public void onLoadNextPage(View currentView) {
      super.onLoadNextPage(currentView);
      Logger.e("RecyclerViewWraper", "onLoadNextPage: ");

      // A request is already in flight; returning here keeps one scroll from firing a duplicate
      // load.
      if (RecyclerViewStateUtils.getFooterState(recyclerView) == LoadingFooter.State.Loading) {
        Logger.e("@PageLoader", "the state is Loading, just wait..");
        return;
      }
      // A page of 20 means more may exist, and 21 is also accepted right after the first page.
      // Example: a first addItems with 20 items gives lastPageSize 20 and pageIndex 1, so reaching
      // the end calls onLoadMore(20, 1). A page of 15 shows the no-more-data toast instead.
      if (lastPageSize == 20 || (pageIndex == 1 && lastPageSize == 21)) {
        //设置状态为正在加载更多
        RecyclerViewStateUtils.setFooterViewState(context, recyclerView, 20, LoadingFooter.State.Loading, null);

        if (loadListener != null) {
          Logger.e("RecyclerViewWraper", "" + loadListener);
          //调用下一页方法
          loadListener.onLoadMore(20, pageIndex);
        } else {
          // With no listener, the footer goes straight to TheEnd so the Loading state does not
          // stay set.
          RecyclerViewStateUtils.setFooterViewState(context, recyclerView, 20, LoadingFooter.State.TheEnd, null);
        }
      } else {
        if (!noMoreData) {
          AppUtils.showToastText("没有更多数据了");
        }
      }
    }
  };

  /**
   * 只有在还没有头部或传入的就是当前头部时才添加
   */
  public void addHeaderView(View v) {
    if (v != null) {
      Logger.e("setHeaderView", v.getParent() + "");
    }

    if (v != null && v.getParent() == null) {
      // Only one header is kept. A view is added when there is no header yet, or when it equals
      // the current header.
      if (wrapperAdapter.getHeaderViewsCount() == 0 || wrapperAdapter.getHeaderView().equals(v)) {
        wrapperAdapter.addHeaderView(v);
      }
    } else {
      Logger.i("setHeaderView", "headerview  is null or headerview is already has a parent ...");
    }
  }


  /**
   * 分页加载的回调接口
   */
  public interface PageLoadListener {

    void onLoadMore(int pageSize, int pageIndex);

  }


  private PageLoadListener loadListener;

  public void setLoadListener(PageLoadListener loadListener) {
    this.loadListener = loadListener;
    // The first page is requested right away with the current pageIndex, so the listener passed in
    // must not be null.
    loadListener.onLoadMore(20, pageIndex);
  }

  protected void loadImage(String url, ImageView imageView, int holderId) {

    Logger.e("img", "url:" + url);
    // Appends a fixed query suffix to the URL and draws the image with corner radius 5 and margin
    // 0; holderId shows until the image loads.
    Glide.with(context).load(url + "?imageView2/0/w/120")
        .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 5, 0))
        .placeholder(holderId)
        .into(imageView);
  }


  /**
   * 添加加载后的数据
   */

  public void addItems(List<T> items) {
    addItems(items, false);
  }

  /**
   * clearOld empties the list first, but pageIndex keeps counting; only clearItems resets it to 0.
   */
  public void addItems(List<T> items, boolean clearOld) {
    if (clearOld) {
      this.items.clear();
      adapter.notifyDataSetChanged();
    }
    adapter.appendData(items);
    if (footerPending) {
      footerPending = false;
      addFooter();
    }
    //设置状态为正常结束
    if (!isFooterConstant()) {
      RecyclerViewStateUtils.setFooterState(recyclerView, LoadingFooter.State.Normal);
    }
    // Records the size of this batch, not the total, for the next-page check.
    lastPageSize = items.size();
    pageIndex++;
  }

  public boolean hasLoadListener() {
    return loadListener != null;
  }

  public void clearItems() {
    items.clear();
    // lastPageSize is not reset here, so the next-page check still sees the previous batch size
    // until new items arrive.
    pageIndex = 0;
    wrapperAdapter.notifyDataSetChanged();
  }

  public void addFooterView(View v) {
    if (v != null) {
      Logger.e("setHeaderView", v.getParent() + "");
    }

    // Unlike addHeaderView, this allows any number of footers.
    if (v != null && v.getParent() == null) {
      wrapperAdapter.addFooterView(v);
    } else {
      Logger.i("setHeaderView", "headerview  is null or headerview is already has a parent ...");
    }
  }

  public void setItems(List<T> items) {

    setItems(items, false);
  }

  /**
   * Appends like addItems, then removes the current footer and header views and skips the
   * footer-state update; pageIndex still advances.
   */
  public void setItems(List<T> items, boolean clearOld) {

    if (clearOld) {
      this.items.clear();
      adapter.notifyDataSetChanged();
    }
    adapter.appendData(items);
    wrapperAdapter.removeView(wrapperAdapter.getFooterView());
    wrapperAdapter.removeView(wrapperAdapter.getHeaderView());
    lastPageSize = items.size();
    pageIndex++;

  }

  public RecyclerViewWrapper<T>.DataAdapter getAdapter() {
    return adapter;
  }
}
