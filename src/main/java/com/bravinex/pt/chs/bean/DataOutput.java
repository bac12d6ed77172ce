package com.bravinex.pt.chs.bean;

/**
 * High-pass and low-pass settings for one path, held as raw ints with no unit conversion here.
 */
public class DataOutput {
    public int HLevel;             //HP的衰减
    public int LLevel;             //LP的衰减

    public int HFreq;              //HP的频率
    public int LFreq;              //LP的频率

    public int HFilter;             //高通过滤器的类型
    public int LFilter;             //低通过滤器的类型
}
