/*
 * Drives a three-state footer: pull, release, and loading. onInterceptTouchEvent takes over upward
 * drags once the wrapped list is at its bottom. onTouchEvent then scrolls this layout by half the
 * finger distance, and the state flips at the footer's height. Releasing past that height or
 * clicking the footer moves to loading and calls the listener. Until onFooterRefreshComplete is
 * called, the view stays in loading and ignores drags and further clicks.
 */
package com.allalia.mobile.btb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上拉加载更多：包住一个AdapterView(如GridView)的纵向LinearLayout，底部加一个footer。
 * 列表到底后继续上拉，超过footer高度松手(或点击footer)即回调onFooterRefresh，
 * 加载完后调用onFooterRefreshComplete收起footer。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private final TextView mFooterView;
	private final int mFooterHeight;
	private final int mTouchSlop;
	private AdapterView<?> mAdapterView;
	private float mDownY;
	/**
	 * Every change goes through setState, so the footer text always matches the state.
	 */
	private int mState = PULL_TO_REFRESH;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp; at density 2 this is 100 px, which needs 200 px of finger travel because the
		// content follows half the distance.
		mFooterHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerRefreshing();
			}
		});
		setState(PULL_TO_REFRESH);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If several AdapterViews are children, the last one found is used. With none, isAtBottom
		// stays false and no pull starts. The footer is added after this scan, so it is always the
		// last child.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		// Laid out below the list, out of sight until the content is scrolled up.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	/** True when the list is empty or its last item is fully shown. */
	private boolean isAtBottom() {
		if (mAdapterView == null) {
			return false;
		}
		int count = mAdapterView.getChildCount();
		// An empty list counts as the bottom, so its first page can still be pulled in.
		if (mAdapterView.getCount() == 0 || count == 0) {
			return true;
		}
		// The last item must be the last one visible and fully above the bottom padding.
		return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& mAdapterView.getChildAt(count - 1).getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only upward moves beyond the slop, and not while loading. The down point
			// saved here is what onTouchEvent measures from, since it never sees that down.
			return mState != REFRESHING && mDownY - e.getY() > mTouchSlop && isAtBottom();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mState == REFRESHING) {
			// Returning false while loading leaves the touch unconsumed, so a drag cannot move the
			// footer.
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			// Consuming the down makes this view receive the rest of a gesture that no child took.
			return true;
		case MotionEvent.ACTION_MOVE:
			// The content follows half the finger distance, at most twice the footer height.
			int dy = (int) (mDownY - e.getY()) / 2;
			// A downward drag or a list that is no longer at its bottom snaps the scroll back to
			// 0.
			scrollTo(0, dy > 0 && isAtBottom() ? Math.min(dy, mFooterHeight * 2) : 0);
			setState(getScrollY() >= mFooterHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is treated like a release, so a gesture taken away past the threshold still
			// starts a load.
			if (mState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * The guard stops a footer click during loading from calling the listener twice. Scrolling by
	 * the footer height shows the footer in full.
	 */
	private void footerRefreshing() {
		if (mState == REFRESHING) {
			return;
		}
		setState(REFRESHING);
		scrollTo(0, mFooterHeight);
		if (mOnFooterRefreshListener != null) {
			// The state is already loading when the listener runs, so a synchronous call to
			// onFooterRefreshComplete from inside it resets the view properly.
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** Hides the footer again after a load. */
	public void onFooterRefreshComplete() {
		// Resets the view whatever the current state, so calling it with no load running only
		// scrolls back to 0.
		scrollTo(0, 0);
		setState(PULL_TO_REFRESH);
	}

	private void setState(int state) {
		mState = state;
		mFooterView.setText(state == REFRESHING ? "正在加载..." : state == RELEASE_TO_REFRESH ? "松开加载更多" : "上拉加载更多");
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
