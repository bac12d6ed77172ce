/*
 * Builds the settings screen: rows that open the effect, common, main input and auxiliary source
 * screens, a switch that flips the device's preset-clear setting, and a Bluetooth switch that
 * starts a connection flow. Turning Bluetooth on runs a chain: enable the adapter, check storage
 * permission, check coarse location permission, then open DeviceListActivity. When an answer
 * arrives through onActivityResult or onRequestPermissionsResult, the chain re-enters
 * mayRequestLocation. What is shown is read from the shared DataStruct and MacCfg values and
 * redrawn by FlashPageUI and FlashChannelUI. A registered receiver collects named devices found
 * during discovery into aBlueDeviceList, which the popup lists as rows that broadcast a connect
 * request when tapped.
 */
package com.ap.mt.m08.fragment;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ap.mt.m08.R;
import com.ap.mt.m08.bluetooth.spp_ble.DeviceListActivity;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.Define;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.main.AuxiliarySoundSourceActivity;
import com.ap.mt.m08.main.CommonActivity;
import com.ap.mt.m08.main.Effect_settingActivity;
import com.ap.mt.m08.main.MainInputSourceActivity;
import com.ap.mt.m08.operation.DataOptUtil;
import com.ap.mt.m08.service.ServiceOfCom;
import com.ap.mt.m08.tools.CircleProgressView;
import com.ap.mt.m08.tools.SwitchButton;
import com.ap.mt.m08.viewItem.Common_SwitchItemView;
import com.ap.mt.m08.viewItem.Common_state_textItemView;
import com.ap.mt.m08.viewItem.MusicItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views bound in initView and a Bluetooth adapter reference. Both context fields are set
 * by the two-argument constructor and set again from getActivity() in onCreateView, because the
 * system recreates fragments through the no-argument constructor.
 */
public class Setting_Fragment extends Fragment {

    private Context mContext;
    public Activity activity;

    /**
     * Index 0 opens the effect settings screen and index 1 opens the common settings screen.
     * Listeners are attached in onActivityCreated.
     */
    private Common_state_textItemView[] common_stateItemViews = new Common_state_textItemView[2];
    /**
     * Index 0 shows and opens the main input source, index 1 the auxiliary (mixer) source.
     * flashCommonMixAndInputSource replaces both labels with the current source names.
     */
    private Common_state_textItemView[] common_stateItemViews_other = new Common_state_textItemView[2];
    private Common_SwitchItemView common_switchItemView;
    private Common_SwitchItemView common_bluetoothItemView;
    private MusicItemView musicItemView;
    private View music_detail;

    /**
     * Step counter for the handler's circular progress animation; each message raises it by one.
     */
    private int progress = 0;
    private CircleProgressView circleProgressView;
    private BluetoothAdapter mBluetoothAdapter = null;
    private TextView[] txt_device_name;
    private final int REQUEST_CODE_ADDRESS = 100;
    private LinearLayout ly_add_name;
    /**
     * Named devices found by the receiver during discovery. It is created in initBrocast, so it is
     * null until onCreateView has run.
     */
    private List<BluetoothDevice> aBlueDeviceList;
    /**
     * Last device taken from an ACTION_FOUND broadcast; it is overwritten on every find.
     */
    private BluetoothDevice device;
    private PopupWindow popupWindow;

    /**
     * Used when the system recreates the fragment; mContext and activity stay null until
     * onCreateView fills them.
     */
    public Setting_Fragment() {

    }

    /**
     * Stores the host references and the default adapter up front; onCreateView later overwrites
     * all three with values from getActivity().
     */
    public Setting_Fragment(Activity activity, Context mContext) {
        this.mContext = mContext;
        this.activity = activity;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A location or storage result goes back through mayRequestLocation only when the first
        // permission was granted (a denied one asked again would be asked forever). Any other
        // result turns the Bluetooth switch off.
        if ((requestCode == REQUEST_COARSE_LOCATION || requestCode == REQUEST_EXTERNAL_STORAGE) && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            mayRequestLocation();
        } else {
            common_bluetoothItemView.swi_img_switch.setToggleOff();
        }
    }

    private static final int REQUEST_CONNECT_DEVICE = 1;    //宏定义查询设备句柄
    /**
     * Used both when this fragment and when the host activity ask to enable Bluetooth. Only the
     * fragment's own request brings its answer back to this fragment's onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_EXTERNAL_STORAGE = 3;
    /**
     * Matched in onRequestPermissionsResult together with REQUEST_EXTERNAL_STORAGE.
     */
    private static final int REQUEST_COARSE_LOCATION = 168;

    /**
     * Makes the same decision as the Bluetooth switch: ask the system to enable an adapter that is
     * off, otherwise go straight to the permission chain. With no adapter nothing happens. The
     * enable answer reaches this fragment's onActivityResult under REQUEST_ENABLE_BT.
     */
    private void CheckAndOpenBluetooth() {

        if (mBluetoothAdapter == null) {
            return;
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                // Bluetooth 未打开
                // 请求打开 Bluetooth
                Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(requestBluetoothOn, REQUEST_ENABLE_BT);
            } else {
                mayRequestLocation();
            }
        }
    }

    //为添加名字进入布局作准备
    private View addDeviceRow(final int i) {
        // Inflates one popup row for aBlueDeviceList entry i, labelled with that device's name.
        // The position is kept as the view's tag, and the click handler looks the device up by
        // that index when tapped, so the list must still hold that entry while the popup is open.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_name, null);
        view.setLayoutParams(params);
        txt_device_name = new TextView[aBlueDeviceList.size()];
        txt_device_name[i] = view.findViewById(R.id.tv_factory);
        txt_device_name[i].setText(String.valueOf(aBlueDeviceList.get(i).getName()));
        txt_device_name[i].setTag(i);
        txt_device_name[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the tag and not from the loop variable, so each row
                // resolves its own device.
                int index = (int) v.getTag();
                Intent BRKintent;
                BRKintent = new Intent();
                // Sends the chosen device's address and name, with a fixed msg and type, as a
                // broadcast on the app's custom action. The fragment does not open any connection
                // itself.
                BRKintent.setAction("android.intent.action.CHS_Broad_BroadcastReceiver");
                BRKintent.putExtra("msg", "BoardCast_ConnectToSomeoneDevice");
                BRKintent.putExtra("type", Define.BT_Paired_Name_DSP_HD_);
                BRKintent.putExtra("address", aBlueDeviceList.get(index).getAddress());
                BRKintent.putExtra("device", aBlueDeviceList.get(index).getName());
                mContext.sendBroadcast(BRKintent);
            }
        });
        return view;
    }

    /**
     * Walks the permission chain and stops at the first missing piece: storage (isGrantExternalRW
     * requests it and returns false), then coarse location on Android 6.0 and later, then an
     * enabled adapter. Only after all three does it open DeviceListActivity. A stop ends the call,
     * and the chain moves on only when this method is called again.
     */
    public void mayRequestLocation() {
        System.out.println("BUG ------------");
        // False means the storage request has just been sent, so nothing more runs in this call.
        if (isGrantExternalRW(activity)) {
            System.out.println("BUG 傻逼了呀几哪里了硌------------");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int locationPermission = ContextCompat.checkSelfPermission(mContext, ACCESS_COARSE_LOCATION);
                System.out.println("BUG 傻逼了硌-----");
                // When location is missing, the call ends after the request, and the adapter check
                // waits for the next call. The request goes through the host activity, so the
                // answer is delivered to that activity's onRequestPermissionsResult.
                if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                    // The toast appears only when the system reports that the user declined this
                    // permission before.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_COARSE_LOCATION))
                        Toast.makeText(mContext, "Android 6.0 Open Location", Toast.LENGTH_LONG)
                                .show();
                    ActivityCompat.requestPermissions(activity, new String[]{ACCESS_COARSE_LOCATION},
                            REQUEST_COARSE_LOCATION);
                } else {
                    System.out.println("BUG 傻了硌-----");
                    if (mBluetoothAdapter == null) {
                        return;
                    } else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            // Bluetooth 未打开
                            // 请求打开 Bluetooth
                            System.out.println("BUG 傻了硌-----=====");
                            Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // Started through the host activity, so the REQUEST_ENABLE_BT answer
                            // goes to that activity's onActivityResult and not to this fragment's.
                            activity.startActivityForResult(requestBluetoothOn, REQUEST_ENABLE_BT);
                        } else {
                            System.out.println("BUG 傻了得到的得到的硌-----");
                            Intent serverIntent = new Intent(mContext, DeviceListActivity.class);
                            // REQUEST_CONNECT_DEVICE also returns to the host activity. This
                            // fragment's onActivityResult treats code 1 only as a page refresh.
                            activity.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                        }
                    }
                }
            } else {
                // Before Android 6.0, permissions are granted at install time, so only the adapter
                // state decides what happens next.
                if (mBluetoothAdapter == null) {
                    return;
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        System.out.println("BUG 傻逼了呀几哪里了硌");
                        // Bluetooth 未打开
                        // 请求打开 Bluetooth
                        Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivityForResult(requestBluetoothOn, REQUEST_ENABLE_BT);
                    } else {
                        System.out.println("BUG 几哪里了硌");
                        Intent serverIntent = new Intent(mContext, DeviceListActivity.class);
                        activity.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                    }
                }
            }
        }

    }

    /**
     * Only the write permission is checked, but both read and write are requested. Returning false
     * right after the request makes the caller stop until the answer arrives under
     * REQUEST_EXTERNAL_STORAGE. From API 33 the manifest no longer asks for it (maxSdkVersion 32),
     * so it could never be granted there and is not asked.
     */
    public boolean isGrantExternalRW(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Binds the rows from the inflated layout and fills in their icons and titles. It needs only
     * getResources(), so it can run before onCreateView sets mContext. The source row titles come
     * from DataStruct.CurMacMode.common.Common_text_name, so that table must hold at least two
     * entries.
     */
    private void initView(View view) {

        circleProgressView = (CircleProgressView) view.findViewById(R.id.progressview);
        common_stateItemViews[0] = view.findViewById(R.id.common_effect_settings);
        common_stateItemViews[1] = view.findViewById(R.id.common_setting);
        common_switchItemView = view.findViewById(R.id.common_clear_effect);
        common_bluetoothItemView = view.findViewById(R.id.common_bluetooth);

        common_stateItemViews[0].setData(getResources().getString(R.string.effect_setting), R.drawable.chs_effect_setting, R.drawable.chs_next_activity, false

        );
        common_stateItemViews[1].setData(getResources().getString(R.string.common), R.drawable.chs_setting, R.drawable.chs_next_activity, false

        );
        common_switchItemView.setData(getResources().getString(R.string.clear_effect), R.drawable.chs_clear

        );
        common_bluetoothItemView.setData(getResources().getString(R.string.Bluetooth),
                R.drawable.chs_connect_bluetooth

        );
        music_detail = view.findViewById(R.id.id_music_detail);
        common_stateItemViews_other[0] = view.findViewById(R.id.id_main_inputsource);
        common_stateItemViews_other[1] = view.findViewById(R.id.id_auxiliary_sound_source);
        for (int i = 0; i < common_stateItemViews_other.length; i++) {
            common_stateItemViews_other[i].setData(DataStruct.CurMacMode.common.Common_text_name[i], image[i], R.drawable.chs_next_activity, false);

            // The array has two slots, so this test passes for both rows and each row also gets
            // the AUX text with the flag true. flashCommonMixAndInputSource later replaces that
            // text with the current source name when a code matches.
            if (i < 2)
                common_stateItemViews_other[i].setData(getResources().getString(R.string.AUX), true);
        }

    }

    /**
     * initView reads entries 0 and 1 as icons for the two source rows.
     */
    private int[] image = {R.drawable.chs_main_inputsource, R.drawable.chs_auxiliary_sound_source,
            R.drawable.chs_accessibility, R.drawable.chs_about};

    private int[] image_switch = {R.drawable.chs_power_amplifier, R.drawable.chs_coaxial_optical};

    /**
     * Maps each Bluetooth broadcast action to a local enent code, then acts on that code. Only
     * discovery start and device found change aBlueDeviceList; discovery finish only logs the
     * collected names.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // State-change broadcasts that carry STATE_OFF or STATE_ON stop here. Intents without
            // this extra get -1 and go on to the switch below.
            int curState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (curState == BluetoothAdapter.STATE_OFF || curState == BluetoothAdapter.STATE_ON) {
                return;
            }
            String Action = intent.getAction();
            System.out.println("BUG " + "现在正在做的动作为" + Action);
            // Stays -1 for actions not listed, which then match no case below.
            int enent = -1;
            switch (Action) {
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    enent = 6;
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    enent = 7;
                    break;
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    enent = 8;
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    enent = 9;
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    enent = 0;
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    enent = 1;
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    enent = 2;
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    enent = 3;
                    break;
                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:
                    enent = 4;
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
                    enent = 5;
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    enent = 10;
            }
            switch (enent) {
                case 0://搜索开始
                    // Each new discovery starts the list from empty, so devices from an earlier
                    // scan are dropped.
                    aBlueDeviceList.clear();
                    break;
                case 1:      //搜索结束
                    for (int i = 0; i < aBlueDeviceList.size(); i++) {
                        System.out.println("BUG " + "搜索到的值未" + aBlueDeviceList.get(i).getName());
                    }
                    break;
                case 4:
                    break;
                case 2:
                    intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    break;
                case 3://搜索到设备
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Devices without a name are skipped. contains() relies on
                    // BluetoothDevice.equals, which compares addresses, so a device reported twice
                    // is kept only once.
                    if (device.getName() != null) {
                        if (!aBlueDeviceList.contains(device)) {
                            aBlueDeviceList.add(device);
                        }
                    }
                    break;
                case 5:
                    break;
                case 6:
                    break;
                case 8:
                    try {
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 7:
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    break;
            }
        }
    };

    /**
     * Creates the device list before registering, because the receiver can fire as soon as it is
     * registered and writes to the list. The receiver is registered on mContext and removed from
     * the same context in onDestroy.
     */
    private void initBrocast() {
        aBlueDeviceList = new ArrayList<>();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);//注册广播 找到设备
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索结束
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);                //搜索开始
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);                //状态改变
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);                    //状态改变
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

        mContext.registerReceiver(mReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: initView must bind the views before FlashChannelUI touches them, and
        // mContext must be set before initBrocast registers the receiver on it.
        View view = inflater.inflate(R.layout.chs_fragment_setting, container, false);
        initView(view);
        mContext = getActivity();
        FlashChannelUI();
        initBrocast();
        activity = getActivity();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return view;
    }

    /**
     * Mirrors the shared DataStruct.isConnecting flag on the Bluetooth switch.
     */
    public void setConnectState() {
        if (DataStruct.isConnecting) {
            common_bluetoothItemView.swi_img_switch.setToggleOn();
        } else {
            common_bluetoothItemView.swi_img_switch.setToggleOff();
        }
    }

    public void OnClick(View v) {
    }

    /**
     * Listeners are attached here because the row views exist once onCreateView has returned.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        common_stateItemViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, Effect_settingActivity.class);
                intent.putExtra("name", getResources().getString(R.string.effect_setting));
                // FLAG_ACTIVITY_NEW_TASK is added because the launch goes through mContext rather
                // than the fragment. The transition override then plays the slide-in animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        common_stateItemViews_other[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, MainInputSourceActivity.class);
                intent.putExtra("name", getResources().getString(R.string.main_source));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 1 makes onActivityResult call FlashPageUI when the source screen
                // returns, so the newly chosen source name is shown.
                startActivityForResult(intent, 1);
            }
        });
        common_stateItemViews_other[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AuxiliarySoundSourceActivity.class);
                intent.putExtra("name", getResources().getString(R.string.auxiliary_sound_source));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 1);
            }
        });
        common_stateItemViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CommonActivity.class);
                intent.putExtra("name", getResources().getString(R.string.common));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        common_bluetoothItemView.swi_img_switch.setOnToggleChanged(new SwitchButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Switching on enables the adapter first when it is off; otherwise it goes
                // straight into the permission chain.
                if (on) {
                    if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                        // Bluetooth 未打开
                        // 请求打开 Bluetooth
                        Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(requestBluetoothOn, REQUEST_ENABLE_BT);
                    } else {
                        mayRequestLocation();
                    }
                } else {
                    // Clearing the shared flag makes setConnectState and flashVisiable show the
                    // disconnected state on their next refresh.
                    DataStruct.isConnecting = false;
                    ServiceOfCom.disconnectSet();

                }

            }
        });
        common_switchItemView.swi_img_switch.setOnToggleChanged(new SwitchButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Toggles between 0 and a program id: a nonzero value becomes 0, while 0 becomes
                // MacCfg.CurProID, with a CurProID of 0 first forced to 1. For example, flag 0
                // with CurProID 3 gives 3, flag 0 with CurProID 0 sets both to 1, and flag 3 gives
                // 0.
                DataStruct.RcvDeviceData.SYS.PresetClearSW =
                        DataStruct.RcvDeviceData.SYS.PresetClearSW != 0 ? 0 : MacCfg.CurProID == 0 ?
                                (MacCfg.CurProID = 1) : MacCfg.CurProID;
                System.out.println("BUG " + "进来了吗" + DataStruct.RcvDeviceData.SYS.PresetClearSW + "发送的" + DataStruct.SendDeviceData.SYS.PresetClearSW);
                // Waits one second off the UI thread, then loads group CurProID when the clear
                // flag ended at 0 and group 1 otherwise. FlashChannelUI below redraws at once from
                // the new flag without waiting for this read.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (DataStruct.RcvDeviceData.SYS.PresetClearSW == 0)
                            DataOptUtil.ReadGroupData(MacCfg.CurProID, mContext);
                        else
                            DataOptUtil.ReadGroupData(1, mContext);
                    }
                }).start();
                FlashChannelUI();
            }
        });
    }

    /**
     * Returns early while common_bluetoothItemView is null, which means onCreateView has not bound
     * the views yet.
     */
    public void FlashPageUI() {
        if (common_bluetoothItemView == null) {
            return;
        }
        setConnectState();
        FlashChannelUI();
    }

    /**
     * Redraws the clear-effect switch from PresetClearSW (any nonzero value shows as on), then the
     * two source labels and the overlays.
     */
    public void FlashChannelUI() {
        if (DataStruct.RcvDeviceData.SYS.PresetClearSW != 0) {
            common_switchItemView.swi_img_switch.setToggleOn();
        } else {
            common_switchItemView.swi_img_switch.setToggleOff();
        }
        flashCommonMixAndInputSource();
        flashVisiable();
    }

    /**
     * Both overlays get a background alpha of 170 out of the Drawable range 0–255. They are hidden
     * only when a connection is active and DataStruct.U0SynDataSucessFlg is set; otherwise they
     * are shown over the source rows.
     */
    public void flashVisiable() {
        common_stateItemViews_other[0].btn_mengceng.getBackground().setAlpha(170);
        common_stateItemViews_other[1].btn_mengceng.getBackground().setAlpha(170);
        if (DataStruct.isConnecting && DataStruct.U0SynDataSucessFlg) {
            this.common_stateItemViews_other[0].btn_mengceng.setVisibility(View.GONE);
            this.common_stateItemViews_other[1].btn_mengceng.setVisibility(View.GONE);
        } else {
            this.common_stateItemViews_other[0].btn_mengceng.setVisibility(View.VISIBLE);
            this.common_stateItemViews_other[1].btn_mengceng.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the device's current input and mixer source codes in the model tables and shows the
     * name of the first match. With no match, the label keeps its previous text and colour. The
     * mixer label turns red when both codes are equal (for example, input_source 3 and
     * mixer_source 3) and white otherwise.
     */
    private void flashCommonMixAndInputSource() {
        for (int i = 0; i < DataStruct.CurMacMode.inputsource.Max; i++) {
            if (DataStruct.RcvDeviceData.SYS.input_source == DataStruct.CurMacMode.inputsource.inputsource[i]) {
                common_stateItemViews_other[0].setData(DataStruct.CurMacMode.inputsource.Name[i], true);
                break;
            }
        }
        for (int j = 0; j < DataStruct.CurMacMode.Mixersource.Max; j++) {
            if (DataStruct.RcvDeviceData.SYS.mixer_source == DataStruct.CurMacMode.Mixersource.inputsource[j]) {
                common_stateItemViews_other[1].setData(DataStruct.CurMacMode.Mixersource.Name[j], true);
                if (DataStruct.RcvDeviceData.SYS.mixer_source == DataStruct.RcvDeviceData.SYS.input_source) {
                    common_stateItemViews_other[1].setTextColor(getResources().getColor(R.color.red));
                } else {
                    common_stateItemViews_other[1].setTextColor(getResources().getColor(R.color.white));
                }
                break;
            }
        }
    }

    /**
     * For REQUEST_ENABLE_BT, success resumes the permission chain and refusal turns the switch
     * back off. Code 1 is the return from the two source screens and triggers a full refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("BUG " + "蓝牙被打开");
        System.out.println("BUG " + "onActivityResult requestCode=" + requestCode);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    mayRequestLocation();
                } else {
                    System.out.println("BUG " + "蓝牙被打开");
                    common_bluetoothItemView.swi_img_switch.setToggleOff();
                }
                break;
            case 1:
                FlashPageUI();
                break;
        }
    }

    /**
     * Unregisters from the same context that registered the receiver in initBrocast.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Shows the discovered devices in a bottom popup placed above the navigation bar and dims the
     * window to half opacity. A second call while the popup is showing does nothing. The dismiss
     * listener restores full opacity, so every dim is paired with a restore.
     */
    private void openPopupWindow(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // Reads the system navigation bar height by resource name so the popup sits above that
        // bar.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = getResources().getDimensionPixelSize(resourceId);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.device_list, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable, combined with focus and outside-touch, lets a tap outside the
        // popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//添加pop窗口关闭事件

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        ly_add_name = (LinearLayout) contentView.findViewById(R.id.add_device_name);
        // Adds one row for each device currently in aBlueDeviceList; devices found later are not
        // added to a popup that is already open.
        for (int i = 0; i < aBlueDeviceList.size(); i++) {
            View view = addDeviceRow(i);
            ly_add_name.addView(view);
        }
        popupWindow.setAnimationStyle(R.style.PopWindowAnim);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, navigationBarHeight);
        //点击事件
        setOnPopupViewClick(contentView);
        // 设置背景透明
        setBackgroundAlpha(0.5f);
    }

    /**
     * Cancel only dismisses the popup; the dismiss listener set in openPopupWindow restores the
     * alpha.
     */
    private void setOnPopupViewClick(View v) {
        //取消事件
        ((TextView) v.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Each message raises progress by one and shows the circular view; when progress reaches 100
     * the view is hidden. Another message is queued 50 ms after each step, so going from 0 to 100
     * takes about five seconds.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progress += 1;
            circleProgressView.updateProgress(progress);
            circleProgressView.setVisibility(View.VISIBLE);
            if (progress == 100) {
                handler.removeMessages(0);
                circleProgressView.setVisibility(View.GONE);
            }
            handler.sendEmptyMessageDelayed(0, 50);
        }

    };
}
