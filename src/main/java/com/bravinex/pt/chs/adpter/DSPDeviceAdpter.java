/*
 * Fills a list of TopadBean devices, each row showing a name, a remark, a cover image loaded from
 * its URL and a connect icon. convert binds one row per item: it picks the English texts when the
 * device language is not Chinese, and wires the icon so a click disconnects a connected device.
 * setShowDelete stores a flag and redraws every row, and getShowDelete reads that flag back.
 */
package com.bravinex.pt.chs.adpter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravinex.pt.R;
import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.chs.bean.TopadBean;
import com.bravinex.pt.chs.bluetooth.ServiceOfCom;

import java.util.List;
import java.util.Locale;

/**
 * Item types 0 and 1 (TopadBean.menuType, set by the list/grid toggle) both use the row layout.
 */
public class DSPDeviceAdpter extends BaseMultiItemQuickAdapter<TopadBean, BaseViewHolder> {
    private boolean isShowDelete = false;
    private ItemConnectOnClickListener mItemOnClickListener;

    public DSPDeviceAdpter(List<TopadBean> data) {
        super(data);
        /*第一个参数为TopadBean的menuType值，第二个参数为相应的布局*/
        addItemType(0, R.layout.item_dsp_device_screen);
        addItemType(1, R.layout.item_dsp_device_screen);
    }

    /*设置删除图标真正显示或隐藏 true是显示,false是隐藏*/
    protected void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        // Rebinds every visible row so each row is drawn again after the flag changes.
        notifyDataSetChanged();
    }

    /*获取删除图标的显示或隐藏状态 true是显示,false是隐藏*/
    protected boolean getShowDelete() {
        return isShowDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, TopadBean item) {
        String mac_name = item.mac_name;
        String remark = item.remark;
        System.out.println("==BUG  convert===="+Locale.getDefault().getLanguage());
        // Compares the language code only: "zh" keeps mac_name and remark. For "en" with en_name
        // "Amp", the row shows "Amp"; an empty or null en_name keeps mac_name, and en_remark
        // replaces remark in the same way.
        if(Locale.getDefault().getLanguage().equals("zh")){
        }else {
            if(!TextUtils.isEmpty(item.en_name))
                mac_name = item.en_name;
            if(!TextUtils.isEmpty(item.en_remark))
                remark = item.en_remark;
        }
        helper.setText(R.id.tv_dsp_device_name, mac_name)
                .setText(R.id.tv_dsp_device_type, remark);
        // Memory and disk caching are both turned off, so the cover is fetched from cover_url on
        // each bind; centerInside scales it to fit without cropping.
        Glide.with(mContext)
                .load(item.cover_url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerInside()
                .into((ImageView) helper.getView(R.id.img_dsp_device));

        if (item.connect_state) {
            helper.setImageResource(R.id.id_imv_connect, R.mipmap.chs_connect_press);
        } else {
            helper.setImageResource(R.id.id_imv_connect, R.mipmap.chs_disconnect);
        }

        // A new listener is set on every bind and replaces the old one, so a recycled row always
        // acts on the item it currently shows.
        helper.getView(R.id.id_imv_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("BUG 点击了断开啊---");
                // Only a connected item reacts. It sets the global ConnectState to "NO", marks the
                // item disconnected, calls ServiceOfCom.disconnectSet and then redraws the icon,
                // which now takes the disconnect image. A click on a disconnected icon does
                // nothing.
                if (item.connect_state) {
                    CommonDefine.ConnectState = "NO";
                    item.connect_state = false;
                    ServiceOfCom.disconnectSet();
                    if (item.connect_state) {
                        helper.setImageResource(R.id.id_imv_connect, R.mipmap.chs_connect_press);
                    } else {
                        helper.setImageResource(R.id.id_imv_connect, R.mipmap.chs_disconnect);
                    }
                }
            }
        });
    }

    /**
     * Holds the row views bound through ButterKnife, which uses the generated binding class for
     * the same five ids.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.ly_dsp_device)
        LinearLayout ly_dsp_device;
        @BindView(R.id.tv_dsp_device_name)
        TextView tv_dsp_device_name;
        @BindView(R.id.tv_dsp_device_type)
        TextView tv_dsp_device_type;
        @BindView(R.id.img_dsp_device)
        ImageView img_dsp_device;
        @BindView(R.id.id_imv_connect)
        ImageView id_imv_connect;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemConnectOnClickListener {
        void itemOnClickListener(View view);
    }

    public void setmItemOnClickListener(ItemConnectOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

}
