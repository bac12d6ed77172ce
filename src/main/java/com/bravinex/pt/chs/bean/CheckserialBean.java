package com.bravinex.pt.chs.bean;

/**
 * A serial server reply (Gson): code, data (a token or an IP address), qr_url, address, msg.
 */
public class CheckserialBean {
    private Integer code;
    private String data;
    private String qr_url;
    private String address;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getQr_url() {
        return qr_url;
    }

    public String getAddress() {
        return address;
    }

    public String getMsg() {
        return msg;
    }
}
