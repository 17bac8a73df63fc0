/*
 * Declares a broadcast receiver subclass with a public no-argument constructor, which the platform
 * needs in order to create a receiver by reflection.
 */
package com.bravatia.youbusi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DataEmptyReceiver extends BroadcastReceiver {
    public DataEmptyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
