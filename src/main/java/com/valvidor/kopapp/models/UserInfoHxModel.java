/*
 * Holds a username and password pair as plain strings with no encoding or validation; both start
 * null.
 */
package com.valvidor.kopapp.models;

/**
 * 聊天账号（保存在 "userInfoHx"）
 */
public class UserInfoHxModel {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
