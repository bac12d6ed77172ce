/*
 * Holds the integer settings of one EQ band: type, frequency, gain and bandwidth.
 */
package com.bravinex.pt.chs.bean;

public class Data_EQ {
    public int Shf_db;              //通道的延迟
    public int Type;                //EQ的类型
    public int Freq;                //EQ的频率
    public int Level;               //EQ的增益
    public int Bw;                  //EQ带宽
}
