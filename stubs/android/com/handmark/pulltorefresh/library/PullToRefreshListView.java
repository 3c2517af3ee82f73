// Small working replacement for the PullToRefresh library's PullToRefreshListView: a ListView that
// loads more when pulled down at its top (see PullToRefreshBase), with the two helpers the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener onLastItemVisibleListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean lastVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				boolean last = total > 0 && first + visible >= total;
				if (last && !lastVisible && onLastItemVisibleListener != null)
					onLastItemVisibleListener.onLastItemVisible();
				lastVisible = last;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attrs argument is ignored in this stub, so XML attributes set on this view never
		// reach the inner list, unlike the library, which passes attrs to the ListView it creates.
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public void disableSelector() {
		getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setTranscriptModeToAlwaysScroll() {
		getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
}
