/*
 * Describes a device model by name, remark, cover, app link and version, and nests further models
 * in mac_list.
 */
package com.bravinex.pt.chs.bean;

import java.util.ArrayList;
import java.util.List;

public class DSPTypeBean {
    public String uuid;
    public String modeltype;//":"HRD-8D",
    public String mac_name;//":"定阻功放",
    public String remark;
    public String cover;
    public String cover_url;
    public String app_url;
    public String version;//":"v1.0.0",
    public String heading_url;
    public String fuid;//":"22"
    public String app_id;

    /**
     * Starts as an empty list, so it is not null before it is filled.
     */
    public List<DSPTypeBean> mac_list = new ArrayList<>();

}
