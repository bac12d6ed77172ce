/*
 * Holds a device's uuid and model type with its TopadBean entries.
 */
package com.bravinex.pt.chs.bean;

import java.util.ArrayList;
import java.util.List;

public class ADDDSPDeviceBean {
    public String uuid;
    public String modeltype;
    public List<TopadBean> mac_list = new ArrayList<>();

}
