/*
 * Holds one channel's EQ state: input and output filter settings, high-pass type, EQ bands and a
 * band count.
 */
package com.bravinex.pt.chs.bean;

import com.bravinex.pt.chs.bean.beanGson.Define;

import java.util.List;

public class EQData {
    public DataOutput input = new DataOutput();  //ALG_IO_PINS 绿色
    public HighTypeArray HighTypeArray = new HighTypeArray();
    public DataOutput output = new DataOutput();  //ALG_IO_PINS 绿色

    /**
     * Has 31 slots. The no-argument constructor fills the first Define.MAX_CHEQ of them, so
     * MAX_CHEQ must not exceed 31.
     */
    public Data_EQ[] EQArray = new Data_EQ[31];  //EQ
    public List<Data_EQ> EQ;
    public int EQ_MAX;

    public int FreqLength;          // 频率长度
    public String type;


    /**
     * Keeps the array it is given as it is, and input stays a fresh DataOutput.
     */
    public EQData(DataOutput output, Data_EQ[] EQArray, int EQ_MAX, HighTypeArray highTypeArray) {
        this.output = output;
        this.EQArray = EQArray;
        this.EQ_MAX = EQ_MAX;
        this.HighTypeArray = highTypeArray;
    }

    public EQData()  {
        for (int i=0; i<Define.MAX_CHEQ; i++) {
            EQArray[i] = new Data_EQ();
        }
    }
}
