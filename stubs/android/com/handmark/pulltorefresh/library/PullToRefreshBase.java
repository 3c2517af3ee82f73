// Small working replacement for the PullToRefresh library's PullToRefreshBase (the served library
// lacks methods the app calls): a vertical layout with a header label above a refreshable view.
// Pulling the view down while it shows its top, with pulling enabled, shows the header and calls
// the OnRefreshListener once until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The header shown while refreshing; its label says when the list was last updated. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			header.setText(label);
		}
	}

	private final TextView header;
	private final T refreshableView;
	private final int pullDistance;
	private OnRefreshListener<T> onRefreshListener;
	private boolean pullEnabled = true;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setVisibility(View.GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at its top. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		pullEnabled = enable;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return handlePull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handlePull(event);
		return true;
	}

	private boolean handlePull(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = pullEnabled && !refreshing && isReadyForPull() ? event.getY() : -1;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Fires once the move passes three touch slops, not on release as the library does.
			if (downY >= 0 && event.getY() - downY > pullDistance) {
				downY = -1;
				refreshing = true;
				header.setVisibility(View.VISIBLE);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh(this);
				return true;
			}
			return false;
		default:
			downY = -1;
			return false;
		}
	}
}
