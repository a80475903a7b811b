package com.lannezo.robot.app.util.recyleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadNextPage when the list is scrolled down to its last item (linear and grid layouts).
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (dy <= 0 || !(layoutManager instanceof LinearLayoutManager)) {
      return;
    }
    int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    if (layoutManager.getItemCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1) {
      onLoadNextPage(recyclerView);
    }
  }

  /**
   * The end of the list was reached; view is the RecyclerView.
   */
  public void onLoadNextPage(View view) {
  }
}
