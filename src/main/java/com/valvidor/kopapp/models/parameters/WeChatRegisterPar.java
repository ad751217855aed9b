/*
 * Holds one WeChatRegisterInfoPar in userInfo, null until set; the field is declared after its
 * accessors.
 */
package com.valvidor.kopapp.models.parameters;

public class WeChatRegisterPar {
    public WeChatRegisterInfoPar getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WeChatRegisterInfoPar userInfo) {
        this.userInfo = userInfo;
    }

    private WeChatRegisterInfoPar userInfo;

}
