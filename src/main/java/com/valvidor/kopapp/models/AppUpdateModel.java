/*
 * Holds a version string and a path as given, with no parsing or comparison; both stay null until
 * their setters run.
 */
package com.valvidor.kopapp.models;

/**
 * 版本信息；path 为相对于接口地址的下载路径
 */
public class AppUpdateModel {

    private String version;
    private String path;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
