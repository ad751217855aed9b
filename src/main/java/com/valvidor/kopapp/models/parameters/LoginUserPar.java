/*
 * Carries an account and password as plain strings; they are not hashed or checked here and start
 * null.
 */
package com.valvidor.kopapp.models.parameters;

/**
 * 账号登录参数
 */
public class LoginUserPar {

    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
