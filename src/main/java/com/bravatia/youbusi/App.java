package com.bravatia.youbusi;

import android.app.Application;

public class App extends Application {
}
