package com.bravinex.pt.chs.bean;

/**
 * Three filter-type fields; no range is enforced here.
 */
public class HighTypeArray {        //线性的  巴特沃斯的  (高通还是低通通道)
    public int B;                     // 0x00,0x01,0x10,0x11  Butter Worth.
    public int LR;
    public int BW;
}
