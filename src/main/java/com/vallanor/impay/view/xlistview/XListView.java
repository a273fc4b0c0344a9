package com.vallanor.impay.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

/**
 * A ListView that loads its rows page by page: a pull down at the top (when enabled) asks the
 * listener to refresh, the footer (when enabled) asks it for the next page, and the caller tells it
 * how many rows exist in all so that the footer says whether more remain.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far, in pixels, a pull down from the top must go to refresh. */
	private static final int PULL_DISTANCE = 100;

	private IXListViewListener listener;
	private View header, headerProgress, footer, footerProgress;
	private TextView headerHint, footerHint;
	private boolean pullRefreshEnable = true, pullLoadEnable = true, refreshing, loading;
	private int totalDataCount = Integer.MAX_VALUE;
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		header.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Shows the header as refreshing and asks the listener for the first page. */
	public void startPullRefresh() {
		refreshing = true;
		header.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText("正在刷新…");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing || listener == null) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText("正在加载…");
		listener.onLoadMore();
	}

	public void setTotalDataCount(int totalDataCount) {
		this.totalDataCount = totalDataCount;
	}

	/** Ends a refresh or a page load and says in the footer whether more rows remain. */
	public void notifyFootViewTextChange() {
		refreshing = false;
		loading = false;
		header.setVisibility(View.GONE);
		footerProgress.setVisibility(View.GONE);
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		footerHint.setText(rows < totalDataCount ? "查看更多" : "没有更多了");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (pullRefreshEnable && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getRawY() - downY > PULL_DISTANCE) {
				startPullRefresh();
			}
			downY = -1;
		}
		return super.onTouchEvent(ev);
	}
}
