package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 WebSettings: hands the settings the app uses on to
 * android.webkit.WebSettings. The plugin state is only kept (android.webkit no longer has plugins).
 */
public class WebSettings {
    public enum PluginState {
        ON
    }

    private final android.webkit.WebSettings settings;
    private PluginState pluginState;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setPluginState(PluginState state) {
        pluginState = state;
    }
}
