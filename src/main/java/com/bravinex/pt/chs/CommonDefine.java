/*
 * Holds app-wide constants and mutable static state shared by any class: message type codes,
 * broadcast action strings, Bluetooth device name strings, a communication mode, size limits, and
 * buffers, counters and flags. Only SendbufferList is wrapped for synchronized access, and the
 * other mutable fields are plain statics. The three LED byte arrays and BT_AudioData start as
 * null.
 */
package com.bravinex.pt.chs;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class CommonDefine {
    public static final String FolodPath = "/zip";     // 下载解析目录。
    public static final String UXUE_TEMP_FILE_SUFFIX = ".zip";

    /**
     * Message type codes 1 to 6, each distinct.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;// 状态改变
    public static final int MESSAGE_READ = 2;// 读取
    public static final int MESSAGE_WRITE = 3;// 写入
    public static final int MESSAGE_DEVICE_NAME = 4;// 本机蓝牙名称
    public static final int MESSAGE_TOAST = 5;// 执行Toast
    public static final int MESSAGE_Lost = 6;
    public static final String DEVICE_NAME = "device_name";// 设备名
    public static final String TOAST = "toast";
    public static final int COMMUNICATION_WITH_BLUETOOTH_SPP_TWO = 5;//蓝牙双模对方设备为蓝牙模式
    /**
     * Mutable current mode, starting at COMMUNICATION_WITH_BLUETOOTH_SPP_TWO (5).
     */
    public static int COMMUNICATION_MODE = COMMUNICATION_WITH_BLUETOOTH_SPP_TWO;
    /**
     * BLE_MaxT (20) sizes BLESendBuf below, so changing it changes that buffer's length when the
     * class loads.
     */
    public static final int BLE_MaxT = 20;

    public static List<String> mListIp = new ArrayList<String>();
    public static boolean U0SynDataSucessFlg = false;
    public static String MacType = "";
    public static int current = 0;

    /**
     * MAX_CH and MAX_CHEQ are not final, so code can change these limits at run time.
     */
    public static int MAX_CH = 12;
    public static int MAX_CHEQ = 31;
    /**
     * Evaluated at compile time: 119 + 176 = 295.
     */
    public static final int EQ_BW_MAX = 119 + 176;

    public static boolean BOOL_GetBluetoothList = false;
    public static boolean ManualConnecting = false;
    public static boolean BOOL_FirstStart = false;
    public static String ConnectState = "NO";

    public final static String BoardCast_FileList = "BoardCast_FileList_JBL";
    public final static String BoardCast_FlashUI_MUSIC_Play_STATE = "BoardCast_FlashUI_MUSIC_Play_STATE_JBL";     // FlashUI_MUSIC_Play_STATE

    public final static String BoardCast_OPT_DisonnectDeviceBT = "BoardCast_OPT_DisonnectDeviceBT_JBL";
    public final static String BoardCast_BLUETOOTH_Value = "BoardCast_BLUETOOTH_Value";
    public final static String BoardCast_SOFTWARE_VERSION_Normal_No_CallBack = "BoardCast_SOFTWARE_VERSION_Normal_No_CallBack";

    public static final String BoardCast_ConnectToSomeoneDevice = "BoardCast_ConnectToSomeoneDevice_JBL";       //  开始连接特定设备

    public static boolean DEBUG_Server = false;

    public static boolean BTS_Again = false;

    public static int typeActivityOpened = 0;

    public static ArrayList<BluetoothDevice> LCBT = new ArrayList<>();


    /**
     * Null until assigned elsewhere, unlike BLESendBuf, which is allocated here.
     */
    public static byte[] hostsLEDBuffer;
    public static byte[] cascadeLEDBuffer;
    public static byte[] SendLEDBuffer;
    /**
     * Single add, get and remove calls are synchronized on the list, but iterating it still
     * requires holding the list's own lock.
     */
    public static List<byte[]> SendbufferList = Collections.synchronizedList(new ArrayList<>());


    public static int isCascade = 0;

    public static int intLEDLoop = 0; // 累加轮询数


    /**
     * Frame-receive counters and flags, all starting at 0.
     */
    public static int U0RcvFrameFlg = 0;
    public static int U0HeadFlg = 0;
    public static int U0HeadCnt = 0;
    public static int U0DataCnt = 0;
    public static byte[] BLESendBuf = new byte[CommonDefine.BLE_MaxT];

    /**
     * Plain device name strings; since they are not final, they can be reassigned at run time.
     */
    public static String BT_Paired_Name_DSP_HD_ = "DSP";
    public static String BT_Paired_Name_UTX_M08 = "HDS";
    public static String BT_Paired_Name_DSP_CCS = "DSP CCS===";
    public static String BT_Paired_Name_DSP_Play = "DSP HDx";
    public static String BT_Paired_Name_UTX_M06 = "UTX-M06";
    public static String BT_Paired_Name_HDS_990 = "HDS-990";
    public static String BT_Paired_Name_JBL = "JBL";

    public static String Matching_Bluetooth = "Matching_Bluetooth";


    public static final String BoardCast_BLUETOOTH_Save_Auto = "BoardCast_BLUETOOTH_Save_Auto";

    public static String BT_AudioData_MachineType = "";
    public static String BT_AudioData_Company_Brand = "";

    /**
     * These start as "DSP" and the text "NULL", not as a null reference.
     */
    public static String BT_CUR_ConnectedName = "DSP";                                          // 当前连接的设备
    public static String BT_CUR_ConnectedID = "NULL";                                          // 当前连接的设备

    public static final String BoardCast_AudioData = "BoardCast_AudioData_JBL";                                  // AudioData

    /**
     * Null until set, so readers must handle the null case.
     */
    public static org.json.JSONObject BT_AudioData = null;

    public final static String BoardCast_BLUETOOTH_SOFTWARE_VERSION = "BoardCast_BLUETOOTH_SOFTWARE_VERSION";    // bt_software 广播

}
