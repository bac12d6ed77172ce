/*
 * Serves as the base screen: it registers each activity with SysApplication while it lives,
 * animates entry and exit, and handles hardware keys. On the screen whose class is MainActivity,
 * Back needs two presses within WAIT_TIME to exit the app; on any other screen it just finishes.
 * The volume keys step the shared main volume within 0..35, push it with
 * DataOptUtil.ComparedToSendData and show a popup slider. handler closes that popup with message
 * 0x90 three seconds after the last change.
 */
package com.ap.mt.m08.main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.operation.DataOptUtil;
import com.ap.mt.m08.operation.SysApplication;
import com.ap.mt.m08.tools.EQ_SeekBar;

public class BaseActivity extends FragmentActivity {

	private Context mContext;
	private SeekBar seekBar;
	private PopupWindow popupWindow;
	private EQ_SeekBar eq_seekBar;// EQ_SeekBar
	private TextView txt_gain;

	public final void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
	}

	private boolean mNeedBackGesture = true;

	/**
	 * Time of the last back press on MainActivity, in milliseconds.
	 */
	private long TOUCH_TIME = 0;
	private static final long WAIT_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entry animation; the back-key path plays the mirror pair left_in and right_out when it
		// finishes.
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		SysApplication.addActivity(this);
		initGestureDetector();
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.removeActivity(this);
		// Drops any pending auto-close and dismisses the popup, so no dismissal runs after this
		// activity is destroyed.
		handler.removeMessages(0x90);
		if (popupWindow != null) popupWindow.dismiss();
	}

	private void initGestureDetector() {

	}

	public interface setData {
		public void setBack(String a);
	}

	/**
	 * Bound to the looper of the thread that builds the activity; message 0x90 is the delayed
	 * auto-close posted by setVoice.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("BUG handleMessage From Service msg.what:"
					+ msg.what + ",msg.arg1=" + msg.arg1 + ",msg.arg2="
					+ msg.arg2);
			switch (msg.what) {
			case 0x90:
				popupWindow.dismiss();
				break;
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void Exittimer() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			String activityName = this.getClass().getSimpleName();
			// Compares the runtime class's simple name, so only a subclass named exactly
			// MainActivity gets the double-press exit.
			if (activityName.equals("MainActivity")) // activityName 是主界面
			{
				// Presses 1.5 s apart exit the app; presses 2.5 s apart only show the toast again
				// and restart the window.
				if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
					SysApplication.exitApp();
				} else {
					TOUCH_TIME = System.currentTimeMillis();
					Toast.makeText(
							this,
							mContext.getResources().getString(R.string.next_exit),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
			return true;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量-
		{
			MacCfg.bool_Main_vol = true;
			// Decrements, then clamps at 0, so a press at 0 keeps 0.
			if (--DataStruct.RcvDeviceData.SYS.main_vol < 0) {
				DataStruct.RcvDeviceData.SYS.main_vol = 0;
			}
			System.out.println("BUG 音量-" + DataStruct.RcvDeviceData.SYS.main_vol);

			DataOptUtil.ComparedToSendData(true);
			setVoice();
			return true;
		}
		case KeyEvent.KEYCODE_VOLUME_UP:// 音量+
		{
			System.out.println("BUG 音量+");
			MacCfg.bool_Main_vol = true;
			// Clamped at 35, the same maximum the popup slider is given.
			if (++DataStruct.RcvDeviceData.SYS.main_vol > 35) {
				DataStruct.RcvDeviceData.SYS.main_vol = 35;
			}

			setVoice();

			// txt_gain is bound at this point, because setVoice ran first and either built the
			// popup or found one built earlier.
			txt_gain.setText(
					String.valueOf(DataStruct.RcvDeviceData.SYS.main_vol));
			DataOptUtil.ComparedToSendData(true);
			System.out.println("BUG 音量+" + DataStruct.RcvDeviceData.SYS.main_vol);
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows main_vol in the popup, opening the popup if it isn't showing, and re-arms the
	 * three-second auto-close.
	 */
	private void setVoice() {
		if (seekBar != null) {
			seekBar.setProgress(DataStruct.RcvDeviceData.SYS.main_vol);
		}
		if (eq_seekBar != null) {
			eq_seekBar.setProgress(DataStruct.RcvDeviceData.SYS.main_vol);
			txt_gain.setText(
					String.valueOf(DataStruct.RcvDeviceData.SYS.main_vol));
		}

		// Cancelling the earlier close lets each key press restart the timer; presses at 0 s and 2
		// s close the popup at 5 s.
		handler.removeMessages(0x90);
		if (popupWindow == null || !popupWindow.isShowing()) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.voice_item, null);
			// A new popup and view are inflated each time, and the widget fields are rebound to
			// them.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			// Not focusable, so key presses keep reaching this activity while the popup shows.
			popupWindow.setFocusable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.theme_dialog);

			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT, 40,
					-210);
			seekBar = (SeekBar) view.findViewById(R.id.sound);
			eq_seekBar = (EQ_SeekBar) view
					.findViewById(R.id.id_mvs_equalizer_one_1);
			eq_seekBar.setProgressMax(35);
			eq_seekBar.setProgress(DataStruct.RcvDeviceData.SYS.main_vol);
			txt_gain = (TextView) view.findViewById(R.id.txt_gain);

			seekBar.setProgress(DataStruct.RcvDeviceData.SYS.main_vol);
			txt_gain.setText(
					String.valueOf(DataStruct.RcvDeviceData.SYS.main_vol));
			eq_seekBar
					.setOnSeekBarChangeListener(new EQ_SeekBar.OnMSBEQSeekBarChangeListener() {
						@Override
						public void onProgressChanged(EQ_SeekBar seekBar,
								int progress, boolean flag) {

							// Dragging the popup slider sets main_vol directly and sends it right
							// away.
							DataStruct.RcvDeviceData.SYS.main_vol = progress;
							eq_seekBar.setProgress(
									DataStruct.RcvDeviceData.SYS.main_vol);

							txt_gain.setText(String
									.valueOf(DataStruct.RcvDeviceData.SYS.main_vol));
							DataOptUtil.ComparedToSendData(true);
						}
					});

			// Arms the close only if the popup is actually showing.
			if (popupWindow != null && popupWindow.isShowing()) {
				handler.sendEmptyMessageDelayed(0x90, 3000); // 设置音量界面显示3s后在关闭
			}
			return;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			handler.sendEmptyMessageDelayed(0x90, 3000); // 设置音量界面显示3s后在关闭
		}
	}

}
