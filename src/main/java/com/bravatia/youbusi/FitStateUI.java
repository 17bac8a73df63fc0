/*
 * Status bar helpers: one makes the status bar translucent, and the other sets MIUI dark status
 * bar text through reflection and reports whether that worked.
 */
package com.bravatia.youbusi;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FitStateUI {

    /** 沉浸式状态栏 */
    public static void setImmersionStateMode(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** MIUI 状态栏黑色字体，非 MIUI 系统返回 false */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag is a static field, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is always the flag itself; the first is the flag to turn dark
            // mode on, or 0 to turn it off.
            extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
