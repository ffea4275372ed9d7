/*
 * Shows a rotating ticker of quote entries in the first child TextView, flipping each entry in and
 * out with a 3D rotation about the X axis. setTextArray loads the saved quote ids, looks each one
 * up in the database and, unless exactly one quote loads, starts the loop by posting show. show
 * runs the in animation and writes the entry at mIndex as it starts. Three seconds after it ends,
 * dismiss runs the out animation, which posts show again, so the two tasks keep cycling. With
 * exactly one quote the text is written directly, pending show and dismiss posts on mHandler are
 * removed, and isRefresh is cleared so a later load can restart the loop.
 */
package com.allalia.mobile.btb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.db.MainQuotesDb;
import com.allalia.mobile.btb.json.QuotesJSON;
import com.allalia.mobile.btb.utils.SpUtil;
import com.allalia.mobile.btb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ScrollTextViewLayout extends LinearLayout {
	/** 为TextView滚动的每一个条目设置的数组. */
	private String[] mTextArray;
	/**
	 * Quotes in id-list order; ids whose parse or lookup throws are left out, but a null lookup
	 * result is kept, and both renderers check for null items.
	 */
	private List<QuotesJSON> mData;
	private SpannableStringBuilder style;
	private Drawable drawable;
	/** 组件中的TextView. */
	private TextView mTextView;
	/** 每次运行的间隔时间 */
	private int mDuration = 500;
	/** TextView从下面出来的动画. */
	private Rotate3dAnimation mInUp;

	/** TextView往上面滚动消失的动画. */
	private Rotate3dAnimation mOutUp;
	/**
	 * Position of the next quote: show reduces it modulo mData.size() before reading and adds one
	 * afterwards, e.g. with 3 quotes it shows 0, 1, 2, then wraps 3 back to 0.
	 */
	private int mIndex = 0;
	/** 文本的高度 */
	private int mTextHight;
	/**
	 * True once setTextArray has posted show; only the single-quote branch sets it back to false.
	 */
	private boolean isRefresh = false;
	/**
	 * AbsoluteSizeSpan's one-argument constructor reads this as pixels; it applies only to the
	 * second line of each entry.
	 */
	private int TextSize = 16;

	public String[] getTextArray() {
		return mTextArray;
	}

	/**
	 * Rebuilds mData and then either renders the sole quote at once or makes sure the loop is
	 * running. A null context returns before anything changes. onFinishInflate must already have
	 * run, because the single-quote path and show both write to mTextView.
	 */
	public void setTextArray(Context mContext) {
		if (mContext == null)
			return;
		List<String> idList = SpUtil.getInstance(mContext)
				.getFloatQuotesIdList(mContext);
		mData = new ArrayList<QuotesJSON>();
		MainQuotesDb quotesDb = new MainQuotesDb(mContext);
		for (int i = 0; i < idList.size(); i++) {
			QuotesJSON qjson;
			// A failure here drops only this id, and the loop moves on to the next one.
			try {
				qjson = quotesDb.getQuotesById(Integer.parseInt(idList.get(i)));
			} catch (Exception e) {
				continue;
			}
			mData.add(qjson);
		}
		// An empty list takes the else branch as well, so the loop can start with no data; each
		// show then returns early from onAnimationStart while the animations keep cycling.
		if (mData.size() == 1) {
			mIndex = 0;
			QuotesJSON item = mData.get(0);
			if (item == null)
				return;
			String pagged = "";
			// Names starting with "796" use getLast and all others use getLastRmb; either value
			// goes to StringUtils.getPointCount with 2 as its second argument.
			if (item.getName().startsWith("796"))
				pagged = StringUtils.getPointCount(item.getLast() + "", 2);
			else
				pagged = StringUtils.getPointCount(item.getLastRmb() + "", 2);
			String tag = "";
			if (item.getType() == Common.BTC_TYPE)
				tag = "BTC";
			else if (item.getType() == Common.LTC_TYPE)
				tag = "LTC";
			else
				tag = "SZC";
			// If getPointCount returns "12.50" and the type is BTC, the text is "12.50\n[BTC]"
			// followed by the name; the span runs from "[" to the end, so only the second line
			// takes TextSize.
			String textData = pagged + "\n" + "[" + tag + "]" + item.getName();
			style = new SpannableStringBuilder(textData);
			style.setSpan(new AbsoluteSizeSpan(TextSize), textData.indexOf("["),
					textData.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTextView.setText(style);
			// Drift 1 shows the down icon and drift 3 the up icon to the left of the text; any
			// other value clears it. setBounds is required because setCompoundDrawables draws with
			// the drawable's own bounds.
			if (item.getDrift() == 1) {
				// 降
				drawable = this.getResources().getDrawable(
						R.drawable.ico_quotes_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mTextView.setCompoundDrawables(drawable, null, null, null);
			} else if (item.getDrift() == 3) {
				// 涨
				drawable = this.getResources().getDrawable(
						R.drawable.ico_quotes_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mTextView.setCompoundDrawables(drawable, null, null, null);
			} else {
				mTextView.setCompoundDrawables(null, null, null, null);
			}
			mHandler.removeCallbacks(show);
			mHandler.removeCallbacks(dismiss);
			// 循环已停，多条行情时重新开始
			isRefresh = false;
		} else {
			if (!isRefresh) {
				// The loop is started once, and again after a single quote stopped it; later calls
				// just rebuild the list, and the running show/dismiss cycle reads the new contents on
				// its next frame.
				mHandler.postDelayed(show, 500);
				isRefresh = true;
			}
		}
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	public ScrollTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取我们所定义的属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.scrollText);
		// 设置拉起动画
		mDuration = typedArray.getInteger(R.styleable.scrollText_scrollDuration, 500);
		mInUp = createAnim(-90, 0, true, true);
		mOutUp = createAnim(0, 90, false, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first inflated child must be a TextView or this cast throws.
		mTextView = (TextView) getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mTextHight = mTextView.getHeight();
	}

	/**
	 * View.post goes through the view's own queue, not mHandler, so posts made here are not
	 * cleared by the removeCallbacks calls in setTextArray.
	 */
	protected void animationClose() {
		(ScrollTextViewLayout.this).post(dismiss);
	}

	protected void animationOpen() {
		(ScrollTextViewLayout.this).post(show);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only arg1 values 1 and 2 do anything; every other message is ignored.
			switch (msg.arg1) {
			case 1:
				animationOpen();
				break;

			case 2:
				animationClose();
				break;

			default:
				break;
			}
		}
	};

	/*
	 * 显示下一条行情的任务
	 */
	Runnable show = new Runnable() {
		// Each run installs a new listener on the shared mInUp, replacing the previous one, and
		// then starts it on the whole layout.
		public void run() {
			mInUp.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (mData == null || mData.size() == 0)
						return;
					mIndex = mIndex % mData.size();
					QuotesJSON item = mData.get(mIndex);
					if (item == null)
						return;
					String pagged = "";
					if (item.getName().startsWith("796"))
						pagged = StringUtils.getPointCount(item.getLast() + "",
								2);
					else
						pagged = StringUtils.getPointCount(
								item.getLastRmb() + "", 2);
					String tag = "";
					if (item.getType() == Common.BTC_TYPE)
						tag = "BTC";
					else if (item.getType() == Common.LTC_TYPE)
						tag = "LTC";
					else
						tag = "SZC";
					String textData = pagged + "\n" + "[" + tag + "]"
							+ item.getName();
					style = new SpannableStringBuilder(textData);
					style.setSpan(new AbsoluteSizeSpan(TextSize),
							textData.indexOf("["), textData.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					mTextView.setText(style);
					if (item.getDrift() == 1) {
						// 降
						drawable = getResources().getDrawable(
								R.drawable.ico_quotes_down);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						mTextView.setCompoundDrawables(drawable, null, null,
								null);
					} else if (item.getDrift() == 3) {
						// 涨
						drawable = getResources().getDrawable(
								R.drawable.ico_quotes_up);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						mTextView.setCompoundDrawables(drawable, null, null,
								null);
					} else {
						mTextView.setCompoundDrawables(null, null, null, null);
					}
					mIndex++;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					Log.d("DEBUG", "mInUp Repeat");
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The entry stays visible for 3000 ms after the flip-in before dismiss runs.
					mHandler.postDelayed(dismiss, 3000); // 3秒後執行dismiss
				}
			});
			(ScrollTextViewLayout.this).startAnimation(mInUp);
		}
	};

	/**
	 * 创建后退消失的动画，每次执行一个循环。
	 */
	Runnable dismiss = new Runnable() {
		public void run() {
			int from = -mTextHight;
			int to = mTextHight;
			mOutUp.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					Log.d("DEBUG", "mOutUp Repeat");
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// This closes the loop, so one full cycle takes 500 ms in, 3000 ms shown and
					// 500 ms out.
					mHandler.postDelayed(show, 0); // 0秒後執行show
				}
			});
			(ScrollTextViewLayout.this).startAnimation(mOutUp);
		}
	};

	/**
	 * 创建一个基于x轴的旋转动画。从出场动画的-90-0，退场动画的0-90
	 * 
	 * @param start
	 *            开始的角度：-90或者0
	 * @param end
	 *            结束的角度0或者90
	 * @param turnIn为true或者false
	 * @param turnUp为true或者false
	 * @return 一个基于x周的一个旋转动画。
	 */
	private Rotate3dAnimation createAnim(float start, float end,
			boolean turnIn, boolean turnUp) {
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, turnIn,
				turnUp);
		// Both animations last a fixed 500 ms, and with fillAfter false the view is left
		// untransformed after each one ends.
		rotation.setDuration(500);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		return rotation;
	}

	/**
	 * 3D动画效果类。
	 */
	class Rotate3dAnimation extends Animation {
		private final float mFromDegrees;
		private final float mToDegrees;
		private final boolean mTurnIn;
		private final boolean mTurnUp;
		private float mCenterX;
		private float mCenterY;
		private Camera mCamera;

		/**
		 * 
		 * @param fromDegrees
		 *            3D动画开始的角度。
		 * @param toDegrees
		 *            结束的角度。
		 * @param turnIn
		 *            进入为true，推出为false。
		 * @param turnUp
		 *            上部为true，底部为false。
		 */
		public Rotate3dAnimation(float fromDegrees, float toDegrees,
				boolean turnIn, boolean turnUp) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mTurnIn = turnIn;
			mTurnUp = turnUp;
		}

		/**
		 * 初始化3D动画。
		 */
		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
			// These getHeight and getWidth calls go to the enclosing layout, not to initialize's
			// parameters; integer division truncates, e.g. height 45 gives 22.
			mCenterY = getHeight() / 2;
			mCenterX = getWidth() / 2;
		}

		/**
		 * 转换3D动画。
		 */
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Interpolates linearly between the two angles, e.g. from -90 to 0 at time 0.5 gives
			// -45.
			float degrees = fromDegrees
					+ ((mToDegrees - fromDegrees) * interpolatedTime);
			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;
			int derection = mTurnUp ? 1 : -1;
			final Matrix matrix = t.getMatrix();
			camera.save();
			// With centerY 20 and turnUp true, the in animation slides along y from -20 to 0 and
			// the out animation from 0 to 20.
			if (mTurnIn) {
				camera.translate(0.0f, derection * mCenterY
						* (interpolatedTime - 1.0f), 0.0f);
			} else {
				camera.translate(0.0f, derection * mCenterY * (interpolatedTime),
						0.0f);
			}
			camera.rotateX(degrees);
			camera.getMatrix(matrix);
			// restore resets the Camera for the next frame; the matrix already holds this frame's
			// result.
			camera.restore();
			// Shifting by the centre before and after makes the rotation pivot on the middle of
			// the view instead of its top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

		}
	}
}
