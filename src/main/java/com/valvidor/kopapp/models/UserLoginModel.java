/*
 * Login response: an int status, a msg text, a code string and a WeChatLoginModel as data.
 * WeChatRegisterModel extends it without change, and data may be null, so check it before reading
 * the user.
 */
package com.valvidor.kopapp.models;

/**
 * 账号登录结果，code 为聊天账号
 */
public class UserLoginModel {

    private int status;
    private String msg;
    private String code;
    private WeChatLoginModel data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public WeChatLoginModel getData() {
        return data;
    }

    public void setData(WeChatLoginModel data) {
        this.data = data;
    }
}
