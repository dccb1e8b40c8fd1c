package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the load-more list view: a ListView with a footer row that calls onLoadMore once
 * when the list is scrolled to its end, until onLoadMoreComplete().
 */
public class LoadMoreListView extends ListView {
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final LoadMoreFooter footer;

	public LoadMoreListView(Context context, AttributeSet attrs) {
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
