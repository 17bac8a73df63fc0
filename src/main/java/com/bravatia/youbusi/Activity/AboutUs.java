/*
 * Shows a static screen: onCreate only inflates activity_about_us, with no data loading or
 * listeners.
 */
package com.bravatia.youbusi.Activity;

import android.os.Bundle;

import com.bravatia.youbusi.R;

/**
 * 关于我们
 */
public class AboutUs extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
