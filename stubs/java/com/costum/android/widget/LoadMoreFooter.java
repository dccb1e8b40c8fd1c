package com.costum.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Part of the stand-in list views: the footer row whose progress bar shows while more items
 * load. It asks for more once when the list is scrolled to its end, and again only after
 * complete().
 */
class LoadMoreFooter implements AbsListView.OnScrollListener {
	Runnable onLoadMore;
	private boolean loading;
	private final ProgressBar progressBar;

	LoadMoreFooter(ListView list, Context context) {
		progressBar = new ProgressBar(context);
		progressBar.setId(R.id.load_more_progressBar);
		progressBar.setVisibility(View.GONE);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footer.addView(progressBar);
		list.addFooterView(footer, null, false);
		list.setOnScrollListener(this);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A list that fits on the screen has no end to scroll to.
		if (onLoadMore != null && !loading && visibleItemCount < totalItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			progressBar.setVisibility(View.VISIBLE);
			onLoadMore.run();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	void complete() {
		loading = false;
		progressBar.setVisibility(View.GONE);
	}
}
