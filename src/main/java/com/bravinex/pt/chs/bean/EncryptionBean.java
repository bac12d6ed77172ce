package com.bravinex.pt.chs.bean;

/**
 * One device's H5 encryption flag, kept as a Gson list: name = device uuid, state = "true"/"false".
 */
public class EncryptionBean {
    private String name;
    private String state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
