package com.bravinex.pt.chs.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * menuType selects the adapter layout: DSPDeviceAdpter registers types 0 (the default) and 1.
 */
public class TopadBean implements MultiItemEntity {
    public String fuid;
    public String modeltype;
    public String heading;//": "型号",
    public String heading_url;
    public String mac_name;//":"定阻功放",
    public String uuid;//":"uuid",
    public String cover;//":"封面",
    public String cover_url;//":"封面",
    public String app_url;
    public String version;//":"v1.0.0",
    public String mac_version;//":"v1.0.0",
    public String remark;//":"请配置仅一包",
    public String type;//":"包",
    public String union;//":"banner",
    public String app_id;
    /**
     * Drives the connect icon in DSPDeviceAdpter, which sets it false when a connected item is
     * tapped.
     */
    public boolean connect_state = false;  // refresh User Stete

    //多条目的typ
    public int menuType = 0;

    /**
     * When non-empty, these replace mac_name and remark in non-Chinese locales.
     */
    public String en_name;//"English name",
    public String en_remark;//"English remarks",
    public String en_title;//"English title",

    @Override
    public int getItemType() {
        return menuType;
    }
    public boolean  isDownLoad = false;


}
