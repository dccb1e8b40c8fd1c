package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the pull-and-load list view: the pull-to-refresh list with the load-more footer
 * of LoadMoreListView.
 */
public class PullAndLoadListView extends PullToRefreshListView {
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final LoadMoreFooter footer;

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new LoadMoreFooter(this, context);
	}

	public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
		footer.onLoadMore = listener::onLoadMore;
	}

	public void onLoadMoreComplete() {
		footer.complete();
	}
}
