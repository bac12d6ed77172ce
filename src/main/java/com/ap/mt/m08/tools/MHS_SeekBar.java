/*
 * Draws a horizontal seek bar as a rounded background track, a rounded progress fill and a thumb
 * drawable, and lets the user drag the thumb to pick an integer progress. initView reads the
 * styled attributes and builds the paints, and onMeasure lays out the track in pixels. Later,
 * seekTo, setProgress and onMeasure keep the progress value and the pixel fields used by onDraw in
 * step. A listener hears about progress chosen by touch; setProgress changes it quietly.
 */
package com.ap.mt.m08.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ap.mt.m08.R;

public class MHS_SeekBar extends View
{
	private final boolean DEBUG = false;
	
	private final String TAG = "MHS_SeekBar";
	
	// input data
	private Context mContext = null;
	private AttributeSet mAttrs = null;
	/**
	 * Drawn at half the drawable's intrinsic size (see initView), so the half size is what lays
	 * out the track.
	 */
	private Drawable mThumbDrawable = null;
	private int mThumbHeight = 0;
	private int mThumbWidth = 0;
	private int[] mThumbNormal = null;
	private int[] mThumbPressed = null;
	private boolean CanTouch = true;
	private boolean ThumbTouch = false;
	/**
	 * mSeekBarMax is the scale the track maps onto; mSeekBarProcessMax is the highest progress a
	 * user or setProgress may reach, and may be lower.
	 */
	private float mSeekBarMax = 0;
	private float mSeekBarProcessMax = 0;
	private float mSeekBarMin = 0;
	/**
	 * Top-left corner of the thumb's drawn bounds, in view pixels.
	 */
	private float mThumbX = 0;
	private float mThumbY = 0;
	
	// show parameters
	private Paint mhsSeekBarBackgroundPaint = null;
	private Paint mhsSeekbarProgressPaint = null;
	
	private RectF RectF_mhsbg = null;
	private RectF RectF_mhsprogress = null;
	
	/**
	 * Pixel length of the track, which is the view width less one thumb width at each end.
	 */
	private float mhsSeekbarLong = 0;
	private int mhsSeekbarWidth = 0;
	private int mhsSeekbarRound = 0;
	
	/**
	 * Pixel length of the filled part, measured from the track's left end.
	 */
	private float mhsprogress_set = 0;
	
	/**
	 * Track bounds shared by the background and progress rectangles.
	 */
	private int sb_left = 0;
	private int sb_top = 0;
	private int sb_right = 0;
	private int sb_bottom = 0;
	
	private int mViewHeight = 0;
	private int mViewWidth = 0;
	
	// bar parameters
	private int mSeekBarCenterY = 0;
	private int mCurrentProgress = 0;
	/**
	 * Holds the last value handed to the listener.
	 */
	private int old_mCurrentProgress = 0;
	
	private OnMSBSeekBarChangeListener mOnMSBSeekBarChangeListener = null;
	/**
	 * Called from seekTo on every move and on release; fromUser is true for moves and false for
	 * the release. setProgress never calls it.
	 */
	public interface OnMSBSeekBarChangeListener
	{
		void onProgressChanged(MHS_SeekBar seekBar, int progress, boolean fromUser);
	}
	
	
	public MHS_SeekBar(Context context)
	{
		super(context);
		this.mContext = context;
		initView();
	}
	
	public MHS_SeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		this.mAttrs = attrs;
		initView();
	}
	
	public MHS_SeekBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		this.mAttrs = attrs;
		initView();
	}
	
	/**
	 * The bounds are set on each draw, so the thumb follows mThumbX without any other bookkeeping.
	 */
	private void drawThumbBitmap(Canvas canvas)
	{
		mThumbDrawable.setBounds((int)mThumbX, (int)mThumbY,
								  (int)(mThumbX+ mThumbWidth),
								  (int)(mThumbY+mThumbHeight));
		mThumbDrawable.draw(canvas);
	}
	
	/**
	 * All constructors call this, and it must finish before the first measure or draw, since it
	 * creates the paints and the thumb those rely on.
	 */
	private void initView()
	{
		// read in parameters in the xml file
		final TypedArray typedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.mhsb_seekbar);
		
		mThumbDrawable = typedArray.getDrawable(R.styleable.mhsb_seekbar_android_thumb);
		
		mThumbWidth = mThumbDrawable.getIntrinsicWidth() / 2;
		mThumbHeight = mThumbDrawable.getIntrinsicHeight() / 2;
		
		// The normal set lists negated state IDs and the pressed set lists the positive ones;
		// touch handling switches between them.
		mThumbNormal = new int[]{-android.R.attr.state_focused,
								 -android.R.attr.state_pressed,
								 -android.R.attr.state_selected,
								 -android.R.attr.state_checked};
		mThumbPressed = new int[]{android.R.attr.state_focused,
								  android.R.attr.state_pressed,
								  android.R.attr.state_selected,
								  android.R.attr.state_checked};
		
		int defaultProgressWidth = 5;
		typedArray.getDimension(R.styleable.mhsb_seekbar_mhs_progress_width, defaultProgressWidth);
		mhsSeekbarWidth = (int)typedArray.getDimension(R.styleable.mhsb_seekbar_mhs_progress_width, defaultProgressWidth);
		
		int defaultBarRound = 4;
		mhsSeekbarRound = (int)typedArray.getDimension(R.styleable.mhsb_seekbar_mhs_progress_bar_round, defaultBarRound);
		
		int mhsbackground = typedArray.getColor(R.styleable.mhsb_seekbar_mhs_progress_background_color,
                getResources().getColor(android.R.color.darker_gray));
        int mhsfrontground = typedArray.getColor(R.styleable.mhsb_seekbar_mhs_progress_color,
                getResources().getColor(R.color.text_color_xoverset));
        
        int defaultProgressMax = 60;
        int defaultProgressMin = 0;
        int maxData = typedArray.getInteger(R.styleable.mhsb_seekbar_mhs_progress_max, defaultProgressMax);
        // Both limits start equal, so by default the whole scale is reachable.
        mSeekBarProcessMax = mSeekBarMax = maxData;
		mSeekBarMin = defaultProgressMin;
        
        mhsSeekBarBackgroundPaint = new Paint();
        mhsSeekbarProgressPaint = new Paint();
        
        mhsSeekBarBackgroundPaint.setColor(mhsbackground);
        mhsSeekbarProgressPaint.setColor(mhsfrontground);
        mhsSeekBarBackgroundPaint.setAntiAlias(true);
        mhsSeekbarProgressPaint.setAntiAlias(true);
		
        // Recycled only after the last attribute has been read.
        typedArray.recycle();
	}
	
	/**
	 * Maps a touch x to progress and moves the thumb. Example: track 360 px, max 60, mThumbWidth
	 * 20, x 185 gives offx 180 and progress 30; x 305 gives 50, which is clamped to a cap of 45.
	 */
	private void seekTo(float x, float y, boolean seek, boolean user)
	{
		float offx = x - mThumbWidth / 4;
		// use the pressed picture
		mThumbDrawable.setState(mThumbPressed);
		// An offx exactly equal to a boundary matches no branch and keeps the previous progress.
		if ((offx > mhsSeekbarWidth/4) && (offx < mhsSeekbarLong))
			mCurrentProgress = (int)(offx * mSeekBarMax / mhsSeekbarLong);
		else if (offx > mhsSeekbarLong)
			mCurrentProgress = (int)mSeekBarMax;
		else if (offx < mhsSeekbarWidth/4)
			mCurrentProgress = (int)mSeekBarMin;
		
		// keep the progress inside its range
		if (mCurrentProgress < mSeekBarMin)
			mCurrentProgress = (int)mSeekBarMin;
		if (mCurrentProgress > mSeekBarProcessMax)
			mCurrentProgress = (int)mSeekBarProcessMax;
		
		// The listener fires even when the value has not changed.
		if (mOnMSBSeekBarChangeListener != null)
		{
			old_mCurrentProgress = mCurrentProgress;
			mOnMSBSeekBarChangeListener.onProgressChanged(MHS_SeekBar.this, old_mCurrentProgress, user);
		}
		
		mhsprogress_set = mhsSeekbarLong / mSeekBarMax * mCurrentProgress;
		mThumbX = mhsprogress_set + mThumbWidth / 2;
		invalidate();
		return;
	}
	
	// get current progress
	public int getProgress()
	{
		return mCurrentProgress;
	}
	
	// get max progress
	public int getProgressMax()
	{
		// This is the scale max, not the reachable cap set by setProgressMax.
		return (int)mSeekBarMax;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The fill ends at the thumb's centre. Example: mhsprogress_set 180 and mThumbWidth 20 put
		// the end at 200, and the thumb spans 190 to 210.
		int offx = (int)(mhsprogress_set + mThumbWidth);
		RectF_mhsprogress = new RectF(sb_left, sb_top, offx, sb_bottom);
		canvas.drawRoundRect(RectF_mhsbg,
				mhsSeekbarRound, mhsSeekbarRound, mhsSeekBarBackgroundPaint);
		canvas.drawRoundRect(RectF_mhsprogress,
				mhsSeekbarRound, mhsSeekbarRound, mhsSeekbarProgressPaint);
		drawThumbBitmap(canvas);
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec,  int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int measureHeight = View.getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
		final int measureWidth = View.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
		this.setMeasuredDimension(measureWidth, measureHeight);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = measureWidth;
		mViewHeight = measureHeight;
		
		mSeekBarCenterY = mViewHeight / 2;
		// Example: a width of 400 and a thumb intrinsic width of 40 give mThumbWidth 20, a track
		// of 360 and a span from 20 to 380.
		mhsSeekbarLong = mViewWidth - mThumbWidth*2;
		sb_left = mThumbWidth;
		sb_top = mSeekBarCenterY - mhsSeekbarWidth / 2;
		sb_right = (int)(mThumbWidth + mhsSeekbarLong);
		sb_bottom = mSeekBarCenterY + mhsSeekbarWidth / 2;
		
		// Recomputed from the stored progress, so a setProgress made before layout still shows
		// once the view is measured.
		mhsprogress_set = mhsSeekbarLong / mSeekBarMax * mCurrentProgress;
		
		// background bar
		RectF_mhsbg = new RectF(sb_left, sb_top, sb_right, sb_bottom);
		// proggress bar
		RectF_mhsprogress = new RectF(sb_left, sb_top, mhsprogress_set, sb_bottom);
		
		// thumb position
		mThumbX = mhsprogress_set + mThumbWidth / 2;
		// Centres the thumb vertically on the track.
		mThumbY = mSeekBarCenterY-mThumbHeight / 2;
	}
	
	/**
	 * down action:
	 *      records whether the thumb widget was touched
	 * release / any other action:
	 *      refreshes the progress using the latest position
	 * touch move action:
	 *      refreshes the progress
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While touch is disabled, events are consumed with no change.
		if (CanTouch == false)
			return true;
		
		boolean ret = false;
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			// A press counts as on the thumb if it lands from a quarter thumb width left of
			// mThumbX to one thumb width right of it.
			if ((x + mThumbWidth/4 > mThumbX) &&
					(x - mThumbWidth < mThumbX))
				ThumbTouch = true;
			else
				ThumbTouch = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			seekTo(x, y, (ThumbTouch) ? true : false, true);
			break;
			
		case MotionEvent.ACTION_UP:
		// Cancel and any other action land here too: the final position is reported with fromUser
		// false, then the thumb goes back to its normal state.
		default:
			seekTo(x, y, false, false);
			mThumbDrawable.setState(mThumbNormal);
			invalidate();
			break;
		}
		// Returning false for a down that missed the thumb tells Android not to send the rest of
		// that gesture, so only presses that start on the thumb can drag.
		ret = (ThumbTouch) ? true : false;
		return ret;
	}
	
	public void setIsShowProgressText(boolean show)
	{
		// do nothing
		return;
	}

	public void setOnSeekBarChangeListener(OnMSBSeekBarChangeListener listener)
	{
		mOnMSBSeekBarChangeListener = listener;
	}
	
	/**
	 * set the progress without informing the listener; CanTouch will be set as true
	 * @param progress: new progress
	 */
	public void setProgress(int progress)
	{
		// Also turns touch back on, undoing setTouch(false).
		CanTouch = true;
		// Clamps against the scale max, then the cap, then the min, so the min wins if it exceeds
		// the cap.
		if (progress > mSeekBarMax)
			progress = (int)mSeekBarMax;
		if (progress > mSeekBarProcessMax)
			progress = (int)mSeekBarProcessMax;
		if (progress < mSeekBarMin)
			progress = (int)mSeekBarMin;
		
		mCurrentProgress = progress;
		// Before the first measure, the track length is 0, so this gives 0 until onMeasure
		// recomputes it.
		mhsprogress_set = mhsSeekbarLong / mSeekBarMax * mCurrentProgress;
		
		mThumbX = mhsprogress_set + mThumbWidth/2;
		invalidate();
		
		return;
	}
	
	public void setProgressBackgroundColor(int color)
	{
		mhsSeekBarBackgroundPaint.setColor(color);
	}
	
	public void setProgressFrontColor(int color)
	{
		mhsSeekbarProgressPaint.setColor(color);
	}
	
	/**
	 * set the max and min value
	 * @param maxnum: highest progress that can be reached
	 * @param max: max value of the bar scale
	 * @param min: min value
	 */
	public void setProgressMax(int maxnum, int max, int min)
	{
		// The current progress and the thumb position are left as they are until the next
		// setProgress, seekTo or measure pass.
		mSeekBarMax = max;
		mSeekBarMin = min;
		mSeekBarProcessMax = maxnum;
		return;
	}
	
	public void setProgressThumb(int drawableID)
	{
		// The size is reread as in initView, and the bar is laid out again around it.
		mThumbDrawable = this.mContext.getResources().getDrawable(drawableID);
		mThumbWidth = mThumbDrawable.getIntrinsicWidth() / 2;
		mThumbHeight = mThumbDrawable.getIntrinsicHeight() / 2;
		requestLayout();
		return;
	}
	
	/**
	 * set CanTouch
	 * @param cantouch:
	 * 		  true: can touch the seekbar to refresh the progress
	 * 		  false: touch events are ignored
	 */
	public void setTouch(boolean cantouch)
	{
		// When false, onTouchEvent consumes events without moving the thumb.
		CanTouch = cantouch;
	}
}
