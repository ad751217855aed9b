/*
 * Holds a nickname, a portrait string and an openId as plain strings; nickName and portrait share
 * names with WeChatLoginModel.UserInfo.
 */
package com.valvidor.kopapp.models.parameters;

/**
 * 注册用户信息
 */
public class WeChatRegisterInfoPar {

    private String nickName;
    private String portrait;
    private String openId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
