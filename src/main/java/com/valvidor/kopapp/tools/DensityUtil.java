/*
 * Converts pixel sizes to dp with the display density.
 */
package com.valvidor.kopapp.tools;

import android.content.Context;

/**
 * 说明：尺寸单位换算
 */
public class DensityUtil {

    /**
     * 说明：px 转 dp，四舍五入
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 31px at density 2.0 gives 15.5 + 0.5 =
        // 16.0, so 16.
        return (int) (pxValue / scale + 0.5f);
    }
}
