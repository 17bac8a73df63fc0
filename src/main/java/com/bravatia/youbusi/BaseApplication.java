/*
 * Publishes the application context in a static field, which ReqClient uses for its cookie store,
 * and initialises SpUtil when the process starts.
 */
package com.bravatia.youbusi;

import android.app.Application;
import android.content.Context;

import com.bravatia.youbusi.util.SpUtil;

public class BaseApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        SpUtil.init(this);
    }
}
