/*
 * Groups a device page's entries: one top item plus bottom, model-type and used-device lists, each
 * starting empty.
 */
package com.bravinex.pt.chs.bean;

import java.util.ArrayList;
import java.util.List;

public class DevicepageBean {
    public TopadBean top_ad;
    public List<TopadBean> bottom_ad = new ArrayList<>();
    public List<TopadBean> modeltype_list = new ArrayList<>();
    public List<TopadBean> usemac_list = new ArrayList<>();
}
