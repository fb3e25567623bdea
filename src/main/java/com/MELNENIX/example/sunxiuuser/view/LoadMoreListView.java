package com.MELNENIX.example.sunxiuuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的ListView。
 * It adds one footer of its own ("正在加载..."), shown only while a load runs.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener onLoadMoreListener;
	private boolean canLoadMore = true;
	private boolean isLoading = false;
	private TextView tv_loading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The footer text sits in a wrapper, so a hidden text leaves no blank row.
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		tv_loading = new TextView(context);
		tv_loading.setText("正在加载...");
		tv_loading.setTextColor(0xFF999999);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv_loading.setPadding(0, padding, 0, padding);
		tv_loading.setVisibility(View.GONE);
		footer.addView(tv_loading);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	/**
	 * 加载结束，下次滑到底部可再次加载
	 */
	public void onLoadMoreComplete() {
		isLoading = false;
		tv_loading.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only when there are rows of data and the last item is on screen.
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& canLoadMore && !isLoading && onLoadMoreListener != null) {
			isLoading = true;
			tv_loading.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
