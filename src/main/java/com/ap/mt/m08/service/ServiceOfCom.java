package com.ap.mt.m08.service;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.main.BaseInteFace;
import com.ap.mt.m08.operation.DataOptUtil;
import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.chs.bluetooth.spp_ble.BluetoothChatService;

import java.util.Arrays;

/**
 * M08's Bluetooth link. A "connect to this device" broadcast opens the link; once it is up the
 * device's data is read (version, system, channels, now playing). A send thread sends the frames
 * of DataStruct.SendbufferList one at a time and waits for each answer (resend on FRAME_RESEND,
 * drop the link after three unanswered tries); while nothing waits it asks for the now-playing
 * status every second. Answers fill DataStruct through DataOptUtil.FillRecDataStruct, then the
 * screen given to ServiceOfCom(Activity) is refreshed (BaseInteFace) and the source screens get
 * their refresh broadcasts.
 */
public class ServiceOfCom extends Service {
	public static final String ACTION_CONNECT = "android.intent.action.CHS_Broad_BroadcastReceiver";
	public static final String MSG_CONNECT = "BoardCast_ConnectToSomeoneDevice";
	private static final int WAIT_MS = 1000, TRIES = 3, STATUS_EVERY_MS = 1000;

	/** 0 after the user's play/pause (seek); 1 once the device has reported its status since. */
	public static int first_state = 1, first_proces_state = 1;

	private static Context mContext;
	private static Activity mActivity;
	private static volatile BluetoothChatService mChatService;
	private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CommonDefine.MESSAGE_READ) {
				byte[] b = (byte[]) msg.obj;
				for (int i = 0; i < msg.arg1; i++) receive(b[i] & 0xff);
			} else if (msg.what == CommonDefine.MESSAGE_STATE_CHANGE && msg.arg1 == BluetoothChatService.STATE_CONNECTED) {
				connected();
			} else if (msg.what == CommonDefine.MESSAGE_Lost
					|| msg.what == CommonDefine.MESSAGE_STATE_CHANGE && msg.arg1 == BluetoothChatService.STATE_NONE) {
				disconnectSet();
			}
		}
	};
	/** FRAME_ACK or FRAME_RESEND once the device has answered the frame being sent, else 0. */
	private static volatile int answer;
	// Frame parser: header bytes seen, then the bytes after the header
	private static int heads, count;
	private static final int[] frame = new int[DataStruct.FRAME_BUF + 12];

	private volatile boolean running;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MSG_CONNECT.equals(intent.getStringExtra("msg"))) connect(intent.getStringExtra("address"), intent.getStringExtra("device"));
		}
	};

	public ServiceOfCom() {
	}

	/** Keeps the screen to refresh when the device's data changes (a BaseInteFace). */
	public ServiceOfCom(Activity activity) {
		mActivity = activity;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		IntentFilter filter = new IntentFilter(ACTION_CONNECT);
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		running = true;
		new Thread(this::sendLoop, "M08 send").start();
	}

	@Override
	public void onDestroy() {
		running = false;
		unregisterReceiver(receiver);
		disconnectSet();
		super.onDestroy();
	}

	private static void connect(String address, String name) {
		MacCfg.BT_CUR_ConnectedID = address;
		MacCfg.BT_CUR_ConnectedName = name;
		DataStruct.isConnecting = false;
		if (mChatService != null) mChatService.stop();
		mChatService = new BluetoothChatService(mContext, mHandler);
		mChatService.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
	}

	/** The link is up: read everything the device holds. */
	private static void connected() {
		DataStruct.SendbufferList.clear();
		DataStruct.U0SynDataSucessFlg = false;
		DataStruct.isConnecting = true;
		heads = count = 0;
		DataOptUtil.QueueFrame(DataOptUtil.FRAME_READ, DataOptUtil.DT_VERSION, DataOptUtil.VERSION_CHANNEL, new int[0]);
		DataOptUtil.QueueFrame(DataOptUtil.FRAME_READ, DataOptUtil.DT_SYSTEM, 0, new int[0]);
		for (int i = 0; i < DataStruct.IN_CH_MAX; i++) DataOptUtil.QueueFrame(DataOptUtil.FRAME_READ, DataOptUtil.DT_INPUT, i, new int[0]);
		for (int i = 0; i < DataStruct.OUT_CH_MAX; i++) DataOptUtil.QueueFrame(DataOptUtil.FRAME_READ, DataOptUtil.DT_OUTPUT, i, new int[0]);
		DataOptUtil.QueueFrame(DataOptUtil.FRAME_READ, DataOptUtil.DT_STATUS, 0, new int[0]);
		refresh(false);
	}

	/** Closes the link and forgets the frames still waiting. */
	public static void disconnectSet() {
		DataStruct.isConnecting = false;
		DataStruct.U0SynDataSucessFlg = false;
		DataStruct.SendbufferList.clear();
		BluetoothChatService chatService = mChatService;
		mChatService = null;
		if (chatService != null) chatService.stop();
		mHandler.post(() -> refresh(false));
	}

	private void sendLoop() {
		long lastStatus = 0;
		while (running) {
			BluetoothChatService link = mChatService;
			byte[] f = null;
			synchronized (DataStruct.SendbufferList) {
				if (!DataStruct.SendbufferList.isEmpty()) f = DataStruct.SendbufferList.get(0);
			}
			if (!DataStruct.isConnecting || link == null || f == null) {
				// The screens edit RcvDeviceData only; what differs from SendDeviceData is sent from here.
				if (DataStruct.isConnecting && DataStruct.U0SynDataSucessFlg) DataOptUtil.ComparedToSendData(true);
				if (DataStruct.isConnecting && DataStruct.U0SynDataSucessFlg
						&& System.currentTimeMillis() - lastStatus >= STATUS_EVERY_MS) {
					lastStatus = System.currentTimeMillis();
					DataOptUtil.QueueFrame(DataOptUtil.FRAME_READ, DataOptUtil.DT_STATUS, 0, new int[0]);
				}
				pause(10);
				continue;
			}
			boolean sent = send(link, f);
			if (!running) break;
			if (!sent) {
				disconnectSet();
				continue;
			}
			synchronized (DataStruct.SendbufferList) {
				if (!DataStruct.SendbufferList.isEmpty() && DataStruct.SendbufferList.get(0) == f) DataStruct.SendbufferList.remove(0);
				if (!DataStruct.SendbufferList.isEmpty() || !DataStruct.isConnecting || DataStruct.U0SynDataSucessFlg) continue;
			}
			DataStruct.U0SynDataSucessFlg = true;
			mHandler.post(() -> refresh(true));
		}
	}

	/** Sends f until the device acknowledges it; false after TRIES unanswered tries. */
	private boolean send(BluetoothChatService link, byte[] f) {
		for (int tries = 0; tries < TRIES && running; ) {
			answer = 0;
			link.write(f);
			long end = System.currentTimeMillis() + WAIT_MS;
			while (answer == 0 && System.currentTimeMillis() < end && DataStruct.isConnecting) pause(5);
			if (answer == DataOptUtil.FRAME_ACK) return true;
			if (answer != DataOptUtil.FRAME_RESEND) tries++;
			if (!DataStruct.isConnecting) return true; // dropped meanwhile; the list was cleared
		}
		return false;
	}

	private static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** One byte from the device: 0x97 0x97 0x97 0xEE, 10 bytes FrameType..DataLen, data, checksum, 0xAA. */
	private static void receive(int b) {
		if (heads < 4) {
			heads = b == MacCfg.HEAD_DATA && heads < 3 ? heads + 1 : b == 0xEE && heads == 3 ? 4 : b == MacCfg.HEAD_DATA ? 3 : 0;
			count = 0;
			return;
		}
		frame[count++] = b;
		int len = count >= 10 ? frame[8] | frame[9] << 8 : 0;
		if (len > DataStruct.FRAME_BUF) heads = 0;
		if (count < 12 || count < len + 12) return;
		heads = 0;
		int sum = 0;
		for (int i = 0; i < len + 10; i++) sum ^= frame[i];
		if (sum != frame[len + 10] || frame[len + 11] != 0xAA) {
			answer = DataOptUtil.FRAME_RESEND;
			return;
		}
		if (frame[0] == DataOptUtil.FRAME_ACK) process(frame[3], frame[4], Arrays.copyOfRange(frame, 10, 10 + len), len);
		if (frame[0] == DataOptUtil.FRAME_ACK || frame[0] == DataOptUtil.FRAME_RESEND) answer = frame[0];
	}

	private static void process(int dataType, int channel, int[] data, int len) {
		if (dataType == DataOptUtil.DT_VERSION && channel == DataOptUtil.VERSION_CHANNEL) {
			MacCfg.DeviceVerString = DataStruct.text(data);
		} else if (DataOptUtil.FillRecDataStruct(dataType, channel, data, len)) {
			if (dataType == DataOptUtil.DT_STATUS) first_state = first_proces_state = 1;
			refresh(dataType == DataOptUtil.DT_SYSTEM || dataType == DataOptUtil.DT_PRESET);
		}
	}

	/** Refreshes the screen; sources: the source screens too. Runs on the main thread. */
	private static void refresh(boolean sources) {
		if (mActivity instanceof BaseInteFace && !mActivity.isDestroyed()) ((BaseInteFace) mActivity).setMusicModeAndPic();
		if (!sources || mContext == null) return;
		mContext.sendBroadcast(new Intent("com.common.activity").putExtra("commonmsg", "inputSourceAndMixerInputSource"));
		mContext.sendBroadcast(new Intent("com.mixinputsource.activity").putExtra("mixinputSourceSelect", "mixinputSourceSelectTrue"));
	}
}
