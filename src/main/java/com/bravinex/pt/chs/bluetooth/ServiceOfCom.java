/*
 * Runs a background Android service that owns the Bluetooth link to a device and sends it one
 * command at a time. A broadcast receiver opens the link through BluetoothChatService. That
 * service's callbacks arrive on mHandlerOfSPP_LE and become connect, error and received-byte
 * events. A worker thread takes the head of CommonDefine.SendbufferList, sends it in packets and
 * blocks until the parser sets CommonDefine.U0RcvFrameFlg, resending on a repeat request or a
 * timeout and reporting an error after too many attempts. Received bytes go to this class's frame
 * parser while ConnectState is "AUTO" and to TypeActivity otherwise. Outcomes leave the service as
 * broadcasts sent from the static mHandler, and all of these parts share static flags in
 * CommonDefine and DataStruct.
 */
package com.bravinex.pt.chs.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.chs.activity.TypeActivity;
import com.bravinex.pt.chs.bluetooth.spp_ble.BluetoothChatService;

import java.util.Arrays;

public class ServiceOfCom extends Service {

    //----------------------
    // 会话实例
    //----------------------
    private static BluetoothChatService mChatService=null;

    /**
     * Set to 0 by disconnectSet when the link is torn down.
     */
    public static int mCurrentBluetoothValue=0;

    @Override
    public IBinder onBind(Intent intent){
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();

       System.out.println("BUG 创建");
       // The worker runs only while sThread still refers to it, so the field must be assigned
       // before the thread checks its loop condition.
       sThread=new Thread(sRunnable);
       sThread.start();
        //注册广播
        initService();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clearing the field ends the worker's loop at its next check, which can come only after a
        // pending wait or a 2-second sleep.
        sThread = null;
        unregisterReceiver(CHS_Broad_Receiver);
    }

    private void initService()
    {
        mContext = getApplicationContext();
        CHS_Broad_Receiver = new CHS_Broad_BroadcastReceiver1();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.intent.action.CHS_Broad_BroadcastReceiver_JBL");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, so only in-app code
        // can trigger a connection.
        ContextCompat.registerReceiver(this, CHS_Broad_Receiver, myIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private CHS_Broad_BroadcastReceiver1 CHS_Broad_Receiver;
    private BluetoothAdapter mBluetoothAdapter=null;

    private Thread sThread = null;
    //Runnable对象
    private Runnable sRunnable = new Runnable() {
        // Counts 10 ms polls since the last send; kept as fields of the Runnable so each wait loop
        // below resets them before use.
        int OutTimeCnt=0;
        int RetryCnt=0;
        @Override
        public void run() {
            // Keeps looping until onDestroy clears sThread or a new thread replaces it.
            while (sThread == Thread.currentThread()) {
                //---------------------

                    if(CommonDefine.ConnectState.equals("YES")){

                        if( CommonDefine.SendbufferList.size()>0)
                        {
                            byte[] sending=firstToSend(); // a clear() meanwhile leaves a new command queued
                            // The queue emptied between the size check and the fetch; continue
                            // goes back to the loop test without sending anything.
                            if(sending==null) continue;
                            // Clears the reply flag before sending so that only a frame parsed
                            // after this send can end the wait below.
                            CommonDefine.U0RcvFrameFlg=0;
                            OutTimeCnt=0;
                            RetryCnt=0;

                            // Skips the send if the queue was cleared meanwhile, for example by
                            // disconnectSet.
                            if(CommonDefine.SendbufferList.size()>0){
                                SPP_LESendPack(sending,sending.length);
                            }

                            // Waits in 10 ms steps until a reply frame arrives or the state leaves
                            // "YES", which happens when an error handler calls disconnectSet.
                            while((CommonDefine.U0RcvFrameFlg==0)&& CommonDefine.ConnectState.equals("YES"))
                            {
                                try {
                                    sThread.sleep(10);
                                } catch (InterruptedException e) {
                                    System.out.println("BUG sThread Delay Thread.sleep InterruptedException");
                                }
                                //receive---
                                if(CommonDefine.BTS_Again){
                                    CommonDefine.BTS_Again=false;
                                    clearRecFlag();
                                    if(CommonDefine.SendbufferList.size()>0){
                                        SPP_LESendPack(sending,sending.length);
                                    }

                                }
                                //--------------
                                OutTimeCnt++;
                                // Each timeout is about 500 polls of at least 10 ms, so at least 5
                                // seconds. The packet is resent on each timeout. On the third
                                // timeout the counter reaches 3 and the error is reported right
                                // after that resend.
                                if(OutTimeCnt>500){
                                    OutTimeCnt=0;
                                    System.out.println("BUG BT Send OutTimeCnt !!! ="+OutTimeCnt);
                                    if(CommonDefine.SendbufferList.size()>0){
                                        clearRecFlag();
                                        SPP_LESendPack(sending,sending.length);
                                    }

                                    RetryCnt++;
                                    if(RetryCnt>=3){
                                        if(CommonDefine.SendbufferList.size()>0){
                                            String commandHex=Bytes2HexString(sending);
                                            // Hex characters 14 to 17 are the bytes at index 7 and
                                            // 8 of the command, so a command shorter than 9 bytes
                                            // cannot be inspected this way.
                                            String commandId=commandHex.substring(14,18);
                                            System.out.println("==BUG BT Send OutTimeCnt !!! =="+commandId);
                                            // Commands whose bytes 7 and 8 read "0904" also get a
                                            // broadcast to the UI so it can go on without the
                                            // reply.
                                            if(commandHex.startsWith("0904",14)) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver_JBL");
                                                intent.putExtra("msg", "BoardCast_SOFTWARE_VERSION_Normal_No_CallBack");
                                                mContext.sendBroadcast(intent);
                                            }
                                        }
                                        Message message=Message.obtain();
                                        message.what=WHAT_IS_CONNECT_ERROR;
                                        mHandler.sendMessage(message);
                                        break; // 超出跳出
                                    }
                                }
                                //------------------------
                            }

                            //------------------------
                            if(CommonDefine.SendbufferList.size()>0){
                                // Arrays use identity equality, so this removes exactly the
                                // command just sent; entries queued after a clear are left in
                                // place.
                                CommonDefine.SendbufferList.remove(sending);
                            }
                            // Once the queue drains, idle LED sending is allowed again, and the
                            // first drain after a reset of U0SynDataSucessFlg posts
                            // WHAT_IS_SYNC_SUCESS once.
                            if(CommonDefine.SendbufferList.size()==0){// 全部发送完成
                                mCurrentSoundEffects=false;
                                if(CommonDefine.ConnectState.equals("YES")&&(!CommonDefine.U0SynDataSucessFlg)){
                                    CommonDefine.U0SynDataSucessFlg=true;
                                    Message message = Message.obtain();
                                    message.what =WHAT_IS_SYNC_SUCESS;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                        else
                        {
                            // While mCurrentSoundEffects is true, an empty queue sends nothing.
                            // Otherwise every idle pass waits 500 ms and then runs one LED
                            // exchange on this thread, which blocks the queue until it ends.
                            if(!mCurrentSoundEffects) {
                                try {
                                    sThread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                checkLedPackage(); // 发送灯语
                            }
                        }
                    }
                    else{
                        if(CommonDefine.ConnectState.equals("AUTO")) {
                            if( CommonDefine.SendbufferList.size()>0)
                            {
                                // Same send-and-wait cycle as in the "YES" branch, but here it
                                // runs while the state is "AUTO". Replies are parsed by
                                // ReceiveDataFromDevice in this state.
                                byte[] sending=firstToSend(); // a clear() meanwhile leaves a new command queued
                                if(sending==null) continue;
                                CommonDefine.U0RcvFrameFlg=0;
                                OutTimeCnt=0;
                                RetryCnt=0;


                                System.out.println("BUG 发送了呗---"+Bytes2HexString(sending));
                                SPP_LESendPack(sending,sending.length);
                                // This loop also ends when the state leaves "AUTO", for example
                                // after disconnectSet sets it to "NO".
                                while((CommonDefine.U0RcvFrameFlg==0)&& CommonDefine.ConnectState.equals("AUTO"))
                                {
                                    try {
                                        sThread.sleep(10);
                                    } catch (InterruptedException e) {
                                        System.out.println("BUG sThread Delay Thread.sleep InterruptedException");
                                    }
                                    //receive---
                                    if(CommonDefine.BTS_Again)
                                    {
                                        CommonDefine.BTS_Again=false;
                                        clearRecFlag();
                                        if(CommonDefine.SendbufferList.size()>0){
                                            SPP_LESendPack(sending,sending.length);
                                        }

                                    }

                                    //--------------
                                    OutTimeCnt++;
                                    if(OutTimeCnt>500){
                                        OutTimeCnt=0;
                                        System.out.println("BUG BT Send OutTimeCnt !!! ="+OutTimeCnt);
                                        if(CommonDefine.SendbufferList.size()>0){
                                            clearRecFlag();
                                            SPP_LESendPack(sending,sending.length);
                                        }
                                        RetryCnt++;
                                        // After a fourth timeout the device is marked unsupported
                                        // before the error is reported, allowing one more retry
                                        // than in the "YES" branch.
                                        if(RetryCnt>=4){
                                            mCurrentDeviceNonsupport=true;
                                            Message message=Message.obtain();
                                            message.what=WHAT_IS_CONNECT_ERROR;
                                            mHandler.sendMessage(message);
                                            break;
                                        }
                                    }
                                    //------------------------
                                }

                                //------------------------
                                if(CommonDefine.SendbufferList.size()>0){
                                    CommonDefine.SendbufferList.remove(sending);
                                }
                            }
                        }
                    }

                    // Every pass outside "YES" sleeps 2 seconds, which also spaces out commands
                    // sent in "AUTO".
                    if(!CommonDefine.ConnectState.equals("YES")) {
                        try {
                            sThread.sleep(2000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

            }
        }
    };


    public static final int WHAT_IS_CONNECT_ERROR=1;
    public static final int WHAT_IS_CONNECT_RIGHT=2;
    public static final int WHAT_IS_SYNC_SUCESS=3;
    //---------------------------
    private static Context mContext;
    //---------------------------
    public static boolean mCurrentDeviceNonsupport=false;
    public static boolean mCurrentSoundEffects=false;
    public static boolean mCurrentAutoConnectionCallBack=false;
    public static boolean mCurrentAutoConnection=false;
    public static boolean mCurrentTypeActivity=false;
    public static boolean mCurrentDemoVersion=false;
    public static boolean mCurrentDeviceReplacement=false;
    /**
     * Static so the static send and parse methods can post to it. It turns the WHAT_IS_* codes
     * into broadcasts and, on an error, into a full disconnect.
     */
    static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (msg.what==WHAT_IS_CONNECT_RIGHT){
                System.out.println("BUG 连接正常");
                // 统统发送广播
                if (mCurrentAutoConnectionCallBack) {
                    System.out.println("BUG 连接正常--->新");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver");
                    intent.putExtra("msg", "BoardCast_BLUETOOTH_Value");
                    intent.putExtra("state", true);
                    mContext.sendBroadcast(intent);
                }else{
                    System.out.println("BUG 连接正常--->旧");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver_JBL");
                    intent.putExtra("msg", "BoardCast_FlashUI_MUSIC_Play_STATE_JBL");
                    intent.putExtra("state", true);
                    mContext.sendBroadcast(intent);
                }

            }
            else if(msg.what==WHAT_IS_CONNECT_ERROR){
                System.out.println("BUG 进来这里了--->");
                // 统统发送广播
                if (mCurrentAutoConnectionCallBack) {
                    System.out.println("BUG 进来这里了--->新");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver");
                    intent.putExtra("msg", "BoardCast_BLUETOOTH_Value");
                    intent.putExtra("state", false);
                    mContext.sendBroadcast(intent);
                }else{
                    System.out.println("BUG 进来这里了--->旧");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver_JBL");
                    intent.putExtra("msg", "BoardCast_FlashUI_MUSIC_Play_STATE_JBL");
                    intent.putExtra("state", false);
                    mContext.sendBroadcast(intent);
                }

                // Runs after the broadcast. It resets the state to "NO" and clears the queue,
                // which also ends any wait loop in the worker.
                disconnectSet();

            } else if(msg.what==WHAT_IS_SYNC_SUCESS){

               // Sync success is passed on both to TypeActivity and as a broadcast.
               TypeActivity.sendJSU0RcvFrameFlg();
               // 还得发送一个广播
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver_JBL");
                intent.putExtra("msg","BoardCast_BLUETOOTH_Save_Auto");
                mContext.sendBroadcast(intent);

            }
        }
    };

    //-------------------------
    public class CHS_Broad_BroadcastReceiver1 extends BroadcastReceiver{
        public CHS_Broad_BroadcastReceiver1() {
            super();
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every intent is expected to carry a "msg" extra.
            String msg = intent.getExtras().get("msg").toString();
            System.out.println("BUG 为什么不仅拉低阿达---->");
            if(msg.equals("BoardCast_ConnectToSomeoneDevice_JBL")){ // 连接到SPP-LE服务
                String ID = intent.getStringExtra("address");
                String Name = intent.getStringExtra("device");
                String type = intent.getStringExtra("type");
                MacCfg.BT_CUR_ConnectedID=ID;
                MacCfg.BT_CUR_ConnectedName=Name;
                // Any earlier session is stopped first, so only one BluetoothChatService is live
                // at a time and its callbacks go to mHandlerOfSPP_LE.
                if (mChatService != null) {
                    mChatService.stop();
                    mChatService = null;
                }
                mChatService = new BluetoothChatService(mContext, mHandlerOfSPP_LE);
                //进行连接
                mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
                // The "address" extra must be a Bluetooth address that getRemoteDevice accepts.
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(ID);
                mChatService.connect(device);
            }
        }
    }
    //============================== BLE-SPP
    private final Handler mHandlerOfSPP_LE = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CommonDefine.MESSAGE_READ:
                {
                    final byte[] readBuf = (byte[]) msg.obj;
                    int length = msg.arg1;
                    String DataStr = "";
                    String hex;
                    DataStr +=",Data<";
                    for(int i=0;i<length;i++)
                    {
                        // Each byte becomes two lowercase hex digits, with a space after every
                        // fourth byte except the last; 6 bytes 0xaa to 0xff log as "aabbccdd
                        // eeff".
                        hex=Integer.toHexString(readBuf[i]&0xFF).toLowerCase();
                        if(hex.length()==1) hex="0"+hex;
                        if(((i+1)%4==0)&&((i+1)!=length))
                        {
                            DataStr = DataStr + hex+" ";
                        }
                        else
                        {
                            DataStr = DataStr + hex;
                        }
                    }
                    System.out.println("BUG-COM-Service-接收N:"+length+DataStr+">");
                    //----------------------
                    for(int i=0;i<length;i++)
                    {
                        // Received bytes are routed by the current state: the local parser in
                        // "AUTO", TypeActivity in any other state.
                        if(CommonDefine.ConnectState.equals("AUTO"))
                            ReceiveDataFromDevice(readBuf[i]&0xFF);
                        else {
                            TypeActivity.RecToJSData(readBuf[i]&0xFF);
                        }
                    }
                }
                break;
                // A lost link is handled the same way as a send timeout, which leads to
                // disconnectSet.
                case CommonDefine.MESSAGE_Lost: {
                    Message message=Message.obtain();
                    message.what=WHAT_IS_CONNECT_ERROR;
                    mHandler.sendMessage(message);
                }
                break;
                case CommonDefine.MESSAGE_STATE_CHANGE:
                {
                    int state=msg.arg1;
                    // Connected means success and STATE_NONE or 1 means failure; other states post
                    // nothing.
                    if(state==BluetoothChatService.STATE_CONNECTED) // 连接正常
                    {
                        Message message=Message.obtain();
                        message.what=WHAT_IS_CONNECT_RIGHT;
                        mHandler.sendMessage(message);
                    }else if(state==BluetoothChatService.STATE_NONE||state==1) // 失败或者断开
                    {
                        System.out.println("BUG====- mHandlerOfSPP_LE WHAT_IS_CONNECT_ERROR");
                        Message message=Message.obtain();
                        message.what=WHAT_IS_CONNECT_ERROR;
                        mHandler.sendMessage(message);
                    }
                }
                break;
            }
        }
    };

    // Splits the data into 20-byte BLE packets; the last one is zero-padded
    public static void SPP_LESendPack(byte[] btdata,int packsize){
        // BLE_MaxT sets the packet size, so a 45-byte command with a size of 20 goes out as two
        // full packets and then one with 5 data bytes and 15 zeros.
        final int BLEsendSize=CommonDefine.BLE_MaxT;
        int i,j=0;
        // After this loop j equals the count of full packets, so it gives the offset of the
        // remainder below; with no full packets j stays 0.
        int BTPackCnt= packsize/BLEsendSize;
        if(BTPackCnt>0)
        {
            for(j=0;j<BTPackCnt;j++)
            {
                for(i=0;i<BLEsendSize;i++)
                    BLESendBuf[i]=btdata[j*BLEsendSize+i];
                   SPP_LESend(BLESendBuf);
            }
        }
        BTPackCnt= packsize%BLEsendSize;
        // The shared buffer is zeroed before the remainder is copied, so the tail of the last
        // packet is padding rather than earlier data.
        for(i=0;i<BLEsendSize;i++)
            BLESendBuf[i]=0x00;
        // A length that is an exact multiple of the packet size sends no padded packet.
        if(BTPackCnt>0)
        {
            for(i=0;i<BTPackCnt;i++)
                BLESendBuf[i]=btdata[j*BLEsendSize+i];
                SPP_LESend(BLESendBuf);
        }
    }
    /**
     * One buffer is reused for every packet that SPP_LESendPack builds.
     */
    private static byte[] BLESendBuf=new byte[CommonDefine.BLE_MaxT];

    private static void SPP_LESend(byte[] Sendbytes){
        // Reads the field once, so a disconnectSet that nulls it during the call cannot cause a
        // null dereference. With no session, packets are dropped without notice.
        BluetoothChatService chatService = mChatService;
        if (chatService != null) {
            chatService.write(Sendbytes);
            System.out.println("BUG 这个的值为--"+Bytes2HexString(Sendbytes));
            try {
                // The 15 ms pause after each write spaces consecutive packets apart.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives two uppercase hex digits per byte with no separators; {0x09, (byte)0xA4} becomes
     * "09A4".
     */
    public static String Bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    //=========================蓝牙设备协议=========================================
    public static void setSOFTWARE_VERSION(){
        // Sets the header byte the parser expects, then resets the sync flag and the queue. The
        // command is queued before the state turns "AUTO", so the worker finds it waiting when it
        // enters the "AUTO" branch.
        MacCfg.HEAD_DATA=0x97;
        CommonDefine.U0SynDataSucessFlg=false;
        CommonDefine.SendbufferList.clear();
        sendData();
        CommonDefine.ConnectState="AUTO";
    }


    public static void sendData(){
        // The command is a fixed comma-separated list of decimal byte values.
        String[] fields="151,151,151,238,162,1,0,9,4,0,6,0,0,0,168,170".split(",");

        int[] values=Arrays.stream(fields).mapToInt(s -> Integer.parseInt(s)).toArray();

        byte[] command=new byte[values.length];
        for(int i=0;i<values.length;i++)
        {
            // Masking and casting keeps the low 8 bits, so a value such as 200 is stored as the
            // signed byte -56.
            command[i]= (byte) (values[i]&0xff);
        }
        CommonDefine.SendbufferList.add(command);
        System.out.println("BUG substring(2,10)结果：-为啥不进来--->"+Bytes2HexString(command)+"======>");
    }



    /**
     * A byte-at-a-time state machine that keeps its state in DataStruct between calls. U0HeadFlg 0
     * means it is looking for three HEAD_DATA bytes followed by 238, and any byte out of order
     * resets the count. U0HeadFlg 1 means it is storing body bytes from DataBuf[0] until the frame
     * is complete. The header bytes are not stored.
     */
    public static void ReceiveDataFromDevice(int data)
    {
        if(DataStruct.U0HeadFlg==0){ //
            if((data==MacCfg.HEAD_DATA)&&(DataStruct.U0HeadCnt==0))
                DataStruct.U0HeadCnt++;
            else if((data==MacCfg.HEAD_DATA)&&(DataStruct.U0HeadCnt==1))
                DataStruct.U0HeadCnt++;
            else if((data==MacCfg.HEAD_DATA)&&(DataStruct.U0HeadCnt==2))
                DataStruct.U0HeadCnt++;
            else if((data==238)&&(DataStruct.U0HeadCnt==3)){
                DataStruct.U0HeadFlg=1;
                DataStruct.U0HeadCnt=0;
            }
            else{
                DataStruct.U0HeadCnt=0;
            }
            DataStruct.U0DataCnt=0;
        } else if(DataStruct.U0HeadFlg==1){ //
            DataStruct.U0HeadCnt=0;
            // A frame longer than the buffer is dropped and BTS_Again asks the sender to transmit
            // its command again.
            if(DataStruct.U0DataCnt>=(DataStruct.RcvDeviceData.DataBuf.length-1)){
                DataStruct.U0HeadFlg=0;
                DataStruct.U0DataCnt=0;
                //-----------
                CommonDefine.BTS_Again=true;
                return;
            }
            DataStruct.RcvDeviceData.DataBuf[DataStruct.U0DataCnt]=data;
            DataStruct.U0DataCnt++;
            // The body is complete once DataLen + 12 bytes are stored, where DataLen is DataBuf[8]
            // + DataBuf[9] * 256; with DataLen 11 that is 23 bytes, DataBuf[0] to DataBuf[22].
            if(DataStruct.U0DataCnt>=(DataStruct.RcvDeviceData.DataBuf[8]+DataStruct.RcvDeviceData.DataBuf[9]*256+16-4)){
                //--------------
                DataStruct.RcvDeviceData.FrameType=DataStruct.RcvDeviceData.DataBuf[0]; //帧类型
                DataStruct.RcvDeviceData.DeviceID=DataStruct.RcvDeviceData.DataBuf[1];  //device ID
                DataStruct.RcvDeviceData.UserID=DataStruct.RcvDeviceData.DataBuf[2];  //User ID
                DataStruct.RcvDeviceData.DataType=DataStruct.RcvDeviceData.DataBuf[3];    //Data Type
                DataStruct.RcvDeviceData.ChannelID=DataStruct.RcvDeviceData.DataBuf[4];   //Channel ID
                DataStruct.RcvDeviceData.DataID=DataStruct.RcvDeviceData.DataBuf[5]; //Data ID
                DataStruct.RcvDeviceData.PCFadeInFadeOutFlg=DataStruct.RcvDeviceData.DataBuf[6];
                DataStruct.RcvDeviceData.PcCustom=DataStruct.RcvDeviceData.DataBuf[7];
                DataStruct.RcvDeviceData.DataLen=DataStruct.RcvDeviceData.DataBuf[8]+DataStruct.RcvDeviceData.DataBuf[9]*256;
                // With DataLen 11, the checksum is DataBuf[21] and the end marker is DataBuf[22].
                DataStruct.RcvDeviceData.CheckSum=DataStruct.RcvDeviceData.DataBuf[(DataStruct.RcvDeviceData.DataLen+16-6)];
                DataStruct.RcvDeviceData.FrameEnd=DataStruct.RcvDeviceData.DataBuf[(DataStruct.RcvDeviceData.DataLen+16-5)];
                //------------------
                DataStruct.U0HeadFlg=0;
                DataStruct.U0DataCnt=0;

                if(DataStruct.RcvDeviceData.FrameEnd==170)
                {

                    int sum=0;
                    // The checksum is the XOR of every body byte before it, DataBuf[0] to
                    // DataBuf[DataLen + 9]. A bad checksum or end marker drops the frame without
                    // asking for a resend.
                    for(int i=0;i<(DataStruct.RcvDeviceData.DataLen+16-6);i++)
                        sum^=DataStruct.RcvDeviceData.DataBuf[i];
                    if(sum==DataStruct.RcvDeviceData.CheckSum)
                    {
                        DataStruct.PcConnectFlg=1;
                        DataStruct.PcConnectCnt=0;
                        //---------------
                        ProcessRcvData();
                    }
                    else{
                        System.out.println("BUG XXXXXXXXCheckSum");
                    }
                }
                else{
                    System.out.println("BUG XXXXXXXXFRAME_END");
                }
            }
        }
    }

    /**
     * 解析信息
     */
    public static void ProcessRcvData(){
        // Any valid 0x53 frame sets U0RcvFrameFlg, which ends the sender's wait. Only a frame with
        // data type 0x09 and channel 0x04 is read as a version. A 0x52 frame asks for a resend
        // instead.
        if(DataStruct.RcvDeviceData.FrameType==0x53){
            if(DataStruct.RcvDeviceData.DataType==0x09){
                if(DataStruct.RcvDeviceData.ChannelID==0x04){
                    char[] versionChars=new char[12];
                    versionChars[11]='\0';
                    // The version is the 11 bytes DataBuf[10] to DataBuf[20], each taken as one
                    // char; the trailing '\0' slot is left out of the string.
                    for(int i=0;i<11;i++)
                        versionChars[i]=(char) DataStruct.RcvDeviceData.DataBuf[i+10];

                    MacCfg.DeviceVerString=String.valueOf(versionChars, 0, 11);
                    System.out.println("==BUG 版本号为"+ MacCfg.DeviceVerString);
                    // 发送广播出去
                    // -------------------
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver");
                    intent.putExtra("msg", "BoardCast_BLUETOOTH_SOFTWARE_VERSION");
                    intent.putExtra("device_version", MacCfg.DeviceVerString);
                    mContext.sendBroadcast(intent);

                }
            }
            CommonDefine.U0RcvFrameFlg=1;
        }
        else if(DataStruct.RcvDeviceData.FrameType==0x52){
            CommonDefine.BTS_Again=true;
        }
    }


    //-------------------------
    public static void disconnectSet(){
        // Returns the link to "NO" and drops all queued commands. Both the worker's wait loops and
        // the idle LED wait check the state, so they stop at their next poll.
        CommonDefine.ConnectState="NO";
        CommonDefine.SendbufferList.clear();
        CommonDefine.U0SynDataSucessFlg=false;
        mCurrentBluetoothValue=0;
        System.out.println("BUG  进来====="+CommonDefine.ConnectState);
        BluetoothChatService chatService = mChatService;
        if (chatService != null) {
            chatService.stop();
            mChatService = null;
        }
    }

    //-------------------------
    private void checkLedPackage()
    {
        // Runs on the worker thread when the queue is idle. It resets the parser and reply flag,
        // sends one LED buffer and waits for a reply much as a queued command does.
        clearRecFlag();
        CommonDefine.U0RcvFrameFlg=0;
        if(CommonDefine.isCascade==1)
        {
            // In cascade mode, calls alternate between the host buffer and the cascade buffer.
            // Otherwise the host buffer is sent each time and the toggle is reset to 0.
            if(CommonDefine.intLEDLoop == 0)
            {
                CommonDefine.SendLEDBuffer=CommonDefine.hostsLEDBuffer;
                CommonDefine.intLEDLoop=1;
            }
            else
            {
                CommonDefine.SendLEDBuffer=CommonDefine.cascadeLEDBuffer;
                CommonDefine.intLEDLoop=0;
            }
        }
        else
        {
            CommonDefine.SendLEDBuffer=CommonDefine.hostsLEDBuffer;
            CommonDefine.intLEDLoop=0;
        }
        if(CommonDefine.SendLEDBuffer!=null){
                SPP_LESendPack(CommonDefine.SendLEDBuffer,CommonDefine.SendLEDBuffer.length);
        }
        int OutTimeCnt=0;
        int RetryCnt=0;
        while((CommonDefine.U0RcvFrameFlg==0)&& CommonDefine.ConnectState.equals("YES"))
        {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                System.out.println("BUG sThread bt pack LED_DATA  InterruptedException");
            }
            //receive---
            if(CommonDefine.BTS_Again)
            {
                CommonDefine.BTS_Again=false;
                System.out.println("BUG ## Channel OutTimeCnt BTS_Again,LED_DATA Send again2");
                clearRecFlag();
                if(CommonDefine.SendLEDBuffer!=null){
                    SPP_LESendPack(CommonDefine.SendLEDBuffer,CommonDefine.SendLEDBuffer.length);
                }
            }
            //--------------
            OutTimeCnt++;
            // The LED timeout is 1000 polls, at least 10 seconds. After a resend on each timeout,
            // the second timeout reports a connection error.
            if(OutTimeCnt>1000){
                clearRecFlag();
                if(CommonDefine.SendLEDBuffer!=null){
                    SPP_LESendPack(CommonDefine.SendLEDBuffer,CommonDefine.SendLEDBuffer.length);
                }
                OutTimeCnt=0;
                RetryCnt++;
                if(RetryCnt>=2){
                    Message message=Message.obtain();
                    message.what=WHAT_IS_CONNECT_ERROR;
                    mHandler.sendMessage(message);
                    break;
                }
            }
        }
    }

    /** The queue's first command, or null: taken under the list's lock, so a clear() cannot come between. */
    private static byte[] firstToSend(){
        synchronized (CommonDefine.SendbufferList) {
            return CommonDefine.SendbufferList.isEmpty()?null:CommonDefine.SendbufferList.get(0);
        }
    }

    /**
     * Drops any partly parsed frame and a pending repeat request, so a resent command is matched
     * only with a reply that starts after it.
     */
    private static void clearRecFlag(){
        //-------------------
        DataStruct.U0HeadFlg=0;
        DataStruct.U0DataCnt=0;
        DataStruct.U0HeadCnt=0;
        CommonDefine.BTS_Again=false;
        //-------------------
    }
}
