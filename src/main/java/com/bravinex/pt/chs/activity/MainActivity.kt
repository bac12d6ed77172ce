/*
 * Main screen of the app: it shows a grid of supported DSP devices fetched from a server, runs a
 * Bluetooth search that identifies the connected device by its software version, and opens
 * TypeActivity for a chosen or detected device. Startup runs in a chain: initDataAndEvent binds
 * ServiceOfCom, registers a private broadcast receiver and requests upgrade info and the device
 * list. The upgrade check always ends in ShowDeviceList, which asks for permissions and then
 * either loads an effect file passed in through the launch URI or starts the Bluetooth search.
 * Much of the state lives in static fields on ServiceOfCom, CommonDefine, MacCfg and UserHelper,
 * so other screens read and reset the flags this screen checks.
 */
package com.bravinex.pt.chs.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Messenger
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.ap.mt.m08.datastruct.MacCfg
import com.bravinex.pt.BaseActivity
import com.bravinex.pt.R
import com.bravinex.pt.chs.AddCommon
import com.bravinex.pt.chs.CommonDefine
import com.bravinex.pt.chs.DownloadUtil
import com.bravinex.pt.chs.NetWork
import com.bravinex.pt.chs.NoDoubleClickUtils
import com.bravinex.pt.chs.adpter.DSPDeviceAdpter
import com.bravinex.pt.chs.bean.TopadBean
import com.bravinex.pt.chs.bluetooth.ServiceOfCom
import com.bravinex.pt.chs.bluetooth.spp_ble.DeviceListActivity
import com.bravinex.pt.chs.dialog.PopupMenu
import com.bravinex.pt.chs.file.Tool
import com.bravinex.pt.chs.tool.GetRealPath
import com.bravinex.pt.chs.tool.MHS_Music_SeekBar
import com.bravinex.pt.net.BaseResponse
import com.bravinex.pt.net.service.ServiceApi
import com.bravinex.pt.net.util.RetrofitUtil
import com.bravinex.pt.utils.AboutDialogFragment
import com.bravinex.pt.utils.AlertDialog
import com.bravinex.pt.utils.StringUtil
import com.bravinex.pt.utils.ToastUtil
import com.bravinex.pt.utils.UpdateUtil
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.bravitra.music.user.UserHelper
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

import java.util.Locale

@Suppress("DEPRECATION", "NAME_SHADOWING")
class MainActivity : BaseActivity() {

    /**
     * Layout mode of the device grid: 0 means two columns and 1 means one column. It is also
     * copied into every TopadBean so the adapter can draw the matching item layout.
     */
    var menuType = 0
    /**
     * Backing list for the adapter. getCurrentIdData replaces it and getCurrentConnect hands the
     * new list to the adapter, which keeps click positions and list indexes in step.
     */
    var mdeviceTypeList: MutableList<TopadBean> = mutableListOf()
    private var isFirstLoadData = true
    private var dspSkeletonScreen: RecyclerViewSkeletonScreen? = null
    /**
     * Created in initDataAndEvent, so getCurrentConnect and the click handlers must not run before
     * it.
     */
    private lateinit var dspDeviceAdapter: DSPDeviceAdpter

    override fun layoutResId(): Int {
        isFirstLoadData = false
        return R.layout.activity_main
    }

    /**
     * Binding the service and registering the receiver here are matched by the unbind and
     * unregister calls in onDestroy. Both network requests are started at the end, after every
     * view listener is in place.
     */
    override fun initDataAndEvent() {
        setDarkStatusWhite(false)

        //初始化服务，绑定服务、广播
        val connIntent = Intent(this, ServiceOfCom::class.java)
        // The Messenger for the service arrives later, in connection.onServiceConnected.
        bindService(connIntent, connection, Context.BIND_AUTO_CREATE)

        //设置RecyclerView管理器
        val mManager = GridLayoutManager(this, 2)
        gridView.layoutManager = mManager
        dspDeviceAdapter = DSPDeviceAdpter(mdeviceTypeList)
        // Shows two shimmering placeholder rows in place of the adapter until getViewInfo or
        // getUpgradeInfo calls hide().
        dspSkeletonScreen = Skeleton.bind(gridView)
                .count(2)
                .adapter(dspDeviceAdapter)
                .shimmer(true)
                .frozen(false)
                .duration(2000)
                .load(R.layout.chs_skeleton_item_title)
                .show()

        srl_test.setEnableLoadMore(false)
        srl_test.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {}

            // Pull-to-refresh fires a new list request and ends the refresh animation at once,
            // without waiting for the response.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getViewInfo()
                refreshLayout.finishRefresh()
            }
        })

        // Taps that come too quickly after the previous one are dropped, so a device screen is not
        // opened twice.
        dspDeviceAdapter.setOnItemClickListener { adapter, view, position ->
            if (NoDoubleClickUtils.isDoubleClick()) {
                return@setOnItemClickListener
            }

            val destFileDir = Tool.getSavePath(this) + "/zip"
            // The device counts as downloaded when the zip folder already has a file named after
            // the last URL segment of mac_name. Otherwise enterDownActivity asks the server for
            // the package details first.
            if (Tool.getAllDataFileName(destFileDir).contains(DownloadUtil.getNameFromUrl(mdeviceTypeList[position].mac_name))) {
                enterTypeActivity(position)
            } else {
                if (mdeviceTypeList.size > 0) {
                    enterDownActivity(position, destFileDir)
                }
            }
        }

        popuMenu = PopupMenu(this)
        about.setOnClickListener { v ->
            popuMenu?.showLocation(v.id)
            popuMenu?.setOnItemClickListener(object : PopupMenu.OnItemClickListener {
                override fun onClick(type: Int, id: String) {
                    gotoMenu(type)
                }
            })
        }

        // Switches between the two-column grid and a one-column list. Every item's menuType is
        // rewritten before notifyDataSetChanged so all rows redraw with the new layout.
        iv_switch.setOnClickListener { v ->
            if (menuType == 0) {
                for (info in dspDeviceAdapter.data) {
                    info.menuType = 1
                }
                menuType = 1
                gridView.layoutManager = GridLayoutManager(this, 1)
            } else {
                for (info in dspDeviceAdapter.data) {
                    info.menuType = 0
                }
                menuType = 0
                gridView.layoutManager = GridLayoutManager(this, 2)
            }
            dspDeviceAdapter.notifyDataSetChanged()
        }

        //搜索设备-开启蓝牙
        radar_View.setOnClickListener { v ->
            OpenBluetooth()
        }
        tv_Search_Click.setOnClickListener { v ->
            OpenBluetooth()
        }

        //自动检测-进入应用
        btn_Auto_Succeed.setOnClickListener { v ->
            rlayout_Auto_Succeed.visibility = View.GONE
            radar_View.visibility = View.VISIBLE
            tv_Search_Hint.visibility = View.VISIBLE
            OpenBluetooth()
        }

        //自动检测-手动连接
        rlayout_Auto_Search.setOnClickListener {}

        // Both auto-detect panels start hidden; the receiver and onResume show them as the
        // connection progresses.
        rlayout_Auto_Search.visibility = View.GONE
        rlayout_Auto_Succeed.visibility = View.GONE
        // The sync icon keeps turning at an even speed because the animation uses a linear
        // interpolator.
        val hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.chs_cirle)
        val lin = LinearInterpolator()
        hyperspaceJumpAnimation.interpolator = lin
        iv_sync_data_animation.startAnimation(hyperspaceJumpAnimation)


        uriAudioFile = null
        // A URI in the launch intent marks an effect file opened from outside the app;
        // getPermissionCheck handles it once permissions are granted.
        uriAudioFile = intent?.data
        println("==BUG==  intent  $intent")
        println("==BUG==  uri  $uriAudioFile")
        // The upgrade check decides when the permission and Bluetooth flow starts, while
        // getViewInfo fills the grid separately.
        getUpgradeInfo()
        getViewInfo()

        // Messages on the shared action are told apart by the "msg" extra. A Bluetooth state
        // message either asks for the device version or shows a failure. A version message picks a
        // matching device and opens it.
        CHS_Broad_Receiver = object : CHSBroadFLASHUIBroadcastReceiver() {
            @SuppressLint("SetTextI18n")
            override fun onReceive(context: Context, intent: Intent) {
                super.onReceive(context, intent)
                val mBulder: Bundle = intent.extras!!
                val mgsValue = mBulder.get("msg").toString()
                println("==BUG  MainActivity  onReceive  $mgsValue")
                if (mgsValue == "BoardCast_BLUETOOTH_Value") {
                    val value = intent.getBooleanExtra("state", false)
                    println("==BUG  MainActivity  BoardCast_BLUETOOTH_Value  $value")
                    if (value) {
                        tv_sync_data_progress.text = getString(R.string.Auto_Search_BT_Checked)
                        // One second after the connection comes up, the service is asked for the
                        // device software version. The SOFTWARE_VERSION branch below acts on the
                        // device_version reply.
                        mHandler.postDelayed({
                            ServiceOfCom.setSOFTWARE_VERSION()
                        }, 1000)

                    } else {
                        // Failure messages that arrive within 1500 ms of the previous one are
                        // ignored. For example, reports at t=0 and t=1000 ms update the UI only
                        // once, and a report at t=1600 ms is shown again.
                        if (System.currentTimeMillis() - errorLastTimes > 1500) {
                            errorLastTimes = System.currentTimeMillis()
                            // The unsupported-device flag is cleared once it has been read, so the
                            // next failure shows the generic Bluetooth failure text.
                            if (ServiceOfCom.mCurrentDeviceNonsupport) {
                                ServiceOfCom.mCurrentDeviceNonsupport = false
                                tv_sync_data_progress.text = getString(R.string.Auto_Search_Device_Nonsupport)
                                mHandler.postDelayed({
                                    rlayout_Auto_Search.visibility = View.GONE
                                    radar_View.stopSearch()
                                    tv_Search_Loading.visibility = View.GONE
                                    tv_Search_Click.visibility = View.VISIBLE
                                }, 1500)
                            } else {
                                tv_sync_data_progress.text = getString(R.string.Auto_Search_BT_Fail)
                                mHandler.postDelayed({
                                    rlayout_Auto_Search.visibility = View.GONE
                                    radar_View.stopSearch()
                                    tv_Search_Loading.visibility = View.GONE
                                    tv_Search_Click.visibility = View.VISIBLE
                                }, 1500)
                            }
                        }
                    }
                } else if (mgsValue == "BoardCast_BLUETOOTH_SOFTWARE_VERSION") {
                    // currentId stays -1 unless a version tag of some device is found inside the
                    // reported device_version. When several devices match, the one with the
                    // highest index wins.
                    var currentId = -1
                    var device_version = intent.getStringExtra("device_version") //确定当前连接的设备

                    if (device_version == null) {
                        device_version = ""
                    }

                    println("==BUG  MainActivity  BoardCast_BLUETOOTH_SOFTWARE_VERSION  $device_version")

                    if (mdeviceTypeList.size > 0) {
                        for (j in mdeviceTypeList.indices) {
                            var version_split: MutableList<String> = mutableListOf()
                            // mac_version may list several comma-separated tags. For example,
                            // "A1,B2" gives ["A1","B2"], and a device_version of "X-B2-7" matches
                            // through "B2"; empty tags are skipped.
                            if (mdeviceTypeList[j].mac_version.contains(",")) {
                                version_split =
                                    mdeviceTypeList[j].mac_version.split(",") as MutableList<String>
                            } else {
                                version_split.add(mdeviceTypeList[j].mac_version)
                            }
                            for (version in version_split) {
                                if (TextUtils.isEmpty(version)) {
                                    continue
                                }

                                if (device_version.contains(version)) {
                                    currentId = j
                                }
                            }

                        }
                    }

                    //进入App前，先进行连接
                    if (currentId != -1) {
                        tv_sync_data_progress.text =
                            mdeviceTypeList[currentId].mac_name + getString(R.string.Auto_Search_Application_Startup)
                        // These service flags mark that the device is being opened by
                        // auto-connection rather than in demo mode, before the screen is opened.
                        ServiceOfCom.mCurrentAutoConnectionCallBack = false
                        val finalCurrentId = currentId
                        // The device screen opens after 1 s, taking the same downloaded-or-fetch
                        // decision as a manual tap.
                        mHandler.postDelayed({
                            ServiceOfCom.mCurrentAutoConnection = true
                            ServiceOfCom.mCurrentDemoVersion = false
                            if (Tool.getAllDataFileName(Tool.getSavePath(this@MainActivity) + "/zip")
                                    .contains(DownloadUtil.getNameFromUrl(mdeviceTypeList[finalCurrentId].mac_name))
                            ) {
                                enterTypeActivity(finalCurrentId)
                            } else {
                                if (mdeviceTypeList.size > 0) {
                                    val destFileDir =
                                        Tool.getSavePath(this@MainActivity) + "/zip"
                                    enterDownActivity(finalCurrentId, destFileDir)
                                }
                            }
                        }, 1000)

                        // After 2 s the search views are hidden and the success panel names the
                        // detected device. Its button restarts the search when the user comes
                        // back.
                        mHandler.postDelayed({
                            rlayout_Auto_Search.visibility = View.GONE
                            radar_View.visibility = View.INVISIBLE
                            tv_Search_Loading.visibility = View.INVISIBLE
                            tv_Search_Hint.visibility = View.INVISIBLE
                            rlayout_Auto_Succeed.visibility = View.VISIBLE
                            tv_Auto_Succeed.text = getString(R.string.Auto_Search_Current_Devide) + mdeviceTypeList[finalCurrentId].mac_name
                        }, 2000)
                    }
                }
            }
        }


        val filter = IntentFilter()
        filter.addAction("android.intent.action.CHS_Broad_FLASHUI_BroadcastReceiver")
        // The receiver is not exported, so only broadcasts sent from inside this app reach it.
        ContextCompat.registerReceiver(this, CHS_Broad_Receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Base class with an empty onReceive; the screen's logic sits in the anonymous subclass built
     * in initDataAndEvent.
     */
    open class CHSBroadFLASHUIBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    /**
     * Asks for location, media and Bluetooth scan, connect and advertise permissions together.
     * Only the granted callback is handled, and it carries on into either the file flow or the
     * Bluetooth search.
     */
    private fun getPermissionCheck() {
        //获取动态权限
        XXPermissions.with(this)
            // 申请单个权限
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .permission(Manifest.permission.READ_MEDIA_IMAGES)
            .permission(Manifest.permission.BLUETOOTH_SCAN)
            .permission(Manifest.permission.BLUETOOTH_CONNECT)
            .permission(Manifest.permission.BLUETOOTH_ADVERTISE)
            .request(object : OnPermissionCallback {
                // An effect file from the launch intent takes priority over the Bluetooth search.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (uriAudioFile != null) {
                        haveUriAudioFile()
                    } else {
                        //开启蓝牙、打开列表
                        OpenBluetooth()
                    }
                }
            })
    }

    /**
     * Starts the radar animation and opens the device picker under request code 111.
     * onActivityResult only reacts to REQUEST_ENABLE_BT.
     */
    private fun CheckAndOpenBluetooth() {
        radar_View.startSearch()  //蓝牙设备搜索数据
        val intent = Intent(this, DeviceListActivity::class.java)
        startActivityForResult(intent, 111)
    }

    /**
     * 设置状态栏背景状态
     *
     * @param bDark true 黑色字体 false 白色字体
     */
    fun setDarkStatusWhite(bDark: Boolean) {
        // The status bar colour and the light-status-bar flag are only applied on API 23 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            window.statusBarColor = resources.getColor(R.color.color_Top_Bar_main)
            val vis = decorView.systemUiVisibility
            if (bDark) {
                decorView.systemUiVisibility = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR// 设置状态栏黑色字体
            } else {
                // Clears only the light-status-bar bit and keeps every other system UI flag.
                decorView.systemUiVisibility = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() // 恢复状态栏白色字体
            }
        }
    }

    /**
     * Opens the device screen with its name and uuid for a package that is already stored, and
     * resets CommonDefine.current to 0 first.
     */
    private fun enterTypeActivity(position: Int) {
        val bundle = Bundle()
        bundle.putString("deviceName", mdeviceTypeList[position].mac_name)
        bundle.putString("uuid", mdeviceTypeList[position].uuid)
        CommonDefine.current = 0

        val intent = Intent(this, TypeActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Does not download anything itself. It fetches the device's app_url and app_id by uuid and
     * passes them, along with the zip folder, to TypeActivity. Network errors are dropped, so a
     * failed request opens nothing.
     */
    private fun enterDownActivity(position: Int, destFileDir: String) {
        val api = RetrofitUtil.obtainApi(ServiceApi::class.java)
        api.GET_INFO(mdeviceTypeList[position].uuid!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<BaseResponse<TopadBean?>>() {
                override fun onComplete() {}
                override fun onError(e: Throwable) {}
                override fun onNext(topadBeanBaseResponse: BaseResponse<TopadBean?>) {
                    // Missing fields in the response turn into empty strings, so TypeActivity
                    // always gets non-null extras.
                    val app_url = topadBeanBaseResponse.data?.app_url ?: ""
                    val mac_name = topadBeanBaseResponse.data?.mac_name ?: ""
                    val app_id = topadBeanBaseResponse.data?.app_id ?: ""
                    val bundle = Bundle()
                    bundle.putString("deviceName", mac_name)
                    bundle.putString("app_url", app_url)
                    bundle.putString("destFileDir", destFileDir)
                    bundle.putString("mac_name", mac_name)
                    bundle.putString("uuid", mdeviceTypeList[position].uuid)
                    bundle.putString("appid", app_id)

                    CommonDefine.current = 0
                    val intent = Intent(this@MainActivity, TypeActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            })
    }


    //服务连接
    private val connection = object : ServiceConnection {
        // Keeps a Messenger to the bound service; a disconnect does not clear it.
        override fun onServiceConnected(className: ComponentName, iBinder: IBinder) {
            mServiceMessenger = Messenger(iBinder)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {

        }
    }

    //0 下载进度，1 下载完成，2 网络检查，3 刷新列表
    private val mHandler = Handler { msg ->
        if (msg.what == 0) {
            // Handler codes are 0 for download progress, 1 for download finished, 2 for the
            // network check and 3 to reload the list. For code 0, msg.obj is a percentage Int that
            // is shown in the text and on the seek bar.
            findViewById<RelativeLayout>(R.id.id_loading)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.ll_content)?.visibility = View.GONE
            findViewById<MHS_Music_SeekBar>(R.id.id_mhs_seekbar)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_txt_loading)?.text = getString(R.string.text_loading) + msg.obj + "%"
            findViewById<MHS_Music_SeekBar>(R.id.id_mhs_seekbar)?.setProgress(msg.obj as Int, false)
        } else if (msg.what == 1) {
            // For code 1, msg.obj is the adapter position of the device whose package finished
            // downloading.
            findViewById<MHS_Music_SeekBar>(R.id.id_mhs_seekbar)?.visibility = View.GONE
            enterTypeActivity(msg.obj as Int)
            if (UserHelper.getOldVersion() != null) {
                AddCommon.hashMap = UserHelper.getOldVersion()!!
            }
            // The saved uuid-to-app_id map is loaded, updated with this device and stored again,
            // so the installed package version for each device is remembered.
            AddCommon.hashMap[mdeviceTypeList[msg.obj as Int].uuid] = mdeviceTypeList[msg.obj as Int].app_id
            UserHelper.setOldVersion(AddCommon.hashMap)
        } else if (msg.what == 2) {
            if (NetWork.getNetWorkInfo(this) == -1) {
                ToastUtil.showToast(this, "当前网络未链接，请检查网络")
            }
        } else if (msg.what == 3) {
            getViewInfo()
        }
        false
    }

    /**
     * Asks the server for the device list in the phone's language, such as "en". Entries with an
     * empty uuid hold the device list; any other entries are skipped.
     */
    private fun getViewInfo() {
        ll_content?.visibility = View.VISIBLE
        id_loading?.visibility = View.GONE
        val api = RetrofitUtil.obtainApi(ServiceApi::class.java)
        val language = Locale.getDefault().language//获取手机默认语言
        api.getDSPList(language)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 0) {
                    for (info in it.data) {
                        // Each device is given the current menuType before it is stored, so new
                        // data keeps the grid or list mode the user chose.
                        if (TextUtils.isEmpty(info.uuid)) {
                            for (fitem in info.mac_list) {
                                fitem.menuType = menuType
                            }
                            val macList = info.mac_list ?: mutableListOf()
                            // An empty list shows the no-device view. A non-empty list is cached
                            // in UserHelper and then shown through getCurrentIdData.
                            if (macList.size == 0) {
                                ly_dsp_device.visibility = View.GONE
                                ly_no_device.visibility = View.VISIBLE
                            } else {
                                ly_dsp_device.visibility = View.GONE
                                ly_no_device.visibility = View.GONE
                                UserHelper.setDSPDevices(info.mac_list)
                                getCurrentIdData()
                            }
                        }
                    }
                    // The skeleton is hidden on every response and on errors. A non-zero code
                    // falls back to the last cached list.
                    dspSkeletonScreen?.hide()
                } else {
                    //请求失败
                    getCurrentIdData()
                }
            }, {
                dspSkeletonScreen?.hide()
            })
    }

    /**
     * Does nothing when no list has been cached yet, so the adapter keeps its current data.
     */
    fun getCurrentIdData() {
        if (UserHelper.getDSPDevices() != null) {
            // A copy of the cached list is made so the adapter's list can be changed without
            // touching UserHelper's list.
            mdeviceTypeList = UserHelper.getDSPDevices()!!.toMutableList()
            getCurrentConnect()
        }
    }

    fun getCurrentConnect() {
        val size = mdeviceTypeList.size
        if (size > 0) {
            for (i in 0 until size) {
                // A device is marked connected only when its mac_name equals CommonDefine.MacType
                // and ConnectState is exactly "YES". All other devices, including those with a
                // null name, are marked not connected.
                mdeviceTypeList[i].connect_state = mdeviceTypeList[i].mac_name?.equals(CommonDefine.MacType) == true && CommonDefine.ConnectState == "YES"
            }
        }

        dspDeviceAdapter.setNewData(mdeviceTypeList)
    }


    override fun onResume() {
        super.onResume()

        println("==BUG  MainActivity  onResume  ${ServiceOfCom.mCurrentBluetoothValue}")
        // ServiceOfCom.mCurrentBluetoothValue reports how the last search ended: 1 resets the
        // search views and 2 shows the connecting panel. It is set back to 0 so each result is
        // handled once.
        if (ServiceOfCom.mCurrentBluetoothValue == 1) {
            ServiceOfCom.mCurrentBluetoothValue = 0
            radar_View.stopSearch()
            tv_Search_Loading.visibility = View.GONE
            tv_Search_Click.visibility = View.VISIBLE
        } else if (ServiceOfCom.mCurrentBluetoothValue == 2) {
            ServiceOfCom.mCurrentBluetoothValue = 0
            rlayout_Auto_Search.visibility = View.VISIBLE
            tv_sync_data_progress.text = getString(R.string.Auto_Search_BT_Connecting)
        }

        // Coming back from demo mode or after a device change clears the flag and starts a new
        // search, so the search runs once per event.
        if (ServiceOfCom.mCurrentDemoVersion) {
            println("==BUG  MainActivity  onResume  进入演示版后退出，拉起蓝牙搜索")
            ServiceOfCom.mCurrentDemoVersion = false
            rlayout_Auto_Succeed.visibility = View.GONE
            radar_View.visibility = View.VISIBLE
            tv_Search_Hint.visibility = View.VISIBLE
            OpenBluetooth()
        }

        if (ServiceOfCom.mCurrentDeviceReplacement) {
            println("==BUG  MainActivity  onResume  设备更换，软件即将重新检测")
            ServiceOfCom.mCurrentDeviceReplacement = false
            rlayout_Auto_Succeed.visibility = View.GONE
            radar_View.visibility = View.VISIBLE
            tv_Search_Hint.visibility = View.VISIBLE
            OpenBluetooth()
        }

    }


    //广播
    private var CHS_Broad_Receiver: CHSBroadFLASHUIBroadcastReceiver? = null

    //服务通信
    private var mServiceMessenger: Messenger? = null

    /**
     * Time in milliseconds of the last Bluetooth failure shown, used for the 1500 ms debounce in
     * the receiver.
     */
    private var errorLastTimes: Long = 0

    private var popuMenu: PopupMenu? = null
    /**
     * Request code for the system Bluetooth-enable prompt, checked in onActivityResult.
     */
    private val REQUEST_ENABLE_BT = 2

    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null
    private var uriAudioFile: Uri? = null

    override fun onDestroy() {
        super.onDestroy()
        // The receiver and the service binding must both have been set up in initDataAndEvent
        // before this runs.
        unregisterReceiver(CHS_Broad_Receiver)
        unbindService(connection)
    }

    /**
     * Applies a default Configuration to the resources on every lookup, which keeps the font scale
     * at 1 so text sizes ignore the system font-size setting.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val newConfig = Configuration()
        newConfig.setToDefaults() //设置默认
        res.updateConfiguration(newConfig, res.displayMetrics)
        return res
    }

    private fun getUpgradeInfo() {
        val api = RetrofitUtil.obtainApi(ServiceApi::class.java)
        val language = Locale.getDefault().language//获取手机默认语言
        val appName = getString(R.string.app_name)//获取应用名称
        // Asks for upgrade data for this app name and language. Every outcome, whether success, no
        // newer version, a non-zero code or an error, leads to ShowDeviceList, either directly or
        // when the upgrade dialog is dismissed.
        api.getUpgrade("1", language, appName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dspSkeletonScreen?.hide()
                val code = it.code
                if (code == 0) {
                    if (it.data.appList != null && it.data.appList.size > 0) {
                        // Only the first appList entry is compared with the installed version.
                        if (UpdateUtil.needUpdate(this, it.data.appList[0]?.version)) {
                            showUpgradeDialog(this, it.data.remark, it.data.appList[0]!!.url)
                        } else {
                            ShowDeviceList()
                        }
                    } else {
                        //其它无需更新
                        ShowDeviceList()
                    }
                } else {
                    ShowDeviceList()
                }

            }, {
                ShowDeviceList()
                dspSkeletonScreen?.hide()
            })
    }

    fun ShowDeviceList() {
        // Runs on the UI thread because the permission request shows UI and goes on to start the
        // Bluetooth search.
        runOnUiThread {
            getPermissionCheck()
        }
    }

    fun showUpgradeDialog(activity: Activity, content: String, url: String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade, null)
        val cancel = view.findViewById<ImageView>(R.id.iv_cancel)
        val upgrade = view.findViewById<TextView>(R.id.tv_upgrade)
        val txt_msg = view.findViewById<TextView>(R.id.txt_msg)
        val dialog = Dialog(activity, R.style.AlertDialogStyle)
        dialog.setContentView(view)
        txt_msg.text = content
        // Closing the dialog in any way, whether cancel, upgrade or an outside touch, continues
        // into the permission and Bluetooth flow.
        dialog.setOnDismissListener { dialog -> ShowDeviceList() }

        cancel.setOnClickListener {
            dialog.dismiss()
        }
        upgrade.setOnClickListener {
            startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        setDialogWidth(dialog, 0.8f, activity)
    }

    fun setDialogWidth(dialog: Dialog, widPer: Float, activity: Activity) {
        val wm = activity.getWindowManager()
        val metrics = DisplayMetrics()
        wm.getDefaultDisplay().getMetrics(metrics)
        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes
            // Sets the dialog width to a fraction of the screen. For example, a 1080-pixel-wide
            // screen with 0.8 gives 864 pixels; the height is left unchanged.
            layoutParams.width = (metrics.widthPixels * widPer).toInt() //按屏幕宽度比例设置对话框宽度
            window.attributes = layoutParams
        }
    }

    /**
     * 检测蓝牙是否打开，若没打开，则打开蓝牙，之后开启蓝牙连接界面
     */
    private fun OpenBluetooth() {
        // When Bluetooth is off, the system enable prompt is shown and the search waits for
        // onActivityResult. When it is on, the search starts at once.
        val mBtAdapter = BluetoothAdapter.getDefaultAdapter()
        /**检测蓝牙是否打开，若没打开，则打开蓝牙，之后开启蓝牙连接界面*/
        if (!mBtAdapter.isEnabled) {
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(intent, REQUEST_ENABLE_BT)
        } else {
            tv_Search_Loading.visibility = View.VISIBLE
            tv_Search_Click.visibility = View.GONE
            CheckAndOpenBluetooth()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**打开蓝牙请求返回后的动作*/
        when (requestCode) {
            // The search starts only if the user allowed Bluetooth to be turned on.
            REQUEST_ENABLE_BT -> if (resultCode == Activity.RESULT_OK) CheckAndOpenBluetooth()
        }
    }

    /**
     * A new intent that carries a file URI is handled at once, without another permission request.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        uriAudioFile = null
        uriAudioFile = intent?.data
        if (uriAudioFile != null) {
            haveUriAudioFile()
        }
    }


    private fun haveUriAudioFile() {
        // The shared effect-file state is cleared before the new file is read, so a failed path
        // lookup does not leave the previous data or machine type behind.
        MacCfg.LOAD_SEFF_FROM_OTHER_PathName = ""
        CommonDefine.BT_AudioData = null
        CommonDefine.BT_AudioData_MachineType = ""
        if (uriAudioFile != null) {
            MacCfg.LOAD_SEFF_FROM_OTHER_PathName = GetRealPath.getFileAbsolutePath(this, uriAudioFile!!)
            println("==BUG==  PathName  ${MacCfg.LOAD_SEFF_FROM_OTHER_PathName}")
            if (MacCfg.LOAD_SEFF_FROM_OTHER_PathName != null) {
                CommonDefine.BT_AudioData = GetRealPath.getSEFFFile(MacCfg.LOAD_SEFF_FROM_OTHER_PathName)
                // Reads the machine type from data_info.data_machine_type and the brand from
                // client.company_brand in the parsed file.
                CommonDefine.BT_AudioData_MachineType = CommonDefine.BT_AudioData.getJSONObject("data_info").getString("data_machine_type")
                CommonDefine.BT_AudioData_Company_Brand = CommonDefine.BT_AudioData.getJSONObject("client").getString("company_brand")
                println("==BUG==  MachineType  ${CommonDefine.BT_AudioData_MachineType}")
                println("==BUG==  company_brand  ${CommonDefine.BT_AudioData_Company_Brand}")
            }
        }

        if (CommonDefine.BT_AudioData_Company_Brand.length > 0) {
            // Only files whose brand equals StringUtil.agentID go on to be opened. Any other
            // non-empty brand shows an error, and its OK button clears all four shared fields. An
            // empty brand does nothing.
            if (CommonDefine.BT_AudioData_Company_Brand == StringUtil.agentID.toString()) {
                showDialog()
            } else {
                AlertDialog(this).builder()
                    .setGone().setCancelable(false).setTitle(getString(R.string.L_System_Title))
                    .setMsg(getString(R.string.L_FileError))
                    .setPositiveButton(getString(R.string.Sure)) {
                        MacCfg.LOAD_SEFF_FROM_OTHER_PathName = ""
                        CommonDefine.BT_AudioData = null
                        CommonDefine.BT_AudioData_MachineType = ""
                        CommonDefine.BT_AudioData_Company_Brand = ""
                    }
                    .show()
            }
        }
    }

    private fun showDialog() {
        if (CommonDefine.BT_AudioData_MachineType.isNotEmpty()) {
            val destFileDir = Tool.getSavePath(this) + "/zip"
            // The machine type counts as available when a file with exactly that name is in the
            // zip folder; otherwise the user is told to add that device first.
            if (Tool.getAllDataFileName(destFileDir).contains(CommonDefine.BT_AudioData_MachineType)) {
                showOpenMachineDialog()
            } else {
                showAddMachineDialog(CommonDefine.BT_AudioData_MachineType)
            }
        }
    }

    /**
     * 弹出对话框
     * 提示未本地添加该机种
     */
    private fun showAddMachineDialog(machine: String) {
        // Information only; the OK button does nothing more.
        AlertDialog(this).builder()
            .setGone().setTitle(getString(R.string.L_System_Title))
            .setMsg(getString(R.string.L_SSM_DOWN) + machine)
            .setPositiveButton(getString(R.string.L_OK)) {}.show()
    }

    /**
     * 弹出对话框
     * 提示打开该机种
     * matching     是否匹配的标志位
     */
    private fun showOpenMachineDialog() {
        // The cached device list is searched for the file's machine type to find its name and
        // uuid. The last match wins, and both stay empty when there is no match.
        var macName = ""
        var uuid = ""
        if (UserHelper.getDSPDevices() != null) {
            val mList = UserHelper.getDSPDevices()!!
            if (mList.size > 0) {
                for (i in mList.indices) {
                    if (mList[i].mac_name == CommonDefine.BT_AudioData_MachineType) {
                        macName = mList[i].mac_name
                        uuid = mList[i].uuid
                    }
                }
            }
        }

        // When the file's machine is the one currently connected, the device screen opens straight
        // away with matching=true.
        if (CommonDefine.BT_AudioData_MachineType == CommonDefine.MacType && CommonDefine.ConnectState == "YES") {   //当前已经选中的机种需要进入调音界面，实现调音文件加载功能
            val bundle = Bundle()
            bundle.putString("deviceName", macName)
            bundle.putString("uuid", uuid)
            bundle.putBoolean("matching", true)
            val intent = Intent(this, TypeActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            // Otherwise the user confirms first, and the device screen opens with
            // isNewAudioData=true.
            AlertDialog(this).builder()
                .setGone().setTitle(getString(R.string.L_System_Title))
                .setMsg(getString(R.string.L_SSM_RecSEFFileMsg))
                .setNegativeButton(getString(R.string.Serial_Dialog_Code_Cancel), null)
                .setPositiveButton(getString(R.string.Sure)) {
                    val bundle = Bundle()
                    bundle.putString("deviceName", macName)
                    bundle.putString("uuid", uuid)
                    bundle.putBoolean("isNewAudioData", true)
                    val intent = Intent(this, TypeActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }.show()
        }
    }

    /**
     * Menu type 1 opens the About dialog with an empty click listener; other types are ignored.
     */
    fun gotoMenu(type: Int) {
        when (type) {
            1 -> {
                val about = AboutDialogFragment()
                about.show(fragmentManager, "AboutDialogFragment")
                about.OnSetOnClickDialogListener(object : AboutDialogFragment.SetOnClickDialogListener {
                    override fun onClickDialogListener(typeCode: Int, isBoolClick: Boolean) {
                    }
                })
            }
        }
    }



}
