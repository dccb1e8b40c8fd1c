/*
 * Stub pull-to-refresh list: a refresh fires only when a touch that went down with the first row
 * visible lifts more than 80 dp lower, and not again until onRefreshComplete().
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh list view: a ListView with a header row. Pulling the list
 * down from its top calls onRefresh, and the header shows that it refreshes until
 * onRefreshComplete().
 */
public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private final TextView header;
	private final float pullDistance;
	private float downY = -1;
	private boolean refreshing;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setId(R.id.pull_to_refresh_text);
		header.setGravity(Gravity.CENTER);
		header.setText("جار التحديث ...");
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		pullDistance = 80 * getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0 && !refreshing
				&& event.getY() - downY > pullDistance && onRefreshListener != null) {
			refreshing = true;
			header.setVisibility(View.VISIBLE);
			onRefreshListener.onRefresh();
		}
		return super.onTouchEvent(event);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}
}
