/*
 * Hosts a WebView that runs a device page, either downloaded as a package or already stored
 * locally, and exposes this activity to the page's scripts as the "android" bridge. Bridge calls
 * write shared static state in CommonDefine and ServiceOfCom, such as connection state, device
 * type, send buffers and LED buffers. They also start the Bluetooth, permission, effect-file and
 * serial-check flows. Replies go back to the page as javascript: URLs, mostly through the
 * main-thread handler mhandle, which dispatches on numbered message codes. The serial check first
 * consults a cached list of unlocked serials, then falls back to token-signed server requests,
 * sometimes after gathering IPs on a background thread. The two receivers registered at start are
 * removed in onDestroy.
 */
package com.bravinex.pt.chs.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.util.ToolsUtil;
import com.bravinex.pt.BaseActivity;
import com.bravinex.pt.R;
import com.bravinex.pt.chs.AddCommon;
import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.chs.DownloadUtil;
import com.bravinex.pt.chs.bean.CheckserialBean;
import com.bravinex.pt.chs.bean.DataOutput;
import com.bravinex.pt.chs.bean.Data_EQ;
import com.bravinex.pt.chs.bean.EQData;
import com.bravinex.pt.chs.bean.EncryptionBean;
import com.bravinex.pt.chs.bean.HighTypeArray;
import com.bravinex.pt.chs.bean.LocatSaveFileBean;
import com.bravinex.pt.chs.bean.TopadBean;
import com.bravinex.pt.chs.bean.beanGson.Define;
import com.bravinex.pt.chs.bean.fileBean;
import com.bravinex.pt.chs.bluetooth.ServiceOfCom;
import com.bravinex.pt.chs.bluetooth.spp_ble.DeviceListActivity;
import com.bravinex.pt.chs.broadcast.DataBroadcaseReceiver;
import com.bravinex.pt.chs.dialog.ApplyUnlockDialog;
import com.bravinex.pt.chs.dialog.CheckSerialDialog;
import com.bravinex.pt.chs.dialog.HaveAppliedDialog;
import com.bravinex.pt.chs.dialog.UnlockCodeDialog;
import com.bravinex.pt.chs.file.Tool;
import com.bravinex.pt.chs.jsonUtil.JsonRWUtil;
import com.bravinex.pt.chs.sd.DownloadEffUtil;
import com.bravinex.pt.chs.tool.CustomToast;
import com.bravinex.pt.chs.tool.FileUtils;
import com.bravinex.pt.chs.tool.JUtils;
import com.bravinex.pt.chs.tool.MHS_Music_SeekBar;
import com.bravinex.pt.chs.tool.ReturnEQData;
import com.bravinex.pt.chs.tool.Traceroute;
import com.bravinex.pt.net.BaseResponse;
import com.bravinex.pt.net.service.ServiceApi;
import com.bravinex.pt.net.util.RetrofitUtil;
import com.bravinex.pt.utils.AlertDialog;
import com.bravinex.pt.utils.DemoVersionDialog;
import com.bravinex.pt.utils.SharedPreferencesUtil;
import com.bravinex.pt.utils.StringUtil;
import com.bravinex.pt.utils.ToastUtil;
import com.bravitra.music.user.UserHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeActivity extends BaseActivity {

    /**
     * Request codes that come back through onActivityResult: a finished device list
     * (REQUEST_CONNECT_DEVICE) is ignored there, while an accepted enable-Bluetooth request
     * (REQUEST_ENABLE_BT) re-runs CheckAndOpenBluetooth.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Request code used when asking for coarse and fine location before the device list is opened.
     */
    private static final int REQUEST_FINE_LOCATION = 168;
    /**
     * Base address for the serial API. The signToken, checkSerialRule, checkIPForSerialRule,
     * applySerialUnlock, useLog and errLog paths are appended to it when each request is built.
     */
    public static String Url = "https://serial-api.example/api";
    public static String unlockedSerial = "";
    /**
     * Static so the static helpers RecToJSData and sendJSU0RcvFrameFlg can reach the page. It
     * holds the WebView of whichever instance ran initDataAndEvent last, so those helpers may only
     * run after that.
     */
    static WebView webView;
    /**
     * Identifier from the launching intent. It keys the installed-version map, the stored
     * encryption flags and the saved-file lookups, and it is sent as the connect-log parameter.
     */
    String uuid;
    boolean isUpdateAvailable = false;
    private String isMain = "";
    /**
     * Limits the initial state push in MyWebViewClient.onPageFinished to one run. Handler case 2
     * clears it so a newly installed index.html gets its own push.
     */
    private boolean isFirstSuccess = false;
    private CHS_Broad_FLASHUI_BroadcastReceiver CHS_Broad_Receiver;
    private DataBroadcaseReceiver data_broadcastReceiver;
    private Button btnIceshi;
    private ImageView id_welcome;
    private Button btn, btn_conneft;
    private Messenger mServiceMessenger;
    private Toast mToast;
    Context mContext;
    private MHS_Music_SeekBar mhs_music_seekBar;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Holds only the string from the latest sendData call; sendJSU0RcvFrameFlg empties it again.
     */
    private static String sendBuf = "";
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Set either from the launch extras or from the GET_INFO response. updateDevice downloads
     * down_url under mac_name, and handler case 2 records app_id as the installed version for
     * uuid.
     */
    private String down_url, mac_name, app_id;
    private TranslateAnimation animation;
    RelativeLayout rl_welcome;
    /**
     * Shared request code for the BLUETOOTH_CONNECT (and SCAN) permission requests on Android 12
     * and later.
     */
    private int REQ_PERMISSION_CODE = 0x12f;
    private String deviceName = "";
    /**
     * Launch flag. onResume reads it to show, after one second, a prompt offering to apply
     * received sound-effect data, and clears it inside that delayed task.
     */
    private boolean matching = false;
    /**
     * Also gates the AudioData broadcast. The receiver schedules handler case 3 only while this is
     * true and clears it at once, so one broadcast leads to one push.
     */
    private boolean isNewAudioData = false;//判断是否是DIY音效文件
    /**
     * Set at start only for a sound-effect launch. UpdatePop consumes it once to open the
     * Bluetooth flow when nothing is connected.
     */
    private boolean isClickBluetooth = false;
    private LinearLayout layoutSerial;
    private TextView txtSerial;
    private ImageView ivSerial;
    /**
     * While true, onKeyDown consumes every key so the screen cannot be left mid-check. Handler
     * case 4 sets it; postCheckSerialRule's unlocked branch and both outcomes of
     * postCheckIPForSerialRule clear it.
     */
    private boolean isSerialLoading;
    private TextView txt_loading;
    /**
     * Filled by initScreenInfo before each EQ curve is computed: Width is the screen width in dp,
     * and Height is 150 pixels expressed in dp.
     */
    private int Width, Height;
    /**
     * Lets the popup's dismiss listener tell the update button (true) apart from cancel or an
     * outside touch (false). Only the false case resumes a pending auto-connect.
     */
    private boolean isUpdateDismiss = false;
    /**
     * Set by handler case 3 after new audio data is pushed. The next frame queued by sendData then
     * raises ServiceOfCom.mCurrentSoundEffects once and clears this flag.
     */
    private boolean isHaveSound = false;
    /**
     * Address returned with server code 1004. It is passed on as apply_addr if the user goes on to
     * apply for an unlock.
     */
    private String mStrLocation = "";
    /**
     * Serial last passed in by setRegionalControl. It is shared by both IP runnables, handler case
     * 4, the dialogs and the error-log calls.
     */
    private String testSerial = "";
    /**
     * Background thread running one of the IP runnables. It is replaced for each new check, and
     * onDestroy interrupts the one currently held.
     */
    private Thread threadSerialIp = null;
    /**
     * Continues a serial check that needs IP data once Traceroute.main calls back. With at least
     * one IP in CommonDefine.mListIp, the list goes as a Gson JSON string to checkIPForSerialRule.
     * With none, an error is logged and post360IP looks up a single public IP instead. Exceptions
     * thrown here are only printed.
     */
    private Runnable runnableSerialIp = () -> {
        try {
            Traceroute.main(() -> {
                if (CommonDefine.mListIp.size() > 0) {
                    String ips = new Gson().toJson(CommonDefine.mListIp);
                    System.out.println("==BUG==  结束  " + ips);
                    postCheckIPForSerialRule(testSerial, ips);
                } else {
                    postErrLog(testSerial, testSerial + "  ErrLog:ping获取到的有效Ip数量0");
                    post360IP(testSerial);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
    /**
     * Same IP gathering, but used only for usage logging on serials that already passed. A
     * non-empty list is sent to useLog, and an empty one sends nothing.
     */
    private Runnable runnableSerialIpUseLog = () -> {
        try {
            Traceroute.main(() -> {
                if (CommonDefine.mListIp.size() > 0) {
                    String ips = new Gson().toJson(CommonDefine.mListIp);
                    System.out.println("==BUG==  结束  " + ips);
                    postUseLog(testSerial, ips);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Overrides the BaseActivity setup hook. It binds the views, reads the launch extras,
     * configures the WebView and the bridge, picks where the page comes from, then registers the
     * receivers and prepares the serial overlay.
     */
    @Override
    public void initDataAndEvent() {
        CommonDefine.typeActivityOpened = 1;
        setDarkStatusWhite(false);
        webView = (WebView) findViewById(R.id.webView);
        btnIceshi = (Button) findViewById(R.id.btn_text);
        id_welcome = (ImageView) findViewById(R.id.id_welcome);
        rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
        mhs_music_seekBar = (MHS_Music_SeekBar) findViewById(R.id.mhs_music_seekBar);
        txt_loading = (TextView) findViewById(R.id.txt_loading);
        btn = (Button) findViewById(R.id.btn);
        // The welcome cover stays up while loading; download progress in handler cases 1 and 5
        // also keeps it visible.
        rl_welcome.setVisibility(View.VISIBLE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Intent mIntent = getIntent();
        deviceName = mIntent.getStringExtra("deviceName");
        uuid = mIntent.getStringExtra("uuid");
        matching = mIntent.getBooleanExtra("matching", false);
        isNewAudioData = mIntent.getBooleanExtra("isNewAudioData", false);
        // A sound-effect launch arms isClickBluetooth so UpdatePop can open Bluetooth once without
        // a tap.
        if (isNewAudioData) {
            isClickBluetooth = true;
        }
        mContext = this;
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // Bridge methods marked @JavascriptInterface run on a WebView background thread rather
        // than the UI thread, which is why their UI work goes through mhandle, runOnUiThread or
        // webView.post.
        webView.addJavascriptInterface(this, "android");
        // This plain client is replaced by MyWebViewClient after loadUrl below. Loading is
        // asynchronous, so the first onPageFinished reaches MyWebViewClient.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Only logs the WebView width on each layout change; no state is changed.
        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                int webViewWidth = webView.getWidth();
                int webViewHeigh = webView.getHeight();

                System.out.println("BUG 这个的值为---?" + webViewWidth);
            }
        });
        // When CommonDefine.current is 1, a fixed network address is loaded instead of any stored
        // or downloaded package.
        if (CommonDefine.current == 1) {
            webView.loadUrl("http://192.168.188.232:8081");
            System.out.println("BUG 加载在线的地址");
        } else {
            String app_url = mIntent.getStringExtra("app_url");
            // A non-empty app_url means the package must be fetched first. Progress goes to
            // handler case 1, success to case 2 (record version, load index.html), and failure
            // closes the screen.
            if (!TextUtils.isEmpty(app_url)) {

                String destFileDir = mIntent.getStringExtra("destFileDir");
                mac_name = mIntent.getStringExtra("mac_name");
                app_id = mIntent.getStringExtra("appid");
                DownloadUtil.downloadFile(app_url, destFileDir, mac_name, mac_name, true, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        Message message = new Message();
                        message.what = 2;
                        mhandle.sendMessage(message);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = progress;
                        mhandle.sendMessage(message);
                    }

                    @Override
                    public void onDownloadFailed() {
                        // Download callbacks may arrive off the main thread, so the toast and
                        // finish are posted to it.
                        runOnUiThread(TypeActivity.this::closeOnFailedDownload);
                    }
                });
            } else {

                // Package already on disk: the progress UI is hidden and index.html is loaded from
                // the zip folder, in the subfolder named from deviceName through
                // DownloadUtil.getNameFromUrl.
                mhs_music_seekBar.setVisibility(View.GONE);
                txt_loading.setVisibility(View.GONE);
                String path = Tool.getSavePath(mContext) + "/zip/" + DownloadUtil.getNameFromUrl(deviceName) + "/index.html";
                System.out.println("BUG 加载本地的地址" + path);
                System.out.println("BUG 这个的只为---" + CommonDefine.MacType);
                webView.loadUrl("file://" + path);
            }

        }
        // Must come after loadUrl; see the placeholder client above.
        webView.setWebViewClient(new MyWebViewClient());

        // Reflection calls setAllowUniversalAccessFromFileURLs(false) on API 16 and later when the
        // method exists. Every reflection failure is only printed, and the WebView keeps its
        // default.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // 创建广播
        setBroadcat();
        btnIceshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty path passes LoadLocaldata's directory check and is handed to FileUtils
                // as is.
                LoadLocaldata("");
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDevice();
            }
        });
        layoutSerial = findViewById(R.id.layout_Serial);
        // An empty click listener makes the serial overlay consume taps, so views underneath
        // cannot be pressed while it is shown.
        layoutSerial.setOnClickListener(v -> {
        });
        txtSerial = findViewById(R.id.txtMessage_Serial);
        ivSerial = findViewById(R.id.id_loading_dialog_img);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.chs_cirle);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        ivSerial.startAnimation(animation);
        // Hawk must be initialised before disposeSerial and judgeSerial read or write the cached
        // serial list.
        Hawk.init(this).build();
        // Tells ServiceOfCom this screen is active; onDestroy clears it before anything else.
        ServiceOfCom.mCurrentTypeActivity = true;
    }

    /** The H5 package did not download: the loading cover would stay, so say so and go back to the list. */
    private void closeOnFailedDownload() {
        Toast.makeText(mContext, R.string.text_download_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * On API 23 and later, paints the status bar with the web top-bar colour and sets or clears
     * the light-status-bar flag. Passing false, as at start, clears the flag and gives light icons
     * on that colour.
     */
    public void setDarkStatusWhite(boolean darkIcon){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            final View decorView = getWindow().getDecorView();
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_Top_Bar_web));
            if (decorView != null) {
                int ui = decorView.getSystemUiVisibility();
                if (darkIcon) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(ui);
            }
        }
    }

    /**
     * Asks the server for the current package of uuid and compares its app_id with the one
     * recorded in AddCommon.hashMap, loaded from UserHelper when one is stored. A differing id
     * opens the update popup. Otherwise it resumes a pending auto-connect or, on a sound-effect
     * launch with no connection, starts the Bluetooth flow. Request errors are ignored.
     */
    final boolean UpdatePop(String uuid) {
        isUpdateAvailable = false;
        RetrofitUtil.obtainApi(ServiceApi.class).GET_INFO(uuid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseResponse<TopadBean>>() {
            @Override
            public void onNext(BaseResponse<TopadBean> topadBeanBaseResponse) {
                if (UserHelper.getOldVersion() != null) {
                    AddCommon.hashMap = UserHelper.getOldVersion();
                }
                // Only a recorded id that differs triggers an update; a uuid missing from the map
                // never does. Example: map {A: 5} with app_id 6 for uuid A sets isUpdateAvailable.
                for (String key : AddCommon.hashMap.keySet()) {
                    // A response without data skips every key, so no update is offered.
                    if (topadBeanBaseResponse.data == null) {
                        continue;
                    } else {
                        System.out.println("BUG 这个的值为-->" + key + "<--key=-->" + AddCommon.hashMap.get(key) + "==app_id==" + topadBeanBaseResponse.data.app_id);
                    }

                    if (key.equals(uuid)) {//请求机器号
                        if (!AddCommon.hashMap.get(key).equals(topadBeanBaseResponse.data.app_id)) {
                            isUpdateAvailable = true;
                            break;
                        }
                    }
                }
                // The download fields are taken from the response here so the popup's update
                // button can use them.
                if (isUpdateAvailable) {
                    down_url = topadBeanBaseResponse.data.app_url;
                    mac_name = topadBeanBaseResponse.data.mac_name;
                    app_id = topadBeanBaseResponse.data.app_id;
                    updateDevice();
                } else {
                    // Posted to mhandle so connect or the Bluetooth prompt runs on the main thread
                    // after this callback returns.
                    mhandle.post(() -> {
                        if (ServiceOfCom.mCurrentAutoConnection) {
                            ServiceOfCom.mCurrentAutoConnection = false;
                            connect(true);
                        } else {
                            if (isNewAudioData && isClickBluetooth
                                    && CommonDefine.ConnectState.equals("NO")) {//发自定义文件
                                isClickBluetooth = false;
                                CheckAndOpenBluetooth();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
        return isUpdateAvailable;

    }

    /**
     * Called by the page to leave: it clears the Bluetooth value, connection state and device
     * type, drops the link through ServiceOfCom, then closes the screen.
     */
    @JavascriptInterface
    public void back() {
        ServiceOfCom.mCurrentBluetoothValue = 0;
        CommonDefine.ConnectState = "NO";
        CommonDefine.MacType = "";
        ServiceOfCom.disconnectSet();
        finish();
    }

    //获取当前设备类型
    @JavascriptInterface
    public void GetVersion(String string) {
        // An empty string keeps the previously recorded device type.
        if (!string.equals("")) {
            CommonDefine.MacType = string;
        }
    }

    //H5是否需要加密
    @JavascriptInterface
    public void updateFirstEncryptionFlag(String flag) {
        // Appends an entry {name: uuid, state: flag} to the JSON list stored under Encryption_List
        // instead of replacing any older entry. MyWebViewClient scans the whole list and keeps the
        // last match, so the newest flag for uuid wins.
        Gson gson = new Gson();
        List<EncryptionBean> beanList = new ArrayList<>();
        try {
            String json = SharedPreferencesUtil.getsInstance().getString("Encryption_List","");
            if(!TextUtils.isEmpty(json)){
                beanList = gson.fromJson(json, new TypeToken<List<EncryptionBean>>() {
                }.getType());
            }
            EncryptionBean bean = new EncryptionBean();
            bean.setName(uuid);
            bean.setState(flag);
            beanList.add(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferencesUtil.getsInstance().put("Encryption_List", gson.toJson(beanList));
    }

    /**
     * Only records YES or NO as the page reports; Bluetooth itself is not touched.
     */
    @JavascriptInterface
    public void setConectState(boolean connnect) {
        System.out.println("BUG 设置连接状态进入之类了---" + connnect);
        if (connnect) {
            CommonDefine.ConnectState = "YES";
        } else {
            CommonDefine.ConnectState = "NO";
        }
    }

    /**
     * Clears the global U0SynDataSucessFlg; the boolean argument is not read.
     * saveU0SynDataSucessFlg does the same without an argument.
     */
    @JavascriptInterface
    public void ResetU0SynDataSucessFlg(boolean connnect) {

        CommonDefine.U0SynDataSucessFlg = false;
    }

    /**
     * Marks new audio data as expected and broadcasts BoardCast_AudioData_JBL to this activity's
     * own receiver. The receiver then pushes CommonDefine.BT_AudioData to the page if it belongs
     * to deviceName.
     */
    @JavascriptInterface
    public void setSlaveStatus(boolean s) {
        isNewAudioData = true;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver_JBL");
        intent.putExtra("msg", "BoardCast_AudioData_JBL");
        mContext.sendBroadcast(intent);
    }

    /**
     * Records the page name the script reports.
     */
    @JavascriptInterface
    public void currentPage(String flag) {
        System.out.println("BUG 即那是电力大厦" + flag);
        isMain = flag;
    }

    /**
     * Confirmation prompt; the positive button clears the global connection state and device type
     * and disconnects.
     */
    public void showDialog() {
        new AlertDialog(this).builder().setGone().setMsg("你的其中一台设备正在使用蓝牙，是否断开以选择当前设备").setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDefine.ConnectState = "NO";
                CommonDefine.MacType = "";
                ServiceOfCom.disconnectSet();
            }
        }).show();
    }

    /**
     * The page's connect toggle. In demo mode it only shows the demo dialog. Otherwise
     * Boolean.parseBoolean makes only "true", in any case, count as connect, which starts the
     * Bluetooth flow; every other value disconnects.
     */
    @JavascriptInterface
    public void sendconnect(String js_connnect) {

        if (ServiceOfCom.mCurrentDemoVersion) {
            System.out.println("BUG sendconnect--->演示版");
            new DemoVersionDialog(this).builder().setGone().setTitle(getString(R.string.Auto_Search_DemoVersion_Title)).setMsg(getString(R.string.Auto_Search_DemoVersion)).show();
        } else {

            System.out.println("BUG 从JS接收上来的连接状态设置连接状态进入之类了--->" + js_connnect);
            boolean b = Boolean.parseBoolean(js_connnect);
            System.out.println("BUG 从JS接收上来的连接状态设置连接状态进入之类了---" + b + "----->" + CommonDefine.ConnectState + "===" + CommonDefine.MacType + "===" + deviceName);
            concliState(b);
        }

    }

    /**
     * Shows the device-replacement message, flags the replacement, resets the Bluetooth value, and
     * after two seconds dismisses the dialog and closes the screen. The receiver's no-callback
     * version branch does the same.
     */
    @JavascriptInterface
    public void DeviceVersionError(String isPXE8540Screen) {

        System.out.println("BUG  DeviceVersionError");
        DemoVersionDialog demoVersionDialog = new DemoVersionDialog(this).builder();
        demoVersionDialog.setGone().setTitle(getString(R.string.Auto_Search_DemoVersion_Title)).setMsg(getString(R.string.Auto_Search_Device_Replacement)).show();
        ServiceOfCom.mCurrentDeviceReplacement = true;
        ServiceOfCom.mCurrentBluetoothValue = 0;
        mhandle.postDelayed(() -> {
            demoVersionDialog.dismiss();
            finish();
        }, 2000);
    }

    /**
     * Match list from getMatchStrArray, passed as the Matching_Bluetooth extra to
     * DeviceListActivity. It is empty until the page sends one.
     */
    String deviceListString = "";

    @JavascriptInterface
    public void getMatchStrArray(String deviceList) {
        deviceListString = deviceList;

        System.out.println("BUG 从JS接收上来的连接状态设置" + deviceListString);
    }

    /**
     * true starts the permission and Bluetooth chain; false only disconnects.
     */
    private void concliState(boolean connnect) {
        if (connnect) {
            CheckAndOpenBluetooth();
        } else {
            ServiceOfCom.disconnectSet();
        }
    }

    /**
     * Sets the global state from the flag, where true also records deviceName as the connected
     * type. A connection is logged on the server for uuid, and the page is told YES or NO through
     * getConnnectionState on the UI thread. The page, the broadcast receiver and the auto-connect
     * paths all call this.
     */
    @JavascriptInterface
    public void connect(boolean connnect) {
        System.out.println("BUG 很拉大");
        // Resetting first makes a false argument always end as NO.
        CommonDefine.ConnectState = "NO";
        if (connnect) {
            CommonDefine.ConnectState = "YES";
            CommonDefine.MacType = deviceName;
        }

        if (CommonDefine.ConnectState.equals("YES")) {
            System.out.println("BUG jinalda da====");
            saveConnectLog(uuid);
            runOnUiThread(() -> webView.loadUrl("javascript: getConnnectionState('YES')"));

        } else {
            runOnUiThread(() -> webView.loadUrl("javascript: getConnnectionState('NO')"));
        }

    }

    /**
     * Turns text such as "[[1,2],[255,3]]" into byte frames queued in CommonDefine.SendbufferList.
     * The outer brackets are stripped, giving "[1,2],[255,3]", which is split on "]," into "[1,2"
     * and "[255,3]". The first part gets its "]" back, and each inner list becomes bytes, here
     * {1,2} and {-1,3}. The string must contain a closing bracket for the substring calls to work.
     */
    @JavascriptInterface
    public void sendData(String data) {
        sendBuf = "";

        sendBuf = sendBuf + data;

        int startIndex = data.indexOf("[");
        int endIndex = data.lastIndexOf("]");

        // The raw string is written to disk before parsing, so even input that later fails to
        // parse is kept.
        writeTextToFileManage(data);
        String result = data.substring(startIndex + 1, endIndex);
        System.out.println("BUG 进来大大大----->" + data);
        // Splitting on "]," keeps the closing bracket only on the last part, which is why the loop
        // restores it on the others.
        String[] list = result.split("],");

        System.out.println("BUG 这个的孩子为---" + Arrays.toString(list) + "===" + list.length);
        String[] arr = new String[list.length];


        for (int i = 0; i < list.length; i++) {
            if (!list[i].contains("]")) {
                arr[i] = list[i] + "]";
            } else {
                arr[i] = list[i];
            }
            int startIndex2 = arr[i].indexOf("[");
            int endIndex2 = arr[i].lastIndexOf("]");

            String result2 = arr[i].substring(startIndex2 + 1, endIndex2);
            // Each value must be a plain integer; Integer.parseInt throws on a space, so "1, 2"
            // fails while "1,2" parses.
            int[] values = Arrays.asList(result2.split(",")).stream()
                    .mapToInt(Integer::parseInt)
                    .toArray();
            byte[] bytes = new byte[values.length];
            // 循环遍历 int 数组，将每个元素转换为 byte 类型，并存储到 byte 数组中
            for (int v = 0; v < values.length; v++) {
                // Example: 256 becomes 0, and 255 or -1 both become 0xFF.
                bytes[v] = (byte) (values[v] & 0xff); // 强制类型转换，使用按位与运算符只保留低8位
            }
            CommonDefine.SendbufferList.add(bytes);
            // Only the first frame queued after handler case 3 raises the sound-effect flag.
            if(isHaveSound){
                ServiceOfCom.mCurrentSoundEffects = true;
                isHaveSound = false;
            }
            System.out.println("BUG substring(2,10)结果：-为啥不进来--->" + Bytes2HexString(bytes) + "======>");

        }


    }


    /**
     * Only the exact string "YES" sets 1; anything else, "yes" included, sets 0.
     */
    @JavascriptInterface
    public void GetU0RcvFrameFlg(String rcvFrameFlg) {
        if (rcvFrameFlg.equals("YES")) {
            CommonDefine.U0RcvFrameFlg = 1;
        } else {
            CommonDefine.U0RcvFrameFlg = 0;
        }
    }

    /**
     * Only the exact string "YES" sets BTS_Again; every other value clears it.
     */
    @JavascriptInterface
    public void GetSendAgainFlg(String sendAgainFlg) {
        if (sendAgainFlg.equals("YES")) {
            CommonDefine.BTS_Again = true;
        } else {
            CommonDefine.BTS_Again = false;
        }
    }

    @JavascriptInterface
    public void setInputSource(int mCurSoundFX) {

    }

    @JavascriptInterface
    public void GetCurQuality(String mCurQuality) {
    }


    /**
     * Main-thread handler through which bridge calls and network callbacks reach the WebView. It
     * is created during construction on the main thread, so it dispatches there. Codes: 0 online
     * effect data, 1 and 5 download progress (5 also blanks the page), 2 package installed, 3 new
     * audio data, 4 start the serial check, 6 local file list, 7 ready-made JavaScript URL, 8
     * loaded local data.
     */
    Handler mhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String effectData = (String) msg.obj;
                    // JSONObject.quote wraps the data in double quotes and escapes quotes and line
                    // breaks, so the data arrives as one JavaScript string literal.
                    webView.loadUrl("javascript: getiOSEffectOnlineData(" + JSONObject.quote(effectData) + ")");
                    break;

                // Download progress for a first install; obj is the percentage, so 42 shows the
                // loading text followed by 42%.
                case 1:
                    mhs_music_seekBar.setVisibility(View.VISIBLE);
                    txt_loading.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    rl_welcome.setVisibility(View.VISIBLE);
                    txt_loading.setText(getString(R.string.text_loading) +msg.obj+ "%" );
                    mhs_music_seekBar.setProgress((int) msg.obj, false);
                    break;
                // Package installed: records app_id as the installed version for uuid and persists
                // it through UserHelper, which UpdatePop later compares against. Then it loads
                // index.html from the folder named from mac_name.
                case 2:
                    if (UserHelper.getOldVersion() != null) {
                        AddCommon.hashMap = UserHelper.getOldVersion();
                    }
                    AddCommon.hashMap.put(uuid, app_id);
                    UserHelper.setOldVersion(AddCommon.hashMap);
                    String path = Tool.getSavePath(mContext) + "/zip/" + DownloadUtil.getNameFromUrl(mac_name) + "/index.html";
                    System.out.println("BUG 加载本地的地址傻叼---" + path);
                    webView.loadUrl("file://" + path);

                    // Clearing the flag lets MyWebViewClient push the initial state again for the
                    // new page.
                    isFirstSuccess = false;
                    break;
                case 3:


                    // String concatenation turns a null BT_AudioData into the text "null". It is
                    // cleared after the push so the same data is not sent twice.
                    String BT_AudioData = CommonDefine.BT_AudioData + "";
                    System.out.println("==BUG==  what==3  " + BT_AudioData);
                    isHaveSound = true;
                    webView.loadUrl("javascript:getNewAudioData(" + JSONObject.quote(BT_AudioData) + ")");
                    CommonDefine.BT_AudioData = null;
                    break;
                // Serial not in the local cache. Online, the blocking overlay appears and the
                // server check starts. Offline, an unlock-code dialog is shown: success caches the
                // serial and reports it, failure disconnects and shows the network error.
                case 4:
                    if (JUtils.isNetworkAvailable()) {
                        showIrrevocableLoadingDialog(getResources().getString(R.string.Serial_API_Checking));
                        postCheckSerialRule(testSerial);
                        isSerialLoading = true;
                    } else {
                        UnlockCodeDialog unlockCodeDialog = new UnlockCodeDialog();
                        unlockCodeDialog.setCancelable(false);
                        unlockCodeDialog.setApply_serial(testSerial);
                        unlockCodeDialog.setCallBack((isUnlocked) -> {
                            if (isUnlocked) {
                                disposeSerial(testSerial);
                                showHandlerLoadingDialog(getResources().getString(R.string.Serial_Unlocked_Successfully));
                            } else {
                                serialDisconnectBluetooth();
                                showVideoToast(getResources().getString(R.string.Serial_Error_Network));
                            }
                        });
                        unlockCodeDialog.show(TypeActivity.this.getFragmentManager(), "");
                    }
                    break;
                // Update download in progress: the current page is replaced by about:blank before
                // the progress display takes over.
                case 5:
                    webView.removeAllViews();
                    webView.loadUrl("about:blank");

                    mhs_music_seekBar.setVisibility(View.VISIBLE);
                    txt_loading.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    rl_welcome.setVisibility(View.VISIBLE);
                    txt_loading.setText(getString(R.string.text_loading) +msg.obj+ "%" );
                    mhs_music_seekBar.setProgress((int) msg.obj, false);

                    break;
                // Carries the JSON array built by getFileList to the page's getLocal function.
                case 6:
                    String data = (String) msg.obj;
                    webView.loadUrl("javascript: getLocal('" + data + "')");
                    System.out.println("hshh==  " + data);
                    break;
                // Runs a complete javascript: URL prepared by the sender, as LoveName does.
                case 7:
                    String jsUrl = (String) msg.obj;
                    webView.loadUrl(jsUrl);
                    break;
                // Same quoting as case 0, but delivered to getiOSLoadLocaldata.
                case 8:
                    String localData = (String) msg.obj;
                    webView.loadUrl("javascript: getiOSLoadLocaldata(" + JSONObject.quote(localData) + ")");
                    break;

                default:
                    break;
            }

        }

    };

    @JavascriptInterface
    public void saveU0SynDataSucessFlg() {
        CommonDefine.U0SynDataSucessFlg = false;
    }

    @JavascriptInterface
    public void iOSSendLEDData(byte[] led_data) {
        CommonDefine.hostsLEDBuffer = led_data;

    }


    /**
     * Reads isCascade, and only when it is 1 rebuilds cascadeLEDBuffer from the cascadeLEDBuffer
     * array, casting each int to a byte. For example, [1,300] gives 1 and 44. With any other value
     * the previous buffer stays. Malformed JSON is only printed, and an isCascade value read
     * before the failure remains set.
     */
    @JavascriptInterface
    public void SendCascadeLEDData(String json) {

        Log.e("==BUG", "SendCascadeLEDData: " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            //级联机判断
            CommonDefine.isCascade = jsonObject.getInt("isCascade");
            if (CommonDefine.isCascade == 1) {
                //级联灯数据
                JSONArray array = jsonObject.getJSONArray("cascadeLEDBuffer");
                CommonDefine.cascadeLEDBuffer = new byte[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    CommonDefine.cascadeLEDBuffer[i] = (byte) array.getInt(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads an online effect file into the jssh folder under the save path, then passes the
     * saved path to LoadLocaldata. That call already sends handler case 8, and the returned data
     * is sent again as case 0, so the page gets getiOSLoadLocaldata first and then
     * getiOSEffectOnlineData. Without a network it only shows a toast.
     */
    @JavascriptInterface
    public void effectOnline(String url) throws IOException {

        if (!isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "没有可连接的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        String mDownloadFilePath = Tool.getSavePath(mContext) + "/jssh";
        // The file name is the last path segment, so ".../fx/a.json" gives "a.json"; a url without
        // "/" is used whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        DownloadEffUtil.get().download(mContext, url, fileName, webView, mDownloadFilePath, new DownloadEffUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String mFilePa) {
                String data = LoadLocaldata(mFilePa);
                Message message = Message.obtain();
                message.what = 0;
                message.obj = data;
                mhandle.sendMessage(message);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
            }
        });


    }


    @JavascriptInterface
    public void shareEff(String data, String fileName, int effectType, String AgentNAME, String Mac, String CHS_SEff_MAC_TYPE, String remarksNote) {

        // Names containing "Seff" have every space replaced by "1", so "Seff A" is saved as
        // "Seff1A".
        if (fileName.contains("Seff")) {
            fileName = fileName.replace(" ", "1");
        }
        // Sharing only happens when the local save reports success.
        if (JsonRWUtil.SaveSingleJson2Local(mContext, fileName, data, AgentNAME, deviceName, CHS_SEff_MAC_TYPE, remarksNote)) {//音效文件存储成功才能分享
            JsonRWUtil.ShareSoundEFFData(mContext, fileName, AgentNAME, Mac, CHS_SEff_MAC_TYPE, remarksNote);
        }

    }


    @JavascriptInterface
    public void shareLocalEff(String fileName) {
        JsonRWUtil.ShareLocalSoundEFFData(mContext, fileName);

    }

    /**
     * Saves the effect like shareEff, but without renaming the file or sharing it.
     */
    @JavascriptInterface
    public void SaveEff(String data, String fileName, int effectType, String AgentNAME, String Mac, String CHS_SEff_MAC_TYPE, String remarksNote) {

        JsonRWUtil.SaveSingleJson2Local(mContext, fileName, data, AgentNAME, deviceName, CHS_SEff_MAC_TYPE, remarksNote);

    }

    /**
     * Builds the JSON array by hand: each bean is serialised by Gson and joined with commas, so
     * two beans give "[{...},{...}]" and an empty list gives "[]".
     */
    public String getFileList(List<fileBean> list) {
        System.out.println("BUG 这个得意在为----");
        System.out.println(list.size());
        String data = "";
        Gson gson = new Gson();
        for (int i = 0; i < list.size(); i++) {
            data += gson.toJson(list.get(i));
            if (i != list.size() - 1) {
                data += ",";
            }


        }
        data = "[" + data + "]";
        return data;
    }

    @Override
    protected int layoutResId() {
        return R.layout.chs_activity_type;
    }

    @JavascriptInterface
    public void getLocal(String msg) {
        System.out.println("BUG 这个的值为--->" + msg);
        File rootDir = new File(Tool.getSavePath(mContext));

        // Ensures the folder named after deviceName exists under the save path before the listing.
        File file = new File(rootDir.toString() + "/" + deviceName);

        if (!file.exists()) {
            file.mkdirs();
        }

        // Lists the saved files for this uuid and device, and sends the array to the page through
        // handler case 6; msg is only logged.
        List<fileBean> list = FileUtils.getAllFile(uuid, deviceName, mContext);
        String data = getFileList(list);
        Message message = Message.obtain();
        message.what = 6;
        message.obj = data;
        mhandle.sendMessage(message);
    }


    /**
     * Static call into the page: jsCallNativeMethod receives the value and the current queue
     * length, both as quoted strings, with a space on each side of the first. For example, 5 with
     * 3 frames queued gives ( ' 5 ', '3'). WebView calls belong on the UI thread, so the caller
     * must be on it.
     */
    public static void RecToJSData(int senddata) {  // jsCallJava


        webView.loadUrl("javascript: jsCallNativeMethod( ' " + senddata + " ', '" + CommonDefine.SendbufferList.size() + "')");// js方法必须用单引号包起来

    }

    @JavascriptInterface
    public String LoadLocaldata(String fileString) {
        // A non-empty path outside the save directory returns "" and changes nothing; an empty
        // path skips this check.
        if (!TextUtils.isEmpty(fileString) && !isInSaveDir(fileString)) {
            return "";
        }
        List<LocatSaveFileBean> fileInfos = FileUtils.getCurFileInfos();
        // Every index entry with exactly this path is marked as applied; the other entries keep
        // their current flag.
        for (int i = 0; i < fileInfos.size(); i++) {
            if (fileInfos.get(i).file_path.equals(fileString)) {
                fileInfos.get(i).Application = true;
            }
        }
        FileUtils.saveCurFileInfos(fileInfos);

        // Appending "" turns a null result into the text "null". The same data goes to the page
        // through case 8 and back to a calling script as the return value.
        String data = FileUtils.loadDataJson2DataStruce(mContext, fileString) + "";
        Message message = Message.obtain();
        message.what = 8;
        message.obj = data;
        mhandle.sendMessage(message);
        return data;
    }


    /**
     * Sets the Love flag on saved files whose name matches id. Each file name is split on "-", and
     * the second part (or the only part) is cut at its first dot and compared with id cut the same
     * way. Example: file "PXE-abc.json" and id "abc.1" both reduce to "abc". Afterwards the page's
     * getiOSLoveStatus receives id with a fixed 'true', through handler case 7.
     */
    @JavascriptInterface
    public void LoveName(String id, String isLove) {
        List<LocatSaveFileBean> fileInfos = FileUtils.getCurFileInfos();
        for (int i = 0; i < fileInfos.size(); i++) {
            String[] name = fileInfos.get(i).file_name.split("-");
            if (getNameBeforeFirstDot(name[name.length > 1 ? 1 : 0]).equals(getNameBeforeFirstDot(id))) {
                if (isLove.equals("true")) {
                    fileInfos.get(i).Love = true;
                } else {
                    fileInfos.get(i).Love = false;
                }

            }
        }
        FileUtils.saveCurFileInfos(fileInfos);
        String data = "javascript: getiOSLoveStatus('" + id + "'," + "'true')";
        Message message = Message.obtain();
        message.what = 7;
        message.obj = data;
        mhandle.sendMessage(message);

    }

    //获取文件名中第一个点之前的部分
    public static String getNameBeforeFirstDot(String filename) {
        // Splitting with limit 2 leaves everything after the first dot in the second part, so
        // "a.b.c" gives "a". A name without a dot comes back whole, and ".abc" gives "".
        String[] t = filename.split("\\.", 2);
        if (t.length > 0) {
            return t[0];
        }
        return "";
    }

    private boolean isInSaveDir(String path) {
        try {
            // Canonical paths resolve "." and ".." and symbolic links, so ".../save/../x" is
            // judged by where it really points. An IOException counts as outside.
            String base = new File(Tool.getSavePath(mContext)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as ".../save2" from matching ".../save".
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file inside the save directory, drops its entries from the saved-file index and
     * returns the refreshed list as a JSON array. A null path or one outside the directory returns
     * the current list untouched.
     */
    @JavascriptInterface
    public String DelEff(String filepath) {
        if (filepath == null || !isInSaveDir(filepath)) {
            return getFileList(FileUtils.getAllFile(uuid, deviceName, mContext));
        }
        boolean isDeleted = FileUtils.deleteFile(filepath);
        List<LocatSaveFileBean> fileInfos = FileUtils.getCurFileInfos();
        for (int i = 0; i < fileInfos.size(); i++) {
            if (fileInfos.get(i).file_path.equals(filepath)) {
                fileInfos.remove(i);
            }
        }
        FileUtils.saveCurFileInfos(fileInfos);
        // The index is rewritten whether or not the delete worked; the toast only appears when the
        // file was removed.
        if (isDeleted) {
            ToastUtil.showToast(mContext, "删除成功");
        }
        return getFileList(FileUtils.getAllFile(uuid, deviceName, mContext));
    }

    @JavascriptInterface
    public void print(String msg) {
        System.out.println("BUG 进来了呗" + msg);
    }

    /**
     * Start of the connect chain. Without an adapter it shows a toast. With Bluetooth off it asks
     * to enable it, on Android 12 and later only once BLUETOOTH_CONNECT is granted, otherwise
     * requesting that permission first. With Bluetooth on it moves to the location step, which
     * opens the device list.
     */
    private void CheckAndOpenBluetooth() {
        if (mBluetoothAdapter == null) {
            ToolsUtil.Toast(mContext, "蓝牙是不可用的");
            return;
        }
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(TypeActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQ_PERMISSION_CODE);
                    } else {
                        OpenBluetooth();
                    }
                } else {
                    OpenBluetooth();
                }
            } else {
                System.out.println("BUG j333indndd");
                mayRequestLocation();
            }
        }
    }

    /**
     * When checkBluetoothPermission has to request permissions, no enable request is started in
     * this call.
     */
    private void OpenBluetooth() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (checkBluetoothPermission()) {
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * On API 23 and later, if coarse location is missing, it requests coarse and fine location and
     * stops there. Otherwise it asks to enable Bluetooth if it is off, or opens DeviceListActivity
     * with the page's match list. Older versions skip the permission check.
     */
    private void mayRequestLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
            System.out.println("BUG jinlail ====" + locationPermission);
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TypeActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
                ActivityCompat.shouldShowRequestPermissionRationale(TypeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

            } else {
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                    } else {

                        // The result of REQUEST_CONNECT_DEVICE is not acted on in
                        // onActivityResult.
                        Intent intent = new Intent(mContext, DeviceListActivity.class);
                        intent.putExtra(CommonDefine.Matching_Bluetooth, deviceListString);
                        startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
                    }
                }
            }
        } else {
            if (mBluetoothAdapter != null) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {

                    Intent intent = new Intent(mContext, DeviceListActivity.class);
                    intent.putExtra(CommonDefine.Matching_Bluetooth, deviceListString);
                    startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
                }
            }
        }
    }


    /**
     * Static signal to the page that sync data arrived: it empties sendBuf and calls
     * getConnnectionState with 'U0SynDataSucessFlg'.
     */
    public static void sendJSU0RcvFrameFlg() {
        System.out.println("BUG 发送了====");
        sendBuf = "";
        webView.loadUrl("javascript: getConnnectionState('U0SynDataSucessFlg')");
    }

    /**
     * Stores the current connected id and name from MacCfg in the "SP" preferences. A null field
     * leaves its stored value as it was, and apply writes in the background.
     */
    public static void saveBluetoothInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SP", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (MacCfg.BT_CUR_ConnectedID != null) {
            editor.putString("BT_CUR_ConnectedID", MacCfg.BT_CUR_ConnectedID);
        }
        if (MacCfg.BT_CUR_ConnectedName != null) {
            editor.putString("BT_CUR_ConnectedName", MacCfg.BT_CUR_ConnectedName);
        }
        editor.apply();
    }

    /**
     * Registers both receivers as not exported, so they only get broadcasts from this app, such as
     * the AudioData broadcasts this activity sends itself. Both are unregistered in onDestroy.
     */
    private void setBroadcat() {
        CHS_Broad_Receiver = new CHS_Broad_FLASHUI_BroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver_JBL");
        ContextCompat.registerReceiver(this, CHS_Broad_Receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        data_broadcastReceiver = new DataBroadcaseReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.intent.action.data_broadcastReceiver_JBL");
        ContextCompat.registerReceiver(this, data_broadcastReceiver, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //显示 按下的键位信息和按下状态信息
        System.out.println("BUG 互动---" + keyCode + "=-=" + event);
        // While the serial check runs, every key is consumed, back included.
        if (isSerialLoading) {
            return true;
        }

        // Back is not passed to super.onKeyDown; the page's routePath decides where to go.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键交给页面处理
            webView.loadUrl("javascript: routePath()");

            return false;
        } else {

            return super.onKeyDown(keyCode, event);

        }

    }

    /**
     * Runs the default back handling, then logs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.out.println("BUG 互动-sdasdas --=-=");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                break;
            case REQUEST_ENABLE_BT:
                // Only an accepted enable request continues, re-running CheckAndOpenBluetooth,
                // which now reaches the location step.
                if (resultCode == Activity.RESULT_OK) {

                    CheckAndOpenBluetooth();

                }
                break;

        }
    }

    public boolean checkBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12及更高版本
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // On Android 12 and later, a missing BLUETOOTH_CONNECT grant requests CONNECT and
                // SCAN and returns false. Earlier versions return true without a runtime check
                // here.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists and reports itself connected; effectOnline
            // uses this check.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the update popup once and reuses it on later calls. Update downloads down_url into
     * the zip folder under mac_name, with progress to case 5, success to case 2 and failure
     * closing the screen, and sets isUpdateDismiss before dismissing. Cancel or an outside touch
     * leaves the flag false, so the listener resumes a pending auto-connect.
     */
    private void updateDevice() {
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.chs_item_update, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The flag is consumed here so the next dismissal starts from false again.
                    if (isUpdateDismiss) {
                        isUpdateDismiss = false;
                        //点击立刻更新按钮
                    } else {
                        mhandle.post(() -> {
                            if (ServiceOfCom.mCurrentAutoConnection) {
                                ServiceOfCom.mCurrentAutoConnection = false;
                                connect(true);
                            }
                        });

                        //取消更新按钮
                    }
                    lighton();
                }
            });
            // A background drawable lets outside touches and back dismiss the focusable popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Slides up from one parent height below its place to its final spot (Y from 1 to 0,
            // relative to the parent), accelerating over 200 ms.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            popupView.findViewById(R.id.tvcancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupView.findViewById(R.id.tvupdate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = Tool.getSavePath(mContext) + "/zip";
                    DownloadUtil.downloadFile(down_url, path, mac_name, mac_name, true, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            Message message = new Message();
                            message.what = 2;
                            mhandle.sendMessage(message);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Message message = new Message();
                            message.what = 5;
                            message.obj = progress;
                            mhandle.sendMessage(message);
                        }

                        @Override
                        public void onDownloadFailed() {
                            runOnUiThread(TypeActivity.this::closeOnFailedDownload);
                        }
                    });
                    System.out.println("BUG 进来住了IE大大说的");
                    // Set before dismiss so the listener sees it and skips the auto-connect
                    // resume.
                    isUpdateDismiss = true;
                    popupWindow.dismiss();
                }
            });
        }
        // The window is dimmed while the popup shows; the dismiss listener restores it each time.
        lightoff();
        popupWindow.showAtLocation((View) findViewById(R.id.ly_type), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }

    /**
     * Dims the whole window to 80% opacity; lighton puts it back to 100%.
     */
    private void lightoff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
    }

    private void lighton() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Only logs the current locale; nothing is returned.
     */
    public void getCurrentlanguage() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        System.out.println("BUG 语言---" + locale);
    }

    /**
     * Handles this app's own JBL broadcasts by their msg extra, which every sender must include.
     * Play state sets the connection. AudioData schedules handler case 3 after 800 ms. Save_Auto
     * stores the Bluetooth info. The no-callback version message shows the replacement dialog and
     * closes after two seconds. Other messages are ignored.
     */
    public class CHS_Broad_FLASHUI_BroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getExtras().get("msg").toString();
            if (msg.equals("BoardCast_FlashUI_MUSIC_Play_STATE_JBL")) {
                boolean state = intent.getBooleanExtra("state", false);
                connect(state);
            } else if (msg.equals("BoardCast_AudioData_JBL")) {
                System.out.println("==BUG==  what==3  BoardCast_AudioData");
                // All three must hold: the data is expected, it was captured for this screen's
                // device type, and it exists. The flag is cleared at once so repeated broadcasts
                // schedule only one push.
                if (isNewAudioData && deviceName.equals(CommonDefine.BT_AudioData_MachineType)
                        && CommonDefine.BT_AudioData != null) {
                    isNewAudioData = false;
                    System.out.println("==BUG==  what==3  " + deviceName);
                    mhandle.sendEmptyMessageDelayed(3, 800);
                }
            } else if (msg.equals("BoardCast_BLUETOOTH_Save_Auto")) {
                saveBluetoothInfo(mContext);
            } else if (msg.equals("BoardCast_SOFTWARE_VERSION_Normal_No_CallBack")) {
                System.out.println("BUG  BoardCast_SOFTWARE_VERSION_Normal_No_CallBack");
                DemoVersionDialog demoVersionDialog = new DemoVersionDialog(TypeActivity.this).builder();
                demoVersionDialog.setGone().setTitle(getString(R.string.Auto_Search_DemoVersion_Title)).setMsg(getString(R.string.Auto_Search_Device_Replacement)).show();
                ServiceOfCom.mCurrentDeviceReplacement = true;
                ServiceOfCom.mCurrentBluetoothValue = 0;
                mhandle.postDelayed(() -> {
                    demoVersionDialog.dismiss();
                    finish();
                }, 2000);
            }
        }
    }

    /**
     * Pushes the initial state once per page, guarded by isFirstSuccess. It sends the connection
     * status, the platform name, demo mode, and the stored encryption flag for uuid, defaulting to
     * "true". WelcomeAnimTask is then scheduled after 900 ms.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("BUG devicename=dddd");
            System.out.println("BUG devicename=" + deviceName + "=========" + CommonDefine.ConnectState);
            if (!isFirstSuccess) {
                // Both must match: a live connection to a different device type is reported as NO.
                if (CommonDefine.MacType.equals(deviceName) && CommonDefine.ConnectState.equals("YES")) {
                    webView.loadUrl("javascript: WebconnectStatus('YES')");
                } else {
                    webView.loadUrl("javascript: WebconnectStatus('NO')");
                }
                webView.loadUrl("javascript:getDeviceType('Android')");

                if (ServiceOfCom.mCurrentDemoVersion) {
                    webView.loadUrl("javascript: isDemoVersion('YES')");
                } else {
                    webView.loadUrl("javascript: isDemoVersion('NO')");
                }

                //是否需要显示加密弹窗
                Gson gson = new Gson();
                String json = SharedPreferencesUtil.getsInstance().getString("Encryption_List", "");
                List<EncryptionBean> beanList = new ArrayList<>();
                if(!TextUtils.isEmpty(json)){
                    beanList = gson.fromJson(json, new TypeToken<List<EncryptionBean>>() {
                    }.getType());
                }
                // With no stored entry for uuid, the page is told "true".
                String encryptFlag = "true";
                // Later entries overwrite earlier ones, so the last flag stored for uuid wins.
                for (int i = 0; i < beanList.size(); i++) {
                    if(uuid.equals(beanList.get(i).getName())){
                        encryptFlag = beanList.get(i).getState();
                    }
                }
                webView.loadUrl("javascript: SetFirstEncryption('"+encryptFlag+"')");

                // Set before the timer, so later loads such as about:blank during an update skip
                // this block until case 2 clears it.
                isFirstSuccess = true;
                final Timer timer = new Timer();
                timer.schedule(new WelcomeAnimTask(TypeActivity.this, timer), 900);

            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Waits one second, then offers to apply received sound-effect data. The positive button
        // broadcasts AudioData so the receiver pushes the data to the page.
        if (matching) {
            mhandle.postDelayed(() -> {
                matching = false;
                isNewAudioData = true;
                new AlertDialog(TypeActivity.this).builder().setGone().setTitle("系统消息").setMsg("接收到一个音效文件数据，是否更新使用").setNegativeButton("取消", null).setPositiveButton("好的", view -> {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver_JBL");
                    intent.putExtra("msg", "BoardCast_AudioData_JBL");
                    mContext.sendBroadcast(intent);
                }).show();
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        ServiceOfCom.mCurrentTypeActivity = false;
        super.onDestroy();
        // interrupt only asks the thread to stop. The runnables and thread reference are dropped
        // afterwards.
        if (threadSerialIp != null) {
            threadSerialIp.interrupt();
        }
        runnableSerialIp = null;
        runnableSerialIpUseLog = null;
        threadSerialIp = null;
        // Both receivers come from setBroadcat, so each is unregistered only if it was created.
        if (CHS_Broad_Receiver != null) {
            unregisterReceiver(CHS_Broad_Receiver);
        }
        if (data_broadcastReceiver != null) {
            unregisterReceiver(data_broadcastReceiver);
        }
    }

    private void writeTextToFileManage(String msg) {
        try {

            // Creates the AP folder (with parents) and its PXE-0850X child, then writes write.txt
            // there. Errors are only printed.
            File labelFloder = new File(Tool.getSavePath(mContext), "AP");

            System.out.println("BUG 这个的值sdsadas为dasd sad sad酸--->" + labelFloder.exists());

            if (!labelFloder.exists()) {
                labelFloder.mkdirs();
            }

            File labelFloder1 = new File(labelFloder.toString() + "/PXE-0850X");
            System.out.println("BUG 这个的值sdsadfdgdsggggdas为dasd sad sad酸--->" + labelFloder.exists());
            if (!labelFloder1.exists()) {
                labelFloder1.mkdir();
            }
            System.out.println("BUG 这个的值为dasd sad sad酸--->" + labelFloder1.exists());
            String fileName = "/write.txt";
            String filePath = labelFloder1.toString() + fileName;

            System.out.println("BUG filePath这个的值为" + filePath);

            // FileWriter without an append flag overwrites the file, so it holds just the latest
            // string plus a line break.
            FileWriter fw = new FileWriter(filePath);
            PrintWriter pw = new PrintWriter(fw);

            pw.write(String.valueOf(msg));
            //写完记得换行
            pw.println();
            fw.close();
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Two upper-case hex digits per byte with no separator, so {1, -1} gives "01FF" and an empty
     * array gives "".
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

    /**
     * Expects a JSON array with fixed slots: 0 holds the input and output gains, 1 the EQ bands, 2
     * FreqLength, 3 EQ_MAX, 4 the type and 5 HighTypeArray. The gains are chosen by type,
     * ReturnEQData fills Define.X and Define.Y for the screen size, and the resulting curve is
     * drawn in the page.
     */
    @JavascriptInterface
    public void sendEQView(String htmlContent) {

        initScreenInfo();
        Gson gson = new Gson();
        List<EQData> eqDataList = gson.fromJson(htmlContent, new TypeToken<List<EQData>>() {
        }.getType());
        //获取到输入输出的判断汉子
        String Input_Output = eqDataList.get(4).type;
        System.out.println("BUG 进入之类来了---》" + Input_Output);
        //获取到输入输出的增益
        DataOutput dataOutput = null;
        // Only the exact type "input" takes the input gains; every other type takes the output
        // gains.
        if (Input_Output.equals("input")) {
            dataOutput = eqDataList.get(0).input;
        } else {
            dataOutput = eqDataList.get(0).output;
        }
        //获取到EQ数值
        List<Data_EQ> data_eqs = new ArrayList<>();
        data_eqs = eqDataList.get(1).EQ;
        Data_EQ[] data_eq = data_eqs.toArray(new Data_EQ[data_eqs.size()]);
        int FreqLength = eqDataList.get(2).FreqLength;
        int eqMax = eqDataList.get(3).EQ_MAX;
        HighTypeArray highTypeArray = eqDataList.get(5).HighTypeArray;
        EQData responseData = new EQData(dataOutput, data_eq, eqMax, highTypeArray);

        int maxFreq = 0;
        // FreqLength 20 selects 20000 and FREQ20K; any other value selects 40000 and FREQ40K.
        if (FreqLength == 20) {
            maxFreq = 20000;
            Define.currentFREQ241 = Define.FREQ20K;
        } else {
            maxFreq = 40000;
            Define.currentFREQ241 = Define.FREQ40K;
        }


        // Width and Height come from initScreenInfo, which runs at the start of this method.
        ReturnEQData.EQDataArray(responseData, Width, Height, maxFreq);
        // Arrays.toString gives "[1, 2, 3]"; cutting the brackets leaves "1, 2, 3", passed as one
        // quoted string.
        String xArray = Arrays.toString(Define.X);
        String xValues = xArray.substring(1, xArray.length() - 1);
        String yArray = Arrays.toString(Define.Y);
        String yValues = yArray.substring(1, yArray.length() - 1);
        System.out.println("BUG 傻逼----》" + htmlContent);



        // Posted to the WebView because bridge methods do not run on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Only the exact type "output" uses DrawEQLineMethod; every other type draws with
                // DrawInputEQLineMethod.
                if (Input_Output.equals("output")) {
                    webView.loadUrl("javascript:DrawEQLineMethod('" + xValues + "','" + yValues + "')");
                } else {
                    webView.loadUrl("javascript:DrawInputEQLineMethod('" + xValues + "','" + yValues + "')");
                }
            }
        });

        System.out.println("BUG 这个的值我===--->" + xValues + "<=========>" + yValues);
        System.out.println("BUG Y的职位饿---》" + yValues);

    }

    @JavascriptInterface
    public void sendWidth(int Width) {

        System.out.println("BUG 这个的值我dadada===--->" + Width + "<=========>");

    }

    private void initScreenInfo() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int mScreenWidth = dm.widthPixels;// 获取分辨率宽度
        int mScreenHeight = dm.heightPixels;// 获取分辨率高度

        float mScreenDensity = dm.density;// 获取屏幕密度
        int mDensityDpi = dm.densityDpi;// 屏幕密度（像素比例）：120/160/240/320

        // Pixels become dp by dividing by density: a 1080-pixel-wide screen at density 3.0 gives
        // Width 360, and Height 150 / 3.0 = 50, truncated to an int.
        Width = (int) (mScreenWidth / mScreenDensity);// 屏幕宽度(dp)
        Height = (int) (150 / mScreenDensity);// 150像素对应的dp值
    }

    @JavascriptInterface
    public void setRegionalControl(String serial) {
        System.out.println("==BUG  setRegionalControl--->" + serial);
        testSerial = serial;
        System.out.println("==BUG====serial===" + testSerial);
        // A null or empty serial does nothing. A cached serial only starts the background usage
        // log when online. An unknown one goes to handler case 4 for the online check or the
        // offline unlock code.
        if (testSerial != null && !TextUtils.isEmpty(testSerial)) {
            //调用判断序列号是否在本地的接口
            boolean result = judgeSerial(testSerial);
            if (result) {
                if (JUtils.isNetworkAvailable()) {
                    // Only the newest thread is kept for onDestroy to interrupt.
                    threadSerialIp = null;
                    threadSerialIp = new Thread(runnableSerialIpUseLog);
                    threadSerialIp.start();
                }
            } else {
                Message msg = Message.obtain();
                msg.what = 4;
                mhandle.sendMessage(msg);
            }
        }
    }

    /**
     * Rejects the serial on the main thread: the page is told NO, the link is dropped and the
     * offline-link toast is shown.
     */
    private void serialDisconnectBluetooth() {
        mhandle.post(() -> {
            webView.loadUrl("javascript: getConnnectionState('NO')");
            ServiceOfCom.disconnectSet();
            ToastMsg(getString(R.string.offline_link_bt));
        });
    }

    /**
     * Fallback when no IPs were gathered. An external lookup endpoint, which the app.ip.url system
     * property may override, is asked for the public IP, and the result goes to
     * checkIPForSerialRule.
     */
    private void post360IP(String apply_serial) {
        mhandle.post(new Runnable() {
            @Override
            public void run() {
                PostRequest request = OkGo.post(System.getProperty("app.ip.url", "https://www.ipplus360.com/getIP")).isMultipart(true);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        CheckserialBean serialBean = gson.fromJson(response.body(), CheckserialBean.class);
                        String data = "127.0.0.1";
                        if (serialBean != null) {
                            int code = serialBean.getCode().intValue();
                            if (code == 200) {
                                data = serialBean.getData();
                            } else {
                                data = "127.0.0.1";
                            }
                        }
                        postCheckIPForSerialRule(apply_serial, data);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        postCheckIPForSerialRule(apply_serial, "127.0.0.1");
                    }
                });
            }
        });
    }

    /**
     * First server check. It fetches a token, signs the parameters and posts them to
     * checkSerialRule. Code 1 means an IP check is needed, so the traceroute thread starts and the
     * overlay and key lock stay. Any other non-null code counts as unlocked: the serial is cached,
     * success is shown, usage is logged and the key lock is released. A request error disconnects,
     * logs the failure and shows the VPN error.
     */
    private void postCheckSerialRule(String apply_serial) {
        mhandle.post(new Runnable() {
            @Override
            public void run() {
                Log.e("==666==", "apply_serial: " + apply_serial);
                Log.e("==666==", "apply_model: " + CommonDefine.MacType);
                getToken(new TokenSucessInterface() {
                    @Override
                    public void getTokenSucess(String token) {
                        Map<String, String> map = new HashMap<>();
                        map.put("apply_model", CommonDefine.MacType);
                        map.put("apply_serial", apply_serial);
                        map.put("equipmentId", StringUtil.getUDID(TypeActivity.this));
                        map.put("lang", Locale.getDefault().getLanguage());
                        map.put("token", token);
                        // The signature is computed over the map before sign is added, so sign
                        // itself is not part of the signed fields.
                        String sign = StringUtil.getSHA256(map);
                        PostRequest request = OkGo.post(Url + "/v1/checkSerialRule").params(map).params("sign", sign).isMultipart(true);
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Gson gson = new Gson();
                                CheckserialBean serialBean = gson.fromJson(response.body(), CheckserialBean.class);
                                Log.e("==666==", "postCheckSerialRule: " + serialBean.getCode());
                                if (serialBean.getCode() != null) {
                                    int code = serialBean.getCode().intValue();
                                    // The traceroute thread later calls back into
                                    // postCheckIPForSerialRule or post360IP.
                                    if (code == 1) {
                                        threadSerialIp = null;
                                        threadSerialIp = new Thread(runnableSerialIp);
                                        threadSerialIp.start();
                                    } else {
                                        // Caching the serial here lets later setRegionalControl
                                        // calls skip the server check for it.
                                        disposeSerial(apply_serial);
                                        showHandlerLoadingDialog(getResources().getString(R.string.Serial_Unlocked_Successfully));
                                        threadSerialIp = null;
                                        threadSerialIp = new Thread(runnableSerialIpUseLog);
                                        threadSerialIp.start();
                                        isSerialLoading = false;
                                    }
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                serialDisconnectBluetooth();
                                postErrLog(testSerial, testSerial + "  ErrLog:判断序列号是否存在接口onError");
                                showHandlerLoadingDialog(getResources().getString(R.string.Serial_Error_VPN));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Usage log with serial, model, IP list, client type 1 and device id. It needs no token or
     * signature, and the response code is only logged.
     */
    private void postUseLog(String apply_serial, String ips) {
        mhandle.post(new Runnable() {
            @Override
            public void run() {
                Log.e("==666==", "apply_serial: " + apply_serial);
                Log.e("==666==", "apply_model: " + CommonDefine.MacType);
                PostRequest request = OkGo.post(Url + "/useLog")
                        .params("apply_serial", apply_serial)
                        .params("apply_model", CommonDefine.MacType)
                        .params("ips", ips)
                        .params("clientType", "1")
                        .params("equipmentId", StringUtil.getUDID(TypeActivity.this))
                        .isMultipart(true);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        CheckserialBean serialBean = gson.fromJson(response.body(), CheckserialBean.class);
                        Log.e("==666==", "postUseLog: " + serialBean.getCode());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
            }
        });
    }

    /**
     * Error log with serial, model, free text and client type 1. It needs no token or signature,
     * and the response code is only logged.
     */
    private void postErrLog(String apply_serial, String content) {
        mhandle.post(new Runnable() {
            @Override
            public void run() {
                Log.e("==666==", "apply_serial: " + apply_serial);
                Log.e("==666==", "apply_model: " + CommonDefine.MacType);
                PostRequest request = OkGo.post(Url + "/errLog")
                        .params("apply_serial", apply_serial)
                        .params("apply_model", CommonDefine.MacType)
                        .params("content", content)
                        .params("clientType", "1")
                        .isMultipart(true);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        CheckserialBean serialBean = gson.fromJson(response.body(), CheckserialBean.class);
                        Log.e("==666==", "postErrLog: " + serialBean.getCode());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
            }
        });
    }

    /**
     * Second server check, sending the gathered IPs. Any response releases the overlay and the key
     * lock. Code 0 caches the serial and reports success. 1002 means an application already exists
     * and offers its QR code. 1004 keeps the returned address and offers to apply. Other non-null
     * codes log an error and show the VPN message. Every non-zero code disconnects Bluetooth.
     */
    private void postCheckIPForSerialRule(String apply_serial, String ips) {
        mhandle.post(new Runnable() {
            @Override
            public void run() {
                Log.e("==666==", "apply_serial: " + apply_serial);
                Log.e("==666==", "apply_model: " + CommonDefine.MacType);
                Log.e("==666==", "ips: " + ips);
                getToken(new TokenSucessInterface() {
                    @Override
                    public void getTokenSucess(String token) {
                        Map<String, String> map = new HashMap<>();
                        map.put("apply_model", CommonDefine.MacType);
                        map.put("apply_serial", apply_serial);
                        map.put("equipmentId", StringUtil.getUDID(TypeActivity.this));
                        map.put("ips", ips);
                        map.put("clientType", "1");
                        map.put("lang", Locale.getDefault().getLanguage());
                        map.put("token", token);
                        String sign = StringUtil.getSHA256(map);
                        PostRequest request = OkGo.post(Url + "/v1/checkIPForSerialRule").params(map).params("sign", sign).isMultipart(true);
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                isSerialLoading = false;
                                dismissIrrevocableDialog();
                                Gson gson = new Gson();
                                CheckserialBean serialBean = gson.fromJson(response.body(), CheckserialBean.class);
                                Log.e("==666==", "postCheckIPForSerialRule: " + serialBean.getCode());
                                // A null code leaves the screen connected, with no message beyond
                                // the hidden overlay.
                                if (serialBean.getCode() != null) {
                                    int code = serialBean.getCode().intValue();
                                    if (code == 0) {
                                        disposeSerial(apply_serial);
                                        showHandlerLoadingDialog(getResources().getString(R.string.Serial_Unlocked_Successfully));
                                    } else if (code == 1002) {
                                        // The QR address from the response is shown only if the
                                        // user confirms the already-applied dialog.
                                        showHaveApllied(serialBean.getQr_url());
                                        serialDisconnectBluetooth();
                                    } else if (code == 1004) {
                                        // Stored for showCheckSerialDialog, which sends it as
                                        // apply_addr.
                                        mStrLocation = "";
                                        mStrLocation = serialBean.getAddress();
                                        showCheckSerialDialog(1004);
                                        serialDisconnectBluetooth();
                                    } else {
                                        serialDisconnectBluetooth();
                                        postErrLog(testSerial, testSerial + "  ErrLog:根据ip验证序列号接口返回Code不为0,1002,1004；");
                                        showHandlerLoadingDialog(getResources().getString(R.string.Serial_Error_VPN));
                                    }
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                isSerialLoading = false;
                                dismissIrrevocableDialog();
                                serialDisconnectBluetooth();
                                postErrLog(testSerial, testSerial + "  ErrLog:根据ip验证序列号接口onError");
                                showHandlerLoadingDialog(getResources().getString(R.string.Serial_Error_VPN));
                            }
                        });
                    }
                });
            }
        });
    }

    private void postApplySerialUnlock(String apply_name, String apply_serial, String apply_addr) {
        showIrrevocableLoadingDialog(getResources().getString(R.string.Serial_API_Applying_Unlock));
        // The blocking overlay shows for one second before the token request starts.
        mhandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                getToken(new TokenSucessInterface() {
                    @Override
                    public void getTokenSucess(String token) {
                        Map<String, String> map = new HashMap<>();
                        map.put("apply_model", CommonDefine.MacType);
                        map.put("apply_serial", apply_serial);
                        map.put("equipmentId", StringUtil.getUDID(TypeActivity.this));
                        map.put("apply_name", apply_name);
                        map.put("apply_addr", apply_addr);
                        map.put("lang", Locale.getDefault().getLanguage());
                        map.put("token", token);
                        String sign = StringUtil.getSHA256(map);
                        // Same signed map as the other checks, plus the applicant name and
                        // address; this request is not multipart.
                        PostRequest request = OkGo.post(Url + "/v1/applySerialUnlock").params(map).params("sign", sign);
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                dismissIrrevocableDialog();
                                Gson gson = new Gson();
                                CheckserialBean serialBean = gson.fromJson(response.body(), CheckserialBean.class);
                                Log.e("==666==", "postApplySerialUnlock: " + serialBean.getQr_url());
                                if (serialBean.getCode().intValue() == 0) {
                                    if (serialBean.getQr_url() != null) {
                                        showApplyUnlockDialog(serialBean.getQr_url());
                                    }
                                } else {
                                    showVideoToast(getResources().getString(R.string.Serial_Error));
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                dismissIrrevocableDialog();
                            }
                        });
                    }
                });
            }
        }, 1000);

    }

    /**
     * Keeps up to five unlocked serials per device id in Hawk, dropping the oldest first once five
     * are stored. Example: [a,b,c,d,e] plus f gives [b,c,d,e,f]. Duplicates are not filtered, so
     * one serial can fill several slots.
     */
    private void disposeSerial(String unlockedSerial) {

        List<String> list = (List<String>) Hawk.get(StringUtil.getUDID(TypeActivity.this));
        if (list == null) {
            list = new ArrayList<String>();
        }
        if (list.size() == 5) {
            list.remove(0);
        }
        list.add(unlockedSerial);

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Log.e("==666==", "disposeSerial: " + list.get(i));
            }
        }
        Hawk.put(StringUtil.getUDID(TypeActivity.this), list);
    }

    private boolean judgeSerial(String apply_serial) {
        List<String> list = (List<String>) Hawk.get(StringUtil.getUDID(TypeActivity.this));
        if (list == null) {
            list = new ArrayList<String>();
        }
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Log.e("==666==", "judgeSerial: " + list.get(i));
            }
        }
        // True only when the serial is among the cached ones for this device id; nothing stored
        // gives false.
        return list.contains(apply_serial);
    }

    /**
     * 显示加载Dialog
     */
    public void showIrrevocableLoadingDialog(String msg) {
        // Shows the serial overlay with the message until dismissIrrevocableDialog hides it. Back
        // is blocked only while isSerialLoading is also set.
        runOnUiThread(() -> {
            txtSerial.setText(msg);
            layoutSerial.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 隐藏加载Dialog
     */
    public void dismissIrrevocableDialog() {
        // Hides the overlay and empties its text on the UI thread, so network callbacks can call
        // it.
        runOnUiThread(() -> {
            layoutSerial.setVisibility(View.GONE);
            txtSerial.setText("");
        });
    }

    /**
     * Shows a message on the overlay for two seconds, then hides it. If the state is not NO,
     * AudioData is broadcast so pending sound data can reach the page.
     */
    public void showHandlerLoadingDialog(String msg) {
        runOnUiThread(() -> {
            txtSerial.setText(msg);
            layoutSerial.setVisibility(View.VISIBLE);
        });
        mhandle.postDelayed(() -> {
            dismissIrrevocableDialog();
            if (!CommonDefine.ConnectState.equals("NO")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver_JBL");
                intent.putExtra("msg", "BoardCast_AudioData_JBL");
                mContext.sendBroadcast(intent);
            }
        }, 2000);
    }

    /**
     * Callback for getToken; it runs only when the token request returns code 0.
     */
    public interface TokenSucessInterface {
        void getTokenSucess(String token);
    }

    /**
     * GET signToken: code 0 hands the data field to the callback. Other codes and request errors
     * never call back, so the signed request that was waiting is never sent.
     */
    private void getToken(TokenSucessInterface tokenSucessInterface) {
        OkGo.get(Url + "/signToken").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                CheckserialBean serialBean = gson.fromJson(response.body(), CheckserialBean.class);
                if (serialBean.getCode().intValue() == 0) {
                    if (tokenSucessInterface != null) {
                        tokenSucessInterface.getTokenSucess(serialBean.getData());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
    }

    private void showCheckSerialDialog(int code) {
        CheckSerialDialog checkSerialDialog = new CheckSerialDialog();
        checkSerialDialog.setCode(code);
        checkSerialDialog.setCallBack(((isOK, msg) -> {
            // Confirm sends the dialog's text as the applicant name, with testSerial and the
            // stored address, to postApplySerialUnlock. Cancel with a non-empty message shows it
            // as a toast.
            if (isOK) {
                postApplySerialUnlock(msg, testSerial, mStrLocation);
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    ToastMsg(msg);
                }
            }
        }));
        checkSerialDialog.show(TypeActivity.this.getFragmentManager(), "");
    }

    /**
     * Shows the QR code returned for a new unlock application.
     */
    private void showApplyUnlockDialog(String qr_url) {
        ApplyUnlockDialog applyUnlockDialog = new ApplyUnlockDialog();
        applyUnlockDialog.setQr_url(qr_url);
        applyUnlockDialog.show(TypeActivity.this.getFragmentManager(), "");
    }

    /**
     * Confirm opens the QR dialog for the existing application; declining closes without more
     * action.
     */
    private void showHaveApllied(String qr_url) {

        HaveAppliedDialog haveAppliedDialog = new HaveAppliedDialog();
        haveAppliedDialog.setCallBack((isConfirmed) -> {
            if (isConfirmed) {
                ApplyUnlockDialog applyUnlockDialog = new ApplyUnlockDialog();
                applyUnlockDialog.setQr_url(qr_url);
                applyUnlockDialog.show(TypeActivity.this.getFragmentManager(), "");
            }
        });
        haveAppliedDialog.show(TypeActivity.this.getFragmentManager(), "");
    }

    /**
     * Runs the custom toast on the UI thread so network callbacks can call it.
     */
    private void showVideoToast(String msg) {
        runOnUiThread(() -> {
            CustomToast.Builder.newBuilder().setText("" + msg).setSetBg(true).setPaddingWidth(15).setPaddingHeight(15).setResourceId(-1).setTextColor(R.color.black).show(mContext);
        });

    }

    /**
     * Reuses one Toast so repeated messages replace the text instead of queuing more toasts.
     */
    private void ToastMsg(String Msg) {
        if (mToast != null) {
            mToast.setText(Msg);
        } else {
            mToast = Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Every resource lookup first applies a default Configuration, such as font scale 1.0,
     * whatever the system setting is.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Posts uuid to the connect-log endpoint on an IO thread; the response and any error are
     * ignored.
     */
    private void saveConnectLog(String uuid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        RetrofitUtil.obtainApi(ServiceApi.class).saveConnectLog(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> objectBaseResponse) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
