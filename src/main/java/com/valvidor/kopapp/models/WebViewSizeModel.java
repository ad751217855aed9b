/*
 * Width and height as floats, stored as given; DensityUtil.px2dip can turn such pixel values into
 * dp.
 */
package com.valvidor.kopapp.models;

/**
 * H5 页面尺寸（px）
 */
public class WebViewSizeModel {

    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
