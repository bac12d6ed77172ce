/*
 * Shows a settings page with four navigation rows (main input source, auxiliary source,
 * accessibility, about) and two toggles (power amplifier, coaxial/optical), all read from the
 * shared DataStruct state. onCreate binds and labels the views, attaches the toggle listeners,
 * then FlashPageUI paints the current source names and switch flags. Tapping a row opens its child
 * screen with request code 1, and onActivityResult repaints when that child returns. A broadcast
 * receiver registered in onStart repaints the two source rows when another component reports a
 * source change. The toggle listeners write straight back into DataStruct.RcvDeviceData.SYS, so
 * this screen and the rest of the app share one copy of those flags.
 */
package com.ap.mt.m08.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.fragment.Dialog.AlertDialog;
import com.ap.mt.m08.tools.SwitchButton;
import com.ap.mt.m08.viewItem.Back_Title_ItemView;
import com.ap.mt.m08.viewItem.Common_SwitchItemView;
import com.ap.mt.m08.viewItem.Common_state_textItemView;

/**
 * Common Function
 */
public class CommonActivity extends BaseActivity {


    /**
     * Set in onCreate and used as the source context for every Intent built in OnClick.
     */
    private Context mContext;
    /**
     * Title for the title bar, taken from the launching Intent's "name" extra; it is null when the
     * launcher omits that extra.
     */
    private String name;
    private Back_Title_ItemView back_title_itemView;

    /**
     * Icons for the four state rows, in the same order as common_stateItemViews: 0 main input
     * source, 1 auxiliary source, 2 accessibility, 3 about. Both icon arrays also set the sizes of
     * the two view arrays below, so each new icon needs a matching findViewById in initView.
     */
    private int[] image = {R.drawable.chs_main_inputsource, R.drawable.chs_auxiliary_sound_source, R.drawable.chs_accessibility, R.drawable.chs_about};
    private int[] image_switch = {R.drawable.chs_power_amplifier, R.drawable.chs_coaxial_optical};
    private Common_state_textItemView[] common_stateItemViews = new Common_state_textItemView[image.length];
    private Common_SwitchItemView[] common_switchItemViews = new Common_SwitchItemView[image_switch.length];
    private DataReceiver dataReceiver;

    /**
     * Repaints the source rows and then sets each switch from its flag. A flag value of 1 shows
     * on, and any other value shows off, so a PA_SW of 2 appears as off.
     */
    private void FlashPageUI() {
        flashCommonMixAndInputSource();
        if (DataStruct.RcvDeviceData.SYS.PA_SW == 1) {
            common_switchItemViews[0].swi_img_switch.setToggleOn();
        } else {
            common_switchItemViews[0].swi_img_switch.setToggleOff();
        }
        if (DataStruct.RcvDeviceData.SYS.SPDIF_SW == 1) {
            common_switchItemViews[1].swi_img_switch.setToggleOn();
        } else {
            common_switchItemViews[1].swi_img_switch.setToggleOff();
        }
    }

    /**
     * Finds the device's input_source code among the first Max entries of the mode's input source
     * table and shows the matching name. If no entry matches, the row keeps its earlier text,
     * which is the AUX placeholder from initView. The mixer row works the same way and turns red
     * when its source equals the input source, otherwise gray.
     */
    private void flashCommonMixAndInputSource() {
        for (int i = 0; i < DataStruct.CurMacMode.inputsource.Max; i++) {
            if (DataStruct.RcvDeviceData.SYS.input_source == DataStruct.CurMacMode.inputsource.inputsource[i]) {
                common_stateItemViews[0].setData(DataStruct.CurMacMode.inputsource.Name[i], true);
                break;
            }
        }

        for (int i = 0; i < DataStruct.CurMacMode.Mixersource.Max; i++) {
            if (DataStruct.RcvDeviceData.SYS.mixer_source == DataStruct.CurMacMode.Mixersource.inputsource[i]) {
                common_stateItemViews[1].setData(DataStruct.CurMacMode.Mixersource.Name[i], true);
                if (DataStruct.RcvDeviceData.SYS.mixer_source == DataStruct.RcvDeviceData.SYS.input_source) {
                    common_stateItemViews[1].setTextColor(getResources().getColor(R.color.red));
                } else {
                    common_stateItemViews[1].setTextColor(getResources().getColor(R.color.gray_line));
                }
                break;
            }
        }
    }

    /**
     * Binds views in the same index order as the icon arrays, so it must run before FlashPageUI,
     * which writes into those arrays. initClick is called last because its listeners attach to the
     * switch views bound here.
     */
    private void initView() {
        back_title_itemView = findViewById(R.id.id_title_back);
        back_title_itemView.setTextfeatures(name);
        back_title_itemView.BackClick(CommonActivity.this);
        common_stateItemViews[0] = findViewById(R.id.id_main_inputsource);
        common_stateItemViews[1] = findViewById(R.id.id_auxiliary_sound_source);
        common_stateItemViews[2] = findViewById(R.id.id_accessibility);
        common_stateItemViews[3] = findViewById(R.id.id_about);
        common_switchItemViews[0] = findViewById(R.id.id_power_amplifier_switch);
        common_switchItemViews[1] = findViewById(R.id.id_coaxial_optical);
        for (int i = 0; i < common_stateItemViews.length; i++) {
            common_stateItemViews[i].setData(DataStruct.CurMacMode.common.Common_text_name[i], image[i], R.drawable.chs_next_activity, false);
            if (i < 2) {//输入源前两个有两行，其他的直接利用setData的内容
                // The AUX text is only a placeholder second line; flashCommonMixAndInputSource
                // replaces it with the real source names.
                common_stateItemViews[i].setData(getResources().getString(R.string.AUX), true);
            }
        }
        for (int i = 0; i < common_switchItemViews.length; i++) {
            common_switchItemViews[i].setData(DataStruct.CurMacMode.common.Common_switch_name[i], image_switch[i]);
        }

        initClick();


    }

    /**
     * Returns early while a popup is already showing, so repeated taps never stack popups. The
     * popup is raised by the navigation bar height so it sits above that bar.
     */
    private void openPopupWindow(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // 弹窗显示在导航栏上方
        int navigationBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = getResources().getDimensionPixelSize(navigationBarId);
        View popupView = LayoutInflater.from(this).inflate(R.layout.factory_setting, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets a non-null background so that, together with setOutsideTouchable, touches outside
        // the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.PopWindowAnim);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, navigationBarHeight);
        setOnPopupViewClick(popupView);
        // Dims the window to half opacity after showing the popup; the dismiss listener set above
        // puts alpha back to 1.0.
        setBackgroundAlpha(0.5f);
    }

    /**
     * Cancel dismisses the popup, which runs the dismiss listener and restores full window
     * opacity.
     */
    private void setOnPopupViewClick(View view) {
        TextView tvFactory = view.findViewById(R.id.tv_factory);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Dispatches on the tapped view's id. The three factory-setting ids show a confirmation
     * dialog. Each row id starts its screen with the title in the "name" extra,
     * FLAG_ACTIVITY_SINGLE_TOP and request code 1, and onActivityResult repaints on that code. Any
     * other id builds the Intent but starts nothing.
     */
    public void OnClick(View view) {
        Intent intent = new Intent();
        int id = view.getId();
        if (id == R.id.ly_factory_setting || id == R.id.id_img_factory_setting || id == R.id.id_factory_setting) {
            myDialog = new AlertDialog(this).builder();
            myDialog.setGone().setTitle(getResources().getString(R.string.Factory_setting_bool))
                    .setMsg(getResources().getString(R.string.Factory_setting_bool_no))
                    .setNegativeButton(getResources().getString(R.string.cancel), R.color.restore_cancel_bg, null)
                    .setPositiveButton(getResources().getString(R.string.ok), R.color.restore_sure_bg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }

                    }).show();
        } else if (id == R.id.id_main_inputsource) {
            intent.setClass(mContext, MainInputSourceActivity.class);
            String name = getResources().getString(R.string.main_source);
            intent.putExtra("name", name);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
        } else if (id == R.id.id_auxiliary_sound_source) {
            intent.setClass(mContext, AuxiliarySoundSourceActivity.class);
            String title = getResources().getString(R.string.auxiliary_sound_source);
            intent.putExtra("name", title);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
        } else if (id == R.id.id_accessibility) {
            intent.setClass(mContext, AccessibilityActivity.class);
            String title = getResources().getString(R.string.accessibility);
            intent.putExtra("name", title);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
        } else if (id == R.id.id_about) {
            intent.setClass(mContext, AboutActivity.class);
            String title = getResources().getString(R.string.About);
            intent.putExtra("name", title);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chs_common);
        mContext = CommonActivity.this;
        // name is read before initView because initView puts it in the title bar.
        name = getIntent().getStringExtra("name");
        initView();
        FlashPageUI();
    }

    /**
     * Reads the "commonmsg" extra as a string. Only the value "inputSourceAndMixerInputSource"
     * repaints the two source rows, and any other value is ignored. onReceive runs on the main
     * thread, so it can update the views directly.
     */
    public class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String commonmsg = intent.getExtras().get("commonmsg").toString();

            if (commonmsg.equals("inputSourceAndMixerInputSource")) {
                System.out.println("BUG 最后一个的值为" + commonmsg);
                flashCommonMixAndInputSource();
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonActivity.this.unregisterReceiver(dataReceiver);
    }

    /*
     * 注册广播
	 */
    @Override
    protected void onStart() {
        // Listens only for the "com.common.activity" action. A restart first drops the receiver
        // registered by the last start; the one left is unregistered in onDestroy.
        if (dataReceiver != null) unregisterReceiver(dataReceiver);
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.common.activity");
        // RECEIVER_NOT_EXPORTED limits deliveries to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, dataReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    /***
     * 功放开关和同轴/光纤开关的切换事件
     **/
    public void initClick() {
        // Neither listener reads the on argument. Each flips its flag from the flag's current
        // value, so PA_SW 1 becomes 0 and any other value becomes 1. Flag and switch stay in step
        // because FlashPageUI set the switch from the flag first.
        common_switchItemViews[0].swi_img_switch.setOnToggleChanged(new SwitchButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (DataStruct.RcvDeviceData.SYS.PA_SW == 1) {
                    DataStruct.RcvDeviceData.SYS.PA_SW = 0;
                } else {
                    DataStruct.RcvDeviceData.SYS.PA_SW = 1;
                }

            }
        });
        common_switchItemViews[1].swi_img_switch.setOnToggleChanged(new SwitchButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (DataStruct.RcvDeviceData.SYS.SPDIF_SW == 1) {
                    DataStruct.RcvDeviceData.SYS.SPDIF_SW = 0;
                } else {
                    DataStruct.RcvDeviceData.SYS.SPDIF_SW = 1;
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every row launch in OnClick uses request code 1, so returning from any child screen
        // repaints the page, whatever the result code.
        if (requestCode == 1)
            FlashPageUI();
    }


    /**
     * Null until openPopupWindow first runs; the null check there depends on this.
     */
    private PopupWindow popupWindow;

    /**
     * Holds the most recent factory-setting dialog built in OnClick.
     */
    private AlertDialog myDialog;

    /** * 设置添加屏幕的背景透明度 * @param bgAlpha　屏幕透明度0.0-1.0 1表示完全不透明 */
    public void setBackgroundAlpha(float bgAlpha) {
        // Window attributes are a copy, so the changed alpha only takes effect once it is written
        // back with setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = bgAlpha; //0.0-1.0

        getWindow().setAttributes(lp);
    }


}
