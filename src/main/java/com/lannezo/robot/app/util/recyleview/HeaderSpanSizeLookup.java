package com.lannezo.robot.app.util.recyleview;

import android.support.v7.widget.GridLayoutManager;

/**
 * Lets header and footer views of a HeaderAndFooterAdapter take a whole row of a grid.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

  private final HeaderAndFooterAdapter adapter;
  private final int spanCount;

  public HeaderSpanSizeLookup(HeaderAndFooterAdapter adapter, int spanCount) {
    this.adapter = adapter;
    this.spanCount = spanCount;
  }

  @Override
  public int getSpanSize(int position) {
    return adapter.isHeader(position) || adapter.isFooter(position) ? spanCount : 1;
  }
}
