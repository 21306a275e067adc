package com.loopj.android.http;

import java.util.List;

/**
 * A reply: errCode 0 for success, errmsg, and the rows (from JSON by fastjson, or from XML by
 * XmlHepler).
 */
public class Result<E> {

    private int errCode;
    private String errmsg;
    private List<E> data;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<E> getData() {
        return data;
    }

    public void setData(List<E> data) {
        this.data = data;
    }
}
