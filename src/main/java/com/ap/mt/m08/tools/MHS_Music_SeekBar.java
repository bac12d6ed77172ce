/*
 * Draws a horizontal rounded progress track with a filled part sized to the current progress, plus
 * an optional thumb drawable, and lets the user drag along it to change progress. initView reads
 * the styled attributes once at construction. onMeasure then derives the track geometry from the
 * view size, and progress and pixel x are converted both ways with the ratio mhsSeekbarLong /
 * mSeekBarMax. onDraw paints from these cached fields. Touch moves go through seekTo, which
 * notifies the listener, and lifting the finger sends a final callback. Dragging only works after
 * setProgress has been called with showThumb true.
 */
package com.ap.mt.m08.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ap.mt.m08.R;

public class MHS_Music_SeekBar extends View {
	private final boolean DEBUG = false;
	private final String TAG = "MHS_SeekBar";

	private Context mContext = null;
	private AttributeSet mAttrs = null;
	private Drawable mThumbDrawable = null;
	private int mThumbHeight = 0;
	private int mThumbWidth = 0;
	/**
	 * Negative attribute values in a state set mean that state is absent, so this set matches a
	 * thumb that is not focused, pressed, selected or checked.
	 */
	private int[] mThumbNormal = null;
	private int[] mThumbPressed = null;
	/**
	 * Gates seekTo. Every setProgress call resets it to true, so setTouch(false) lasts only until
	 * the next setProgress.
	 */
	private boolean CanTouch = true;
	/**
	 * Set on ACTION_DOWN when x lies strictly inside the track. It is used as the scroll flag for
	 * moves and as the return value of onTouchEvent.
	 */
	private boolean ThumbTouch = false;
	private float mSeekBarMax = 0.0f;
	private float mThumbX = 0.0f;
	private float mThumbY = 0.0f;

	private Paint mhsSeekBarBackgroundPaint = null;
	private Paint mhsSeekbarProgressPaint = null;
	private RectF RectF_mhsbg = null;
	private RectF RectF_mhsprogress = null;
	/**
	 * Track length in pixels, equal to the measured width. It stays 0 until the first onMeasure,
	 * so progress set before layout maps to x 0 until onMeasure recomputes it.
	 */
	private float mhsSeekbarLong = 0.0f;
	private int mhsSeekbarWidth = 0;
	private int mhsSeekbarRound = 0;
	/**
	 * Pixel x where the filled part ends, and also the thumb's left edge.
	 */
	private float mhsprogress_set = 0.0f;
	private int sb_left = 0;// 進度條左邊位置
	private int sb_top = 0;// 進度條上位置
	private int sb_right = 0;// 進度條右邊位置
	private int sb_bottom = 0;// 進度條下邊位置
	private boolean showThumb = false;// 是否要顯示Thumb
	private int mViewHeight = 0;// 元件高度
	private int mViewWidth = 0;// 元件寬度
	private int mSeekBarCenterY = 0;// Seekbar中心高度

	private int mCurrentProgress = 0;// 目前進度
	private int old_mCurrentProgress = 0;

	public MHS_Music_SeekBar(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public MHS_Music_SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAttrs = attrs;
		initView();
	}

	public MHS_Music_SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		mAttrs = attrs;
		initView();
	}

	/** 繪製Thumb的圖示 */
	private void drawThumbBitmap(Canvas canvas) {
		// Keeps the thumb's right edge on the track. With a 300 px track, a 20 px thumb and x 295,
		// x becomes 280.
		if ((mThumbX + mThumbWidth) > mhsSeekbarLong) {
			mThumbX = mhsSeekbarLong - mThumbWidth;
		}
		mThumbDrawable.setBounds((int) mThumbX, (int) mThumbY, (int) (mThumbX + mThumbWidth), (int) (mThumbY + mThumbHeight));
		mThumbDrawable.draw(canvas);
	}

	private void initView() {
		// 取得mhsb_seekbar定義的屬性
		TypedArray mTypedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.mhsb_seekbar);
		// 取得thumb
		mThumbDrawable = mTypedArray.getDrawable(R.styleable.mhsb_seekbar_android_thumb);
		// The thumb is drawn at half its intrinsic width and height.
		mThumbWidth = mThumbDrawable.getIntrinsicWidth() / 2;
		mThumbHeight = mThumbDrawable.getIntrinsicHeight() / 2;
		mThumbNormal = new int[] { -android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected, -android.R.attr.state_checked };
		mThumbPressed = new int[] { android.R.attr.state_focused, android.R.attr.state_pressed, android.R.attr.state_selected, android.R.attr.state_checked };
		// 取得player progress width
		mTypedArray.getDimension(R.styleable.mhsb_seekbar_mhs_progress_width, 5.0f);
		mhsSeekbarWidth = (int) mTypedArray.getDimension(R.styleable.mhsb_seekbar_mhs_progress_width, 5.0f);
		// 取得player progress round
		mhsSeekbarRound = (int) mTypedArray.getDimension(R.styleable.mhsb_seekbar_mhs_progress_bar_round, 4);
		// 取得background color
		int mhsbgcolor = mTypedArray.getColor(R.styleable.mhsb_seekbar_mhs_progress_background_color, getResources().getColor(R.color.color_grey));
		// 取得player progress color
		int mhsColor = mTypedArray.getColor(R.styleable.mhsb_seekbar_mhs_progress_color, getResources().getColor(R.color.text_color_xoverset));
		// 取得mhsSeekbarMax
		mSeekBarMax = mTypedArray.getInteger(R.styleable.mhsb_seekbar_mhs_progress_max, 60);
		mhsSeekBarBackgroundPaint = new Paint();
		mhsSeekbarProgressPaint = new Paint();
		mhsSeekBarBackgroundPaint.setColor(mhsbgcolor);
		mhsSeekbarProgressPaint.setColor(mhsColor);
		mhsSeekBarBackgroundPaint.setAntiAlias(true);
		mhsSeekbarProgressPaint.setAntiAlias(true);
		// 回收TypedArray
		mTypedArray.recycle();
	}

	/***
	 * @param x
	 *            觸摸的X座標
	 * @param y
	 *            觸摸的Y座標
	 * @param scroll
	 *            是否可以被針對目前所在的位置移動
	 * @param fromUser
	 *            是否由使用者操作
	 */
	private void seekTo(float x, float y, boolean scroll, boolean fromUser) {
		if (CanTouch) {
			if (true == scroll) {
				if (x > this.sb_left && x < mhsSeekbarLong) {
					// With max 60 and a 300 px track, x 150 gives progress 30. If x equals the
					// track length exactly, no branch matches and the previous progress is kept.
					mCurrentProgress = (int) (mSeekBarMax * x / mhsSeekbarLong);
				} else if (x > mhsSeekbarLong) {
					mCurrentProgress = (int) mSeekBarMax;
				} else if (x < mhsSeekbarWidth) {
					mCurrentProgress = 0;
				}
				// Snaps the pixel position to the whole-step progress, so progress 30 maps back to
				// 150 px.
				mhsprogress_set = (mhsSeekbarLong / mSeekBarMax) * mCurrentProgress;
				mThumbX = mhsprogress_set;

				if ((mThumbX + mThumbWidth) > mhsSeekbarLong) {
					mThumbX = mhsSeekbarLong - mThumbWidth;
				}

				// setProgress clamps again, turns showThumb and CanTouch on and invalidates. The
				// listener then gets the same value with fromUser passed through.
				setProgress(mCurrentProgress, true);
				if (mOnMSBSeekBarChangeListener != null) {
					mOnMSBSeekBarChangeListener.onProgressChanged(this, mCurrentProgress, fromUser);
				}
			}
		}
	}

	/***
	 * 回傳目前進度
	 * 
	 * @return 回傳進度
	 */
	public int getProgress() {
		return mCurrentProgress;
	}

	/***
	 * 取得seekbar最大值
	 * 
	 * @return 最大值
	 */
	public int getProgressMax() {
		return (int) mSeekBarMax;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so a new mhsprogress_set from setProgress shows without a
		// re-measure. The background rectangle comes from onMeasure.
		RectF_mhsprogress = new RectF(sb_left, sb_top, (int) mhsprogress_set, sb_bottom);
		canvas.drawRoundRect(RectF_mhsbg, mhsSeekbarRound, mhsSeekbarRound, mhsSeekBarBackgroundPaint);
		canvas.drawRoundRect(RectF_mhsprogress, mhsSeekbarRound, mhsSeekbarRound, mhsSeekbarProgressPaint);
		if (showThumb) {
			drawThumbBitmap(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the suggested minimum
		// only for UNSPECIFIED.
		int mheight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int mwidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

		setMeasuredDimension(mwidth, mheight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = mwidth;
		mViewHeight = mheight;
		mSeekBarCenterY = mViewHeight / 2;
		mhsSeekbarLong = mViewWidth;
		// 設定長條
		sb_left = 0;
		// Centers the track vertically. Integer halving trims odd thicknesses: thickness 5 gives
		// center-2 to center+2, which is 4 px.
		sb_top = mSeekBarCenterY - (mhsSeekbarWidth / 2);
		sb_right = (int) mhsSeekbarLong;
		sb_bottom = mSeekBarCenterY + (mhsSeekbarWidth / 2);

		// Remaps the stored progress to the new width so a resize keeps the same progress.
		mhsprogress_set = (mhsSeekbarLong / mSeekBarMax) * mCurrentProgress;

		RectF_mhsbg = new RectF(sb_left, sb_top, sb_right, sb_bottom);
		RectF_mhsprogress = new RectF(sb_left, sb_top, mhsprogress_set, sb_bottom);
		// 設定Thumb位置
		mThumbX = mhsprogress_set;
		// Centers the half-size thumb vertically on the track.
		mThumbY = mSeekBarCenterY - (mThumbHeight / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is consumed but ignored until a thumb has been shown.
		if(!showThumb){
			return true;
		}
		float eventX = event.getX();
		float eventY = event.getY();
		switch (event.getAction()) {
		// Down only decides whether a drag may follow. A tap without movement never changes
		// progress.
		case MotionEvent.ACTION_DOWN:
			Log.v(TAG, "MHS ACTION_MOVE eventX Y= " + eventX);
			if (eventX > 0 && eventX < mhsSeekbarLong) {
				ThumbTouch = true;
			} else {
				ThumbTouch = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			seekTo(eventX, eventY, ThumbTouch, true);
			break;
		// Sent whether or not a drag happened, always with fromUser false.
		case MotionEvent.ACTION_UP:
			Log.v(TAG, "MHS ACTION_MOVE eventY = " + eventY);
			if (mOnMSBSeekBarChangeListener != null) {
				mOnMSBSeekBarChangeListener.onProgressLastChanged(this, mCurrentProgress, false);
			}
			break;
		// Other actions, such as cancel, call seekTo with scroll false, which changes nothing.
		// They only reset the thumb state and redraw.
		default:
			seekTo(eventX, eventY, false, false);
			mThumbDrawable.setState(mThumbNormal);
			invalidate();
			break;
		}
		// Returning false on ACTION_DOWN outside the track means the view gets no further events
		// for that gesture.
		return ThumbTouch;
	}

	public void setIsShowProgressText(boolean isshowWord) {
	}

	/**
	 * May be null, and every callback is checked before use.
	 */
	private OnMSBSeekBarChangeListener mOnMSBSeekBarChangeListener = null;

	public void setOnSeekBarChangeListener(OnMSBSeekBarChangeListener listener) {
		mOnMSBSeekBarChangeListener = listener;
	}

	// seekbar change listener public interface
	public interface OnMSBSeekBarChangeListener {
		public void onProgressLastChanged(MHS_Music_SeekBar seekBar, int progress, boolean fromUser);// 抬起手指事件(最後事件)

		public void onProgressChanged(MHS_Music_SeekBar seekBar, int progress, boolean fromUser);// 移動事件
	}

	/***
	 * 設定進度
	 * 
	 * @param number
	 *            進度
	 * @param showThumb
	 *            是否顯示thumb
	 */
	public void setProgress(int number, boolean showThumb) {
		CanTouch = true;
		// With max 60, 75 becomes 60 and -3 becomes 0.
		if (number > mSeekBarMax) {
			number = (int) mSeekBarMax;
		}
		if (number < 0) {
			number = 0;
		}
		this.showThumb = showThumb;

		mCurrentProgress = number;
		mhsprogress_set = (mhsSeekbarLong / mSeekBarMax) * mCurrentProgress;
		mThumbX = mhsprogress_set;
		invalidate();
	}

	/***
	 * 設定背景顏色
	 * 
	 * @param color
	 *            顏色
	 */
	public void setProgressBackgroundColor(int color) {
		mhsSeekBarBackgroundPaint.setColor(color);
	}

	/***
	 * 設定前景顏色
	 * 
	 * @param color
	 *            顏色
	 */
	public void setProgressFrontColor(int color) {
		mhsSeekbarProgressPaint.setColor(color);
	}

	/***
	 * 設定seekbar最大值
	 * 
	 * @param max
	 *            最大值
	 */
	public void setProgressMax(int max) {
		// The progress position is not recomputed here. The new max takes effect on the next
		// setProgress, seekTo or onMeasure.
		mSeekBarMax = max;
	}

	/***
	 * 設定Thumb圖示
	 * 
	 * @param ResourceId
	 *            圖示資源ID
	 */
	public void setProgressThumb(int ResourceId) {
		mThumbDrawable = mContext.getResources().getDrawable(ResourceId);
		// requestLayout leads to onMeasure, which recomputes mThumbY for the new height.
		mThumbWidth = mThumbDrawable.getIntrinsicWidth() / 2;
		mThumbHeight = mThumbDrawable.getIntrinsicHeight() / 2;
		requestLayout();
	}

	/***
	 * 設定是否可以觸摸被針對移動
	 * 
	 * @param OnTouch
	 *            是否可觸摸
	 */
	public void setTouch(boolean OnTouch) {
		CanTouch = OnTouch;
	}
}
