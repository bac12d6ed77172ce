package com.bravinex.pt.chs.bean;

/**
 * Both booleans default to false, so a new entry shows neither Love nor Application.
 */
public class LocatSaveFileBean {
    public String RemarksNote;     // 备注
    public boolean Love;            // "true":"喜爱"显示,"false":不显示喜爱 ,   Love和Application都不显示
    public boolean Application;     // "true":默认显示在'Application'一栏.

    public String file_path; //文件自带 服务器的路径
    public String file_name; //文件名字（携带服务器的）
}
