/*
 * Lays out a refresh header above a ListView inside a FrameLayout and drives pull-to-refresh plus
 * footer-based load-more. Touch events enter dispatchTouchEvent and pass through a
 * GestureDetector, whose onScroll calls move() to shift the header and the list together. On
 * release, the header is either animated back to hidden or to the top edge, where onRefresh()
 * notifies the OnRefreshListioner. FlingRunnable performs those animations by feeding Scroller
 * steps back into move(). mPading, MAX_LENGHT and mState are shared by layout, touch and animation
 * code, and callers end each cycle with onRefreshComplete() or onLoadMoreComplete().
 */
package com.allalia.mobile.btb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.StringUtils;
import com.allalia.mobile.btb.utils.UtilsCommon;
import com.allalia.mobile.btb.utils.YLog;

/**
 * 下拉更新view
 * 
 */
public class KDPullDownListView extends FrameLayout implements
		OnGestureListener, Animation.AnimationListener {
	/**
	 * 状态-刷新
	 */
	public static final int STATE_REFRESH = 1;

	/**
	 * 状态-关闭
	 */
	public static final int SCROLL_TO_CLOSE = 2;

	/**
	 * 状态-更新
	 */
	public static final int SCROLL_TO_REFRESH = 3;

	/**
	 * 刷新headerview，最大高度
	 */
	public int MAX_LENGHT = 0;

	/**
	 * 比例
	 */
	public static final double SCALE = 0.9;

	/**
	 * 被触摸控件
	 */
	public ListView mListView;

	/**
	 * 是否处于刷新状态
	 */
	public boolean isRefreshing = false;

	/**
	 * 是否可以自动加载下一页
	 */
	private boolean isAutoLoadMore = true;

	/**
	 * 是否有下一页
	 */
	private boolean hasMore = true;

	/**
	 * 是否在listview底部
	 */
	private boolean isEnd = true;

	private boolean listviewDoScroll = false;

	/**
	 * 是否正在首次加载
	 * 
	 */
	private boolean isFirstLoading = false;
	/** 刷新头部视图 */
	private LinearLayout mFirstChild;
	/** 箭头与进度条容器 */
	private FrameLayout mUpdateContent;
	/** 刷新text */
	private TextView mTitle;
	/** 箭头img */
	private ImageView mArrow;
	/** 刷新progress */
	private ProgressBar mProgressBar;
	/** 刷新progress 2 */
	private ProgressBar mProgressBar2;
	/** 刷新progress for history */
	private ProgressBar mProgressHistoryBar2;
	/** foot */
	private TextView more;
	private TextView moreHistory;
	/** header */
	private LinearLayout header;
	
	/**
	 * Caller-supplied view placed into header when the list has no data rows; while it is null the
	 * empty header stays blank.
	 */
	private View emptyHeaderView;

	/** 动画-向上移动 */
	private Animation mAnimationUp;
	/** 动画-向下移动 */
	private Animation mAnimationDown;
	/** {@link OnRefreshListioner} */
	private OnRefreshListioner mRefreshListioner;

	/**
	 * Single footer kept on the list for its whole life; its content is swapped between nothing,
	 * foot and foot_history instead of adding or removing list footers.
	 */
	private LinearLayout footer_layout;
	private LinearLayout foot;
	private LinearLayout foot_history;

	/** 当前刷新状态 */
	private int mState;
	/** 滚动的目标位置 */
	private int mDestPading;
	/** 当前确定遮盖层位置 */
	private int mPading;
	/** 当前上次遮盖层位置 */
	private int mLastTop;
	/** 刷新标题控制 */
	private int mTitleText;

	/** 触摸手势grestureDetector */
	private GestureDetector mDetector;

	/** 动画执行类 */
	private FlingRunnable mFlinger;
	/** 触摸Y */
	private float lastY;
	/** 释放更新 */
	private String releasetorefresh;
	private String pulldowntorefresh;
	private String last_refreshed_date;
	private String loading;

	/**
	 * {@link ListView}的监听，用来显示更多
	 */
	private AbsListView.OnScrollListener mPullOnScrollListener;
	/**
	 * Close and refresh animation durations in milliseconds, passed to the Scroller.
	 */
	private static final int CLOSEDELAY = 300;

	private static final int REFRESHDELAY = 300;

	/** 长按检测是否已取消 */
	private boolean mPendingRemoved = false;

	/**
	 * Set once a long-press cancel has been sent; dispatchTouchEvent() then ignores every non-DOWN
	 * event until the next press.
	 */
	private boolean mLongPressing;

	private Rect r = new Rect();

	/** 长按检测 */
	private CheckForLongPress mPendingCheckForLongPress = new CheckForLongPress();
	/** 长按时取消触摸事件 */
	private CheckForLongPress2 mPendingCheckForLongPress2 = new CheckForLongPress2();
	/** 点住 */
	private MotionEvent downEvent;
	View view;

	/**
	 * From the useempty attribute; when false no header container is added to the list and
	 * updateCommon() never shows the empty view.
	 */
	private boolean useempty = true;

	/**
	 * Makes only the first simulateScrollToUpdate() call use a zero distance.
	 */
	private boolean hasCallRefresh = false;

	/**
	 * Background color from android:background, or -1 when none was given; it decides the view,
	 * footer and divider colors.
	 */
	private int bgColor = -1;
	/**
	 * True while foot_history is the footer in use; it picks which progress bar and text
	 * onLoadMore() and onRefreshComplete() touch.
	 */
	private boolean isShowHistoryMore = false;
	String TAG = "KDPullDownListView";

	/**
	 * Set by the auto-load scroll listener and cleared only by onLoadMoreComplete(), so auto-load
	 * starts one page at a time.
	 */
	boolean isLoading;
	/**
	 * Reads useempty with no namespace and android:background before init(), because init() and
	 * addRefreshBar() branch on bgColor; -1 as an ARGB int is also opaque white, so a white
	 * background takes the same path as none.
	 */
	@SuppressLint("ResourceAsColor")
	public KDPullDownListView(Context context, AttributeSet att) {
		super(context, att);
		useempty = att.getAttributeBooleanValue(null, "useempty", true);
		mDetector = new GestureDetector(this);
		mFlinger = new FlingRunnable();
		int[] bgAttr = new int[] {
				android.R.attr.background
		};
		TypedArray a = context.obtainStyledAttributes(att, bgAttr);
		bgColor = a.getColor(0, -1);
		a.recycle();
		// init() must run before addRefreshBar(), which sets the title from the string init()
		// loads and adds the header as child 0 ahead of the XML children.
		init();
		addRefreshBar();

	}
	/**
	 * Code-only constructor: bgColor stays -1 and useempty stays true, so the default gray
	 * background and white footers apply.
	 */
	public KDPullDownListView(Context context) {
		super(context);
		mDetector = new GestureDetector(context, this);
		mFlinger = new FlingRunnable();
		init();
		addRefreshBar();
	}

	/**
	 * The inflated bar becomes child 0, the one move() and onLayout() treat as mFirstChild; an
	 * arrow and a progress bar are stacked centered in its iv_content frame so updateView() and
	 * onRefresh() can swap between them.
	 */
	@SuppressLint("NewApi")
	private void addRefreshBar() {
		mAnimationUp = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_up);

		mAnimationUp.setAnimationListener(this);
		mAnimationDown = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_down);
		mAnimationDown.setAnimationListener(this);
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.pull_down_list_view_refresh_bar, null);

		addView(view);
		{
			mFirstChild = (LinearLayout) view;
			mUpdateContent = (FrameLayout) getChildAt(0).findViewById(
					R.id.iv_content);
			mArrow = new ImageView(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					UtilsCommon.dip2px(getContext(), 13.0f),
					LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mArrow.setScaleType(ScaleType.FIT_CENTER);
			mArrow.setLayoutParams(params);
			mArrow.setImageResource(R.drawable.refresh_header_arrow_down);
			mUpdateContent.addView(mArrow);

			params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mProgressBar = new ProgressBar(getContext());
			mProgressBar.setIndeterminate(false);
			mProgressBar.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.image_progress));
			int padding = getResources().getDimensionPixelSize(
					R.dimen.updatebar_padding);
			
			mProgressBar.setPadding(padding, padding, padding, padding);
			mProgressBar.setLayoutParams(params);
			mUpdateContent.addView(mProgressBar);
			mTitle = (TextView) findViewById(R.id.tv_title);
			mTitle.setText(last_refreshed_date);
		}
		// A transparent background (0) hides the header divider and any other given color shows
		// it; with no background the layout's own visibility stays.
		if (bgColor != -1) {
			if (bgColor == 0) {
				mFirstChild.findViewById(R.id.header_line).setVisibility(View.GONE);
			} else {
				mFirstChild.findViewById(R.id.header_line).setVisibility(View.VISIBLE);
			}
		}
	}


	public void setGone() {
		mTitle.setVisibility(View.GONE);
		mUpdateContent.setVisibility(View.GONE);
	}

	public void setTitleGone() {
		mTitle.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1 holds the list because the constructor already added the header at index 0, so
		// the ListView must be the first child declared in XML.
		mListView = (ListView) getChildAt(1);

		footer_layout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.pull_down_list_view_empty_layout, null);

		foot = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.pull_down_list_view_ref2, null);
		foot_history = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.pull_down_list_view_history, null);
		if (bgColor != -1) {
			foot.setBackgroundColor(bgColor);
			foot_history.setBackgroundColor(bgColor);
		} else {
			foot.setBackgroundColor(Color.WHITE);
			foot_history.setBackgroundColor(Color.WHITE);

		}
		more = (TextView) foot.findViewById(R.id.ref);
		mProgressBar2 = (ProgressBar) foot.findViewById(R.id.refbar);
		mProgressBar2.setVisibility(View.GONE);

		moreHistory = (TextView) foot_history.findViewById(R.id.history);
		mProgressHistoryBar2 = (ProgressBar) foot_history
				.findViewById(R.id.ref_history_bar);
		mProgressHistoryBar2.setVisibility(View.GONE);

		// The header container reuses the empty layout and is filled by addEmptyHeaderView(); when
		// useempty is false, header stays null.
		if (useempty) {
			header = (LinearLayout) LayoutInflater.from(getContext()).inflate(
					R.layout.pull_down_list_view_empty_layout, null);
			mListView.addHeaderView(header);
		}

		mListView.addFooterView(footer_layout);

		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadMore();
			}
		});
		foot_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadMore();
			}
		});
		// Forwards every callback to the listener from setOnScrollListener(), then runs auto-load;
		// setAutoLoadMore() replaces this listener.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				YLog.d(this, "onScrollStateChanged 1");
				if (mPullOnScrollListener != null) {
					mPullOnScrollListener.onScrollStateChanged(view,
							scrollState);
				}
				// Loads the next page once scrolling stops near the end; isLoading blocks repeats
				// until onLoadMoreComplete() clears it.
				if (isEnd && scrollState == SCROLL_STATE_IDLE && hasMore
						&& isAutoLoadMore && !isLoading) {
					YLog.d(this, "onScrollStateChanged 2");
					isLoading = true;
					onLoadMore();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				YLog.d(this, "onScroll 1");
				if (mPullOnScrollListener != null) {
					mPullOnScrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
				if (isAutoLoadMore) {
					// totalItemCount includes header and footer views and the end counts as
					// reached one item early: first 10, visible 8, total 19 gives 18 >= 18.
					if ((firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
						isEnd = true;
					} else {
						isEnd = false;
					}
				}
			}
		});
	}
	
	public void setEmptyHeaderView(View v){
		emptyHeaderView = v;
	}
	
	/**
	 * Clearing the container first keeps at most one child in it however often this runs.
	 */
	public void addEmptyHeaderView(){
		header.removeAllViews();
		if(null != emptyHeaderView){
			header.addView(emptyHeaderView);
		}
	}
	
	public void removeEmptyHeaderView(){
		if(null != emptyHeaderView){
			header.removeView(emptyHeaderView);
		}
	}


	/**
	 * Empties the footer slot and the children of both footer views, so foot and foot_history show
	 * nothing even if put back later.
	 */
	public void removeEmptyFooterView() {
		if (null != foot) {
			foot.removeAllViews();
		}
		if (null != footer_layout) {
			footer_layout.removeAllViews();
		}

		if (null != foot_history) {
			foot_history.removeAllViews();
		}
	}

	/**
	 * mPading and mLastTop start at -MAX_LENGHT so the first onLayout() places the header fully
	 * above the top edge; detector long press is off because this view runs its own long-press
	 * timers.
	 */
	private void init() {
		MAX_LENGHT = getResources().getDimensionPixelSize(
				R.dimen.updatebar_content_height);
		this.setDrawingCacheEnabled(false);
		if (bgColor != -1) {
			setBackgroundColor(bgColor);
		} else {
			setBackgroundColor(Color.parseColor("#E4E4E4"));
		}
		setClipChildren(false);
		mDetector.setIsLongpressEnabled(false);
		mPading = -MAX_LENGHT;
		mLastTop = -MAX_LENGHT;

		pulldowntorefresh = getContext().getText(R.string.drop_dowm).toString();
		releasetorefresh = getContext().getText(R.string.release_update)
				.toString();

		last_refreshed_date = getContext().getText(
				R.string.last_refreshed_date).toString();
		loading = getContext().getText(R.string.loading).toString();
	}

	/**
	 * 移动位置
	 * 
	 * @param mDeltaY
	 *            Y坐标上的移动
	 * @param auto
	 *            是否是自动
	 * @return 是否成功移动
	 */
	private boolean move(float mDeltaY, boolean auto) {
		// The result is false when pushing up a hidden header or pushing it back to the hidden
		// position, which lets dispatchTouchEvent() hand the gesture to the list; otherwise true.
		boolean isKeyEventFin = false;
		// Pushing up while already hidden moves nothing.
		if (mDeltaY > 0 && mFirstChild.getTop() == -MAX_LENGHT) {
			mPading = -MAX_LENGHT;
		} else {
			// 自动
			if (auto) {
				// A step that would leave the header above mDestPading is replaced by the full
				// remaining gap: closing with MAX_LENGHT 60, top -50 and step 15 becomes 10 and
				// stops on -60; a downward step of -1 from -60 toward 0 becomes -60, so the header
				// jumps straight to 0.
				if (mFirstChild.getTop() - mDeltaY < mDestPading) {
					mDeltaY = mFirstChild.getTop() - mDestPading;
				}
				// Header and list move together so the list stays under the header; mPading stores
				// the top so the next onLayout() keeps it.
				mFirstChild.offsetTopAndBottom((int) (-mDeltaY));
				mListView.offsetTopAndBottom((int) (-mDeltaY));
				mPading = mFirstChild.getTop();
				// Reaching 0 during a SCROLL_TO_REFRESH animation starts the refresh once, since
				// onRefresh() switches mState to STATE_REFRESH.
				if (mDestPading == 0
						&& mFirstChild.getTop() == 0 && mState == SCROLL_TO_REFRESH)
					onRefresh();
				invalidate();
				updateView();
				return true;
			}
			// True only while refreshing and not pushing up; pushing up during a refresh takes the
			// free move below.
			if (mState == STATE_REFRESH
					&& (mState != STATE_REFRESH || !(mDeltaY > 0))) {
				// 刷新中只允许向下拉，且头部不超过顶部
				if (mState == STATE_REFRESH && mDeltaY < 0
						&& mFirstChild.getTop() <= 0) {
					// Example: top -10 and a pull of -30 would end at 20, so the pull is cut to
					// -10 and the header stops at 0.
					if (mFirstChild.getTop() - mDeltaY > 0) {
						mDeltaY = mFirstChild.getTop();
					}
					mFirstChild.offsetTopAndBottom((int) (-mDeltaY));
					mListView.offsetTopAndBottom((int) (-mDeltaY));
					mPading = mFirstChild.getTop();
				}
			} else {
				mFirstChild.offsetTopAndBottom((int) (-mDeltaY));
				mListView.offsetTopAndBottom((int) (-mDeltaY));
				mPading = mFirstChild.getTop();
			}
			// Pushing past the hidden position is undone: top -70 with MAX_LENGHT 60 gives a
			// correction of 10.
			if (mDeltaY > 0 && mFirstChild.getTop() <= -MAX_LENGHT) {
				mPading = -MAX_LENGHT;
				mDeltaY = -MAX_LENGHT - mFirstChild.getTop();
				mFirstChild.offsetTopAndBottom((int) (mDeltaY));
				mListView.offsetTopAndBottom((int) (mDeltaY));
				mPading = mFirstChild.getTop();
				updateView();
				invalidate();
			} else {
				updateView();
				invalidate();
				isKeyEventFin = true;
			}
		}
		return isKeyEventFin;
	}

	/**
	 * 更新view
	 */
	private void updateView() {
		// While refreshing the arrow is left alone; otherwise the arrow rotates when the top
		// crosses zero, found by comparing with mLastTop.
		if (mState != STATE_REFRESH) {
			if (mFirstChild.getTop() < 0) {
				mArrow.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				// The up rotation plays only right after the top goes back below zero, and not
				// while closing after a refresh.
				if (mLastTop >= 0 && mState != SCROLL_TO_CLOSE) {
					mArrow.startAnimation(mAnimationUp);
				}
			} else if (mFirstChild.getTop() > 0) {
				mProgressBar.setVisibility(View.INVISIBLE);
				// Restores the pull height that onRefresh() switched to the post-refresh height.
				MAX_LENGHT = getResources().getDimensionPixelSize(
						R.dimen.updatebar_content_height);
				mArrow.setVisibility(View.VISIBLE);
				if (mLastTop <= 0) {
					mArrow.startAnimation(mAnimationDown);
				} 
			} 
		}
		// Stored after every move so the next call and onAnimationEnd() can tell which way the top
		// crossed zero.
		mLastTop = mFirstChild.getTop();
	}

	/**
	 * A header pulled past its full height (top > 0) animates back to 0 and refreshes; anything
	 * less slides back to hidden.
	 */
	private boolean release() {
		boolean isKeyEventFin = false;
		if (listviewDoScroll) {
			listviewDoScroll = false;
			isKeyEventFin = true;
		} else {
			if (mFirstChild.getTop() > 0) {
				scrollToUpdate(false);
			} else {
				scrollToClose();
			}
			invalidate();
		}
		return isKeyEventFin;
	}

	/**
	 * 关闭updateBar
	 */
	private void scrollToClose() {
		// The span is always MAX_LENGHT; once the header reaches -MAX_LENGHT, move() ignores the
		// remaining upward steps.
		mDestPading = -MAX_LENGHT;

		mFlinger.startUsingDistance(MAX_LENGHT, CLOSEDELAY);
	}

	/**
	 * 更新
	 */
	public void scrollToUpdate(boolean load) {
		// SCROLL_TO_REFRESH is set first so move() calls onRefresh() when the top lands on 0; load
		// uses a fixed 50 px span, otherwise the span equals the current top, e.g. top 40 moves
		// the header up 40 px.
		mState = SCROLL_TO_REFRESH;
		mDestPading = 0;
		if (load) {
			mFlinger.startUsingDistance(50, REFRESHDELAY);
		} else {
			mFlinger.startUsingDistance(mFirstChild.getTop(), REFRESHDELAY);
		}
	}

	/**
	 * Unlike scrollToUpdate(), this leaves mState and mDestPading unchanged, so where the header
	 * ends depends on the last target set.
	 */
	public void simulateScrollToUpdate() {
		if (!hasCallRefresh) {
			mFlinger.startUsingDistance(0, REFRESHDELAY);
			hasCallRefresh = true;
		 } else {
			 mFlinger.startUsingDistance(mFirstChild.getTop(), REFRESHDELAY); 
		 }
	}

	/**
	 * Calls the listener's onRefresh() at once without waiting for the animation; since mState
	 * becomes STATE_REFRESH, the animation reaching 0 does not call it again.
	 */
	public void refresh() {
		simulateScrollToUpdate();
		onRefresh();
	}

	/**
	 * 更新
	 */
	private void onRefresh() {
		// Flags are set before notifying the listener so touch handling treats the view as busy;
		// the new MAX_LENGHT takes effect at the next onLayout().
		mState = STATE_REFRESH;
		isRefreshing = true;
		mProgressBar.setVisibility(View.VISIBLE);
		MAX_LENGHT = getResources().getDimensionPixelSize(
				R.dimen.updatebar_content_height_after);
		mArrow.setVisibility(View.INVISIBLE);
		// Only when mTitleText is 1 does the title show the stored last refresh time.
		if (mTitleText == 1) {
			mTitle.setText(SpUtil.getInstance(getContext()).getLastRefreshTime());
		}

		if (null != mRefreshListioner) {
			mRefreshListioner.onRefresh();
		}
	}

	/**
	 * 完成更新
	 * 
	 */
	public void onRefreshComplete() {
		onRefreshComplete(null);
	}
	
	/**
	 * 设置当前刷新时间
	 * 
	 */
	public void setCurrentRefreshDate(String DateTime) {
		if(StringUtils.hasText(DateTime)){
			mTitle.setText(DateTime);
		}
		
	}
	/**
	 * The title changes only when StringUtils.hasText accepts DateTime; updateCommon() then
	 * adjusts the empty header and footer, and the close animation sets mState to -1 when it ends.
	 */
	public void onRefreshComplete(String DateTime) {
		if(StringUtils.hasText(DateTime)){
			mTitle.setText(DateTime);
		}
		isRefreshing = false;
		mState = SCROLL_TO_CLOSE;
		mArrow.setImageResource(R.drawable.refresh_header_arrow_down);
		if (isShowHistoryMore) {
			mProgressHistoryBar2.setVisibility(View.GONE);
		}else {
			mProgressBar2.setVisibility(View.GONE);
		}
		updateCommon();
		scrollToClose();
	}
	
	/**
	 * History mode shows foot_history and sets hasMore false, so reaching the end never
	 * auto-loads; otherwise hasMore ends up equal to isMore through setMore(isMore).
	 */
	public void setMore(boolean isMore, boolean isShowHistory) {
		if (isShowHistory) {
			setHasMore(false);
			mListView.setFooterDividersEnabled(true);
			footer_layout.removeAllViews();
			footer_layout.addView(foot_history);
			isShowHistoryMore = true;
		}else {
			isShowHistoryMore = false;
			setHasMore(true);
			setMore(isMore);
		}
	}

	/**
	 * 用来设定FootView
	 * 
	 * @param isMore
	 *            true: 有更多内容，显示footview false：无更多内容，移除footview
	 */
	public void setMore(boolean isMore) {
		// Call after onLoadMoreComplete() or onRefreshComplete(): both run updateCommon(), which
		// empties the footer slot whenever the list has data rows.
		setHasMore(isMore);
		if (isMore) {
			mListView.setFooterDividersEnabled(true);
			footer_layout.removeAllViews();
			footer_layout.addView(foot);
			
			invalidate();
		} else {
			mListView.setFooterDividersEnabled(true);
			footer_layout.removeAllViews();
		}
	}

	/**
	 * A list holding only header and footer views counts as empty: one header and one footer with
	 * getCount() of 2 means no data rows.
	 */
	private void updateCommon() {
		if (mListView.getCount() == mListView.getHeaderViewsCount()
				+ mListView.getFooterViewsCount()) {
			Log.e("out", "数据为空");
			if(useempty){
				addEmptyHeaderView();
			}
		} else {//如果有数据干掉mHeaderView
			removeEmptyHeaderView();
			footer_layout.removeAllViews();
		}
	}
	
	/**
	 * Hides the whole footer slot; no method in this class makes it visible again.
	 */
	public void setFoot(){
		footer_layout.setVisibility(View.GONE);
	}
	
	/**
	 * While isFirstLoading is set and canRefresh is true, dispatchTouchEvent() ignores every touch
	 * until onLoadMoreComplete() clears it.
	 */
	public void onFirstLoad(){
		if (footer_layout.getChildCount() == 0) {
			footer_layout.addView(foot);
		}
		isFirstLoading = true;
		foot.setEnabled(false);
		mState = STATE_REFRESH;
		mProgressBar2.setVisibility(View.GONE);
		more.setText(R.string.loading);
	}

	/**
	 * load more
	 */
	public void onLoadMore() {
		// Disabling foot stops repeat taps, and STATE_REFRESH makes a lifted finger go to the list
		// and limits pulling; onLoadMoreComplete() undoes both.
		foot.setEnabled(false);
		mState = STATE_REFRESH;
		if (isShowHistoryMore) {
			mProgressHistoryBar2.setVisibility(View.VISIBLE);
			moreHistory.setText(R.string.loading);
		}else {
			mProgressBar2.setVisibility(View.VISIBLE);
			more.setText(R.string.loading);
		}
		
		if (null != mRefreshListioner) {
			mRefreshListioner.onLoadMore();
		}

	}

	/**
	 * 完成加载更多
	 * 
	 */
	public void onLoadMoreComplete(String DateTime) {
		// -1 matches no state constant, leaving the view idle; both footers are reset whatever the
		// history mode.
		mState = -1;
		isLoading = false;
		mProgressBar2.setVisibility(View.GONE);
		more.setText(R.string.seen_more);
		mProgressHistoryBar2.setVisibility(View.GONE);
		moreHistory.setText("查看历史");
		updateCommon();
		if (isFirstLoading) {
			isFirstLoading = false;
		}

		foot.setEnabled(true);
	}

	public void onLoadMoreComplete() {
		onLoadMoreComplete(null);
	}

	public void setCanRefresh(boolean yes) {
		this.canRefresh = yes;
	}
	
	/**
	 * When false, dispatchTouchEvent() hands every event straight to FrameLayout: no pulling,
	 * long-press timers or first-load blocking.
	 */
	boolean canRefresh = true;//设置是否可以滚动刷新。false:就刷新不了了

	/**
	 * Events that reach the end of the switch return true, so this view keeps receiving the rest
	 * of the gesture whether or not the list saw it.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent e) {
		boolean isKeyEventFin = false;
		if (!canRefresh) {
			return super.dispatchTouchEvent(e);
		}

		if (isFirstLoading) {
			return isKeyEventFin;
		}

		float nowY = e.getY();
		int action = e.getAction();

		// 长按已触发时，忽略后续事件
		if (mLongPressing && action != MotionEvent.ACTION_DOWN) {
			return isKeyEventFin;
		} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLongPressing = true;
		}

		// True when onScroll() moved the header during this event; it decides below whether the
		// list also gets the event.
		boolean mIsGestureEventFin = mDetector.onTouchEvent(e);
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// Kept for CheckForLongPress2, which builds its cancel event from it.
			downEvent = MotionEvent.obtain(e);
			mLongPressing = false;
			// 新的按下先取消上一次触摸留下的长按检测
			removeCallbacks(mPendingCheckForLongPress);
			removeCallbacks(mPendingCheckForLongPress2);
			// With a 500 ms long-press timeout, the first check runs 600 ms after DOWN and the
			// cancel 100 ms later.
			postDelayed(mPendingCheckForLongPress,
					ViewConfiguration.getLongPressTimeout() + 100);
			mPendingRemoved = false;
			super.dispatchTouchEvent(e);
		}
			break;

		case MotionEvent.ACTION_UP: {
			boolean listviewInWindow;
			if (mListView.getTop() <= e.getY()
					&& e.getY() <= mListView.getBottom()) {
				listviewInWindow = true;
			} else {
				listviewInWindow = false;
			}
			// The list sees the UP only if the header stayed hidden, the detector did not consume
			// it and the finger is over the list, or while a refresh or load runs; otherwise
			// release() settles the header.
			if ((!mIsGestureEventFin && mFirstChild.getTop() == -MAX_LENGHT
					&& listviewInWindow)
					|| mState == STATE_REFRESH) {
				super.dispatchTouchEvent(e);
			} else {
				isKeyEventFin = release();
			}
		}
			break;

		case MotionEvent.ACTION_MOVE: {

			// Negative when the finger moves down; used only for the cancel check below.
			float mDeltaY = lastY - nowY;
			lastY = nowY;
			// 开始滑动后取消长按检测
			if (!mPendingRemoved) {
				removeCallbacks(mPendingCheckForLongPress);
				mPendingRemoved = true;
			}

			// With the header hidden and not moved, the list scrolls on its own; an exception from
			// its dispatch is printed and the event counts as handled.
			if (!mIsGestureEventFin
					&& mFirstChild.getTop() == -MAX_LENGHT) {
				try {
					return super.dispatchTouchEvent(e);
				} catch (Exception e2) {
					e2.printStackTrace();
					return true;
				}
			}
			// While the header is pulled down, the list gets a CANCEL so it drops any press or
			// scroll it began; the event object itself is changed.
			if (mIsGestureEventFin && mListView.getTop() > 0 && mDeltaY < 0) {
				e.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(e);
			}
		}
			break;

		// A cancelled gesture settles the header like a release, then the list is told too.
		case MotionEvent.ACTION_CANCEL: {
			isKeyEventFin = release();
			super.dispatchTouchEvent(e);
		}
			break;

		}

		isKeyEventFin = true;
		return isKeyEventFin;
	}

	public void setmTitleText(int mTitleText) {
		this.mTitleText = mTitleText;

	}

	public interface OnRefreshListioner {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Sets the arrow image after a rotation: up with top above 0, down below 0, and at exactly 0
	 * by comparison with mLastTop; with mTitleText 1 an upward arrow also gets the release prompt.
	 */
	public void onAnimationEnd(Animation animation) {
		int top = mFirstChild.getTop();
		if (top < 0) {
			mArrow.setImageResource(R.drawable.refresh_header_arrow_down);
		} else if (top > 0) {
			mArrow.setImageResource(R.drawable.refresh_header_arrow_up);
			if(mTitleText == 1){
				mTitle.setText("松手刷新最新行情");
			}
		} else {
			if (top < mLastTop) {
				mArrow.setImageResource(R.drawable.refresh_header_arrow_down);
			} else {
				mArrow.setImageResource(R.drawable.refresh_header_arrow_up);
				if(mTitleText == 1){
					mTitle.setText("松手刷新最新行情");
				}
			}
		}
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}

	/**
	 * 平滑滚动刷新头部
	 * 
	 */
	class FlingRunnable implements Runnable {
		/** 上一次滚动到的Y位置 */
		private int mLastFlingY;

		/** 移除尚未执行的滚动 */
		private void startCommon() {
			removeCallbacks(this);
		}

		/** scroller */
		private Scroller mScroller = new Scroller(getContext());

		/**
		 * computeScrollOffset() is true while the scroll runs; each frame passes the Y change
		 * since the last frame to move() and reposts, and a finished close sets mState to -1.
		 */
		public void run() {
			boolean scrollIsFin = mScroller.computeScrollOffset();
			int mCurrentY = mScroller.getCurrY();
			int delta = mCurrentY - mLastFlingY;
			if (scrollIsFin) {
				move(delta, true);

				mLastFlingY = mCurrentY;
				post(this);
			} else {
				removeCallbacks(this);
				if (mState == SCROLL_TO_CLOSE)
					mState = -1;
			}
		}

		/**
		 * Pending frames are removed first so two animations never feed move() at once;
		 * mLastFlingY restarts at 0 because every scroll starts at Y 0.
		 */
		public void startUsingDistance(int distance, int duration) {
			int mDistance = distance;
			// Zero becomes -1, a single downward step that move() may widen to the whole gap up to
			// mDestPading.
			if (mDistance == 0)
				mDistance = distance - 1;
			startCommon();
			mLastFlingY = 0;
			mScroller.startScroll(0, 0, 0, mDistance, duration);
			post(this);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * The list keeps its full measured height below the header: MAX_LENGHT 60, mPading -60 and
	 * height 800 give header -60..0 and list 0..800; mPading 0 gives list 60..860.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int mYtop = mPading;
		int mWidth = getMeasuredWidth();
		mFirstChild.layout(0, mYtop, mWidth, MAX_LENGHT + mYtop);
		int height = getMeasuredHeight();
		int mBottom = height + mPading + MAX_LENGHT;
		mListView.layout(0, MAX_LENGHT + mYtop, mWidth, mBottom);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * dy is previous minus current Y, so a finger moving down 20 px gives -20, scaled to -18, and
	 * move() lowers the header 18 px; the list counts as at the top when empty or its first child
	 * sits at 0.
	 */
	@Override
	public boolean onScroll(MotionEvent curdown, MotionEvent cur, float dx,
			float dy) {
		boolean isKeyEventFin = false;
		float mDeltaY = (float) (dy * SCALE);
		boolean listviewOnTop;
		View c = mListView.getCount() == 0 ? null : mListView.getChildAt(0);
		if (mListView.getCount() == 0) {
			listviewOnTop = true;
		} else {
			if (mListView.getFirstVisiblePosition() == 0 && c != null
					&& c.getTop() == 0) {
				listviewOnTop = true;
			} else {
				listviewOnTop = false;
			}
		}
		// 向下拉且列表在顶部，或头部已露出时移动头部
		if ((mDeltaY < 0 && listviewOnTop)
				|| getChildAt(0).getTop() > -MAX_LENGHT) {
			isKeyEventFin = move(mDeltaY, false);
		}
		return isKeyEventFin;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	public void setRefreshListioner(OnRefreshListioner mRefreshListioner) {
		this.mRefreshListioner = mRefreshListioner;
	}
	public boolean isAutoLoadMore() {
		return isAutoLoadMore;
	}

	/**
	 * Off detaches the scroll listener, so the caller's listener from setOnScrollListener() gets
	 * no calls and the footer must be tapped; on installs a listener like onFinishInflate()'s and
	 * clears the footer's click listener.
	 */
	public void setAutoLoadMore(boolean isAutoLoadMore) {
		this.isAutoLoadMore = isAutoLoadMore;
		if (!isAutoLoadMore) {
			foot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onLoadMore();
				}
			});
			mListView.setOnScrollListener(null);
		} else {
			mListView
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (mPullOnScrollListener != null) {
								mPullOnScrollListener.onScrollStateChanged(view,
										scrollState);
							}
							if (isEnd && scrollState == SCROLL_STATE_IDLE
									&& hasMore && !isLoading) {
								isLoading = true;
								onLoadMore();

							}

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							if (mPullOnScrollListener != null) {
								mPullOnScrollListener.onScroll(view, firstVisibleItem,
										visibleItemCount, totalItemCount);
							}
							if ((firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
								isEnd = true;
							} else {
								isEnd = false;
							}
						}
					});
			foot.setOnClickListener(null);
		}
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}


	public void removeFoot() {
		footer_layout.removeAllViews();
	}


	public void addFoot() {
		footer_layout.removeAllViews();
		footer_layout.addView(foot);
	}
	/**
	 * Stored only; the internal listeners occupy the list's own slot and forward to it.
	 */
	public void setOnScrollListener(
			AbsListView.OnScrollListener mListener) {
		this.mPullOnScrollListener = mListener;
	}

	/**
	 * Runs only if no MOVE removed it first, and schedules the cancel only when the list has an
	 * item long-click listener.
	 */
	private class CheckForLongPress implements Runnable {

		public void run() {
			if (null != mListView.getOnItemLongClickListener()) {
				postDelayed(mPendingCheckForLongPress2, 100);
			}
		}

	}

	/**
	 * Sends the children a CANCEL built from the saved DOWN through FrameLayout's dispatch,
	 * skipping this class's override, and sets mLongPressing so later events are dropped until the
	 * next DOWN.
	 */
	private class CheckForLongPress2 implements Runnable {

		public void run() {
			mLongPressing = true;
			final MotionEvent e = MotionEvent.obtain(downEvent.getDownTime(),
					downEvent.getEventTime()
							+ ViewConfiguration.getLongPressTimeout(),
					MotionEvent.ACTION_CANCEL, downEvent.getX(),
					downEvent.getY(), downEvent.getMetaState());
			KDPullDownListView.super.dispatchTouchEvent(e);

		}

	}
}
