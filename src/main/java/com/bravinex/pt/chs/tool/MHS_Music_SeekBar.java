/*
 * Draws a horizontal rounded track with a filled part and an optional thumb drawable, and lets the
 * user drag along it to pick a whole-number step from 0 to a maximum (60 unless set by attribute
 * or setter). onMeasure fits the track to the full view width and vertical center and turns the
 * current step into a pixel length; onDraw paints from that length. Touches go from onTouchEvent
 * into seekTo, which turns the x position back into a step, stores it through setProgress and
 * notifies the listener; lifting the finger sends a final callback. Touch handling and the thumb
 * work only after setProgress has been called with withThumb true.
 */
package com.bravinex.pt.chs.tool;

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

import com.bravinex.pt.R;

public class MHS_Music_SeekBar extends View {
    private final boolean DEBUG = false;
    private final String TAG = "MHS_SeekBar";

    private Context mContext = null;
    private AttributeSet mAttrs = null;
    /**
     * Read from the android:thumb attribute; initView reads its size at once, so the attribute
     * must be present.
     */
    private Drawable mThumbDrawable = null;
    private int mThumbHeight = 0;
    private int mThumbWidth = 0;
    /**
     * mThumbNormal is applied when a touch ends with an action other than down, up or move.
     */
    private int[] mThumbNormal = null;
    private int[] mThumbPressed = null;

    /**
     * Cleared by setTouch(false) and set again by every setProgress call; while false, seekTo
     * ignores movement.
     */
    private boolean CanTouch = true;  //是否可以选择
    /**
     * Set on ACTION_DOWN when x lies strictly inside the track; it gates MOVE handling and is what
     * onTouchEvent returns.
     */
    private boolean ThumbTouch = false; //滑块判定

    private float mSeekBarMax = 0.0f;
    private float mThumbX = 0.0f;
    private float mThumbY = 0.0f;


    private Paint mhsSeekBarBackgroundPaint = null;
    private Paint mhsSeekbarProgressPaint = null;
    private RectF RectF_mhsbg = null;
    private RectF RectF_mhsprogress = null;
    /**
     * Track length in pixels, equal to the measured width; stays 0 until the first measure.
     */
    private float mhsSeekbarLong = 0.0f;    //动態改变
    private int mhsSeekbarWidth = 0;         //固定阔度
    private int mhsSeekbarRound = 0;
    /**
     * Pixel length of the fill: track length / max * step, so 600 / 60 * 30 = 300.
     */
    private float mhsprogress_set = 0.0f;

    private int sb_left = 0;
    private int sb_top = 0;
    private int sb_right = 0;
    private int sb_bottom = 0;

    private boolean showThumb;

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

    public MHS_Music_SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mAttrs = attrs;
        initView();
    }

    private void initView() {
        TypedArray a = mContext.obtainStyledAttributes(mAttrs, R.styleable.mhsb_seekbar);
        mThumbDrawable = a.getDrawable(R.styleable.mhsb_seekbar_android_thumb);
        mThumbWidth = mThumbDrawable.getIntrinsicWidth();
        mThumbHeight = mThumbDrawable.getIntrinsicHeight();
        mThumbNormal = new int[]{-android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected, -android.R.attr.state_checked};
        mThumbPressed = new int[]{android.R.attr.state_focused, android.R.attr.state_pressed, android.R.attr.state_selected, android.R.attr.state_checked};

        // getDimension returns pixels, and the fallbacks 5 and 4 are taken as raw pixels, not dp.
        mhsSeekbarWidth = (int) a.getDimension(R.styleable.mhsb_seekbar_mhs_progress_width, 5.0f);
        mhsSeekbarRound = (int) a.getDimension(R.styleable.mhsb_seekbar_mhs_progress_bar_round, 4.0f);

        int mhsBGColor = a.getColor(R.styleable.mhsb_seekbar_mhs_progress_background_color, getResources().getColor(R.color.color_grey));
        int mhsProgressColor = a.getColor(R.styleable.mhsb_seekbar_mhs_progress_color, getResources().getColor(R.color.text_color_xoverset));
        // The maximum must be above 0 for the step-to-pixel ratio used below to be finite.
        mSeekBarMax = a.getInteger(R.styleable.mhsb_seekbar_mhs_progress_max, 60);
        mhsSeekBarBackgroundPaint = new Paint();
        mhsSeekbarProgressPaint = new Paint();
        mhsSeekBarBackgroundPaint.setColor(mhsBGColor);
        mhsSeekbarProgressPaint.setColor(mhsProgressColor);
        mhsSeekBarBackgroundPaint.setAntiAlias(true);
        mhsSeekbarProgressPaint.setAntiAlias(true);


        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量view高度
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        //测量view宽度
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = width;
        mViewHeight = height;
        mSeekBarCenterY = height / 2;


        mhsSeekbarLong = width;
        sb_left = 0;
        // The track is centered vertically, and integer halving makes it a pixel thinner for odd
        // widths: width 5 and center 20 give top 18 and bottom 22.
        sb_top = mSeekBarCenterY - (mhsSeekbarWidth / 2);
        sb_right = (int) mhsSeekbarLong;
        sb_bottom = mSeekBarCenterY + (mhsSeekbarWidth / 2);
        mhsprogress_set = (mhsSeekbarLong / mSeekBarMax) * mCurrentProgress;
        RectF_mhsbg = new RectF(sb_left, sb_top, sb_right, sb_bottom);
        RectF_mhsprogress = new RectF(sb_left, sb_top, mhsprogress_set, sb_bottom);


        mThumbX = mhsprogress_set;
        // Centers the thumb vertically on the track with the same integer halving.
        mThumbY = mSeekBarCenterY - mThumbHeight / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill rectangle is rebuilt on each draw from the current pixel length, cut to whole
        // pixels, and drawn over the background track.
        RectF_mhsprogress = new RectF(sb_left, sb_top, ((int) mhsprogress_set), sb_bottom);
        canvas.drawRoundRect(RectF_mhsbg, mhsSeekbarRound, mhsSeekbarRound, mhsSeekBarBackgroundPaint);
        canvas.drawRoundRect(RectF_mhsprogress, mhsSeekbarRound, mhsSeekbarRound, mhsSeekbarProgressPaint);
        if (showThumb)
            drawThumbBitmap(canvas);
        super.onDraw(canvas);
    }

    private void drawThumbBitmap(Canvas canvas) {
        // Keeps the thumb's right edge on the track: track 600, thumb 40 and x 590 move it to 560.
        // The clamped value is stored back in mThumbX.
        if (mThumbX + mThumbWidth > mhsSeekbarLong) {
            mThumbX = mhsSeekbarLong - mThumbWidth;
        }
        mThumbDrawable.setBounds((int) mThumbX, (int) mThumbY, (int) (mThumbX + mThumbWidth), (int) (mThumbY + mThumbHeight));
        mThumbDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the thumb hidden every event is consumed but ignored, so the bar cannot be dragged
        // and parents do not get the touch.
        if (!showThumb) {
            return true;
        }

        float eventX = event.getX();
        float eventY = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.v(TAG, "MHS ACTION_MOVE eventX Y= " + eventX);
                // A false return from DOWN, for a touch at or beyond either track end, means
                // Android sends no further events of that gesture to this view.
                if (eventX > 0 && eventX < mhsSeekbarLong) {
                    ThumbTouch = true;
                } else {
                    ThumbTouch = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.v(TAG, "MHS ACTION_MOVE eventY = " + eventY);
                // The final callback reports fromUser false and the step last stored, without
                // working it out again from the release point.
                if (mOnMSBSeekBarChangeListener != null)
                    mOnMSBSeekBarChangeListener.onProgressLastChanged(MHS_Music_SeekBar.this, mCurrentProgress, false);
                break;
            case MotionEvent.ACTION_MOVE:
                seekTo(eventX, eventY, ThumbTouch, true);
                break;
            default://这种状态下setProgress，不设置刷新标识
                // With isDragging false seekTo changes nothing, so actions such as cancel only
                // reset the thumb state and redraw.
                seekTo(eventX, eventY, false, false);
                mThumbDrawable.setState(mThumbNormal);//恢复滑块状态为正常
                invalidate();
        }
        return ThumbTouch;
    }

    private int old_mCurrentProgress = 0;

    //滑动，刷新标识为true
    private void seekTo(float eventX, float eventY, boolean isDragging, boolean FLAGTRUE) {
        if (!CanTouch)
            return;
        // isDragging is true only while dragging. The pixel-to-step conversion truncates: max 60, track
        // 600 and x 305 give 30. An x past the track gives max, an x at or below 0 gives 0, and an
        // x exactly at the track end keeps the previous value.
        if (true == isDragging) {
            if (eventX > sb_left && eventX < mhsSeekbarLong) {
                mCurrentProgress = (int) (mSeekBarMax * eventX / mhsSeekbarLong);
            } else if (eventX > mhsSeekbarLong) {
                mCurrentProgress = (int) mSeekBarMax;
            } else if (eventX < mhsSeekbarWidth) {
                mCurrentProgress = 0;
            }


            // The pixel length is rebuilt from the truncated step, so the fill snaps to step
            // boundaries rather than following the finger.
            mhsprogress_set = (mhsSeekbarLong / mSeekBarMax) * mCurrentProgress;
            mThumbX = mhsprogress_set;

            if (mThumbX + mThumbWidth > mhsSeekbarLong) {
                mThumbX = mhsSeekbarLong - mThumbWidth;
            }
            // setProgress clamps the step again, shows the thumb, turns touch back on and sets
            // mThumbX to the unclamped length; drawThumbBitmap clamps it again when drawing.
            setProgress(mCurrentProgress, true);
            // Sent on every move with fromUser true, even when the step did not change.
            if (mOnMSBSeekBarChangeListener != null)
                mOnMSBSeekBarChangeListener.onProgressChanged(MHS_Music_SeekBar.this, mCurrentProgress, true);
        }

    }

    /**
     * Lasts only until the next setProgress call, which sets CanTouch back to true.
     */
    public void setTouch(boolean canTouch) {
        CanTouch = canTouch;
    }

    //主动调用
    public void setProgress(int currentProgress, boolean withThumb) {
        CanTouch = true;
        // Clamps to 0..max: with max 60, 75 becomes 60 and -3 becomes 0.
        if (currentProgress > mSeekBarMax) {
            currentProgress = (int) mSeekBarMax;
        }
        if (currentProgress < 0) {
            currentProgress = 0;
        }
        // withThumb decides whether the thumb is drawn and whether touches are handled. Before the
        // first measure the track length is 0, so the bar shows empty until onMeasure recomputes
        // the position.
        showThumb = withThumb;
        mCurrentProgress = currentProgress;
        mhsprogress_set = (mhsSeekbarLong / mSeekBarMax) * mCurrentProgress;
        mThumbX = mhsprogress_set;
        invalidate();
    }

    //0~max
    public int getProgress() {
        return mCurrentProgress;
    }


    /**
     * Positions are not recomputed here; the new maximum takes effect on the next setProgress,
     * drag or measure.
     */
    public void setProgressMax(int meseekbar_max) {
        mSeekBarMax = meseekbar_max;
    }

    public int getProgressMax() {
        return (int) mSeekBarMax;
    }


    public void setProgressThumb(int resID) {
        // The size is re-read as in initView, and the bar is laid out again around it.
        mThumbDrawable = mContext.getResources().getDrawable(resID);
        mThumbWidth = mThumbDrawable.getIntrinsicWidth();
        mThumbHeight = mThumbDrawable.getIntrinsicHeight();
        requestLayout();
    }

    /**
     * Takes a color value rather than a resource id, and requests no redraw, so the change shows
     * on the next invalidate.
     */
    public void setProgressBackgroundColor(int color) {
        mhsSeekBarBackgroundPaint.setColor(color);
    }

    public void setProgressFrontColor(int color) {
        mhsSeekbarProgressPaint.setColor(color);
    }

    /**
     * @param isShow true：显示
     *               false：隐藏
     *               文字提示现在不显示
     */
    public void setIsShowProgressText(boolean isShow) {
    }

    // 回调接口
    public interface OnMSBSeekBarChangeListener {
        /**
         * 滑动中
         */
        void onProgressChanged(MHS_Music_SeekBar seekBar, int progress, boolean fromUser);

        /**
         * 拖动结束
         */
        void onProgressLastChanged(MHS_Music_SeekBar seekBar, int progress, boolean fromUser);
    }

    // 引用回调接口

    private OnMSBSeekBarChangeListener mOnMSBSeekBarChangeListener = null;

    /**
     * 注册
     */

    public void setOnSeekBarChangeListener(OnMSBSeekBarChangeListener onMSBSeekBarChangeListener) {
        // Only one listener is kept; a new call replaces it, and null stops all callbacks.
        mOnMSBSeekBarChangeListener = onMSBSeekBarChangeListener;
    }


    /**
     * Size and center are recorded by onMeasure; mCurrentProgress is the step from 0 to the
     * maximum, updated by setProgress and by drags.
     */
    private int mViewHeight = 0, mViewWidth = 0, mSeekBarCenterY = 0, mCurrentProgress = 0;
}
