package com.bravinex.pt.chs.bean;

public class fileBean {
    public String CurModel;     // CurModel
    public String RemarksNote;     // 备注
    /**
     * Both flags default to false.
     */
    public boolean Love;            // "true":"喜爱"显示,"false":不显示喜爱 ,   Love和Application都不显示
    public boolean Application;     // "true":默认显示在'Application'一栏.

    public String file_path; //file_path + "/" + file_name
    public String file_name; //file_path + "/" + file_name
    /**
     * Kept as a plain String; no format is enforced here.
     */
    public String date; // 储存时间
}
