/*
 * Wraps CountDownTimer so the total, interval and listener can be set before starting, and the
 * countdown can be restarted; start() cancels any running timer before it creates a new one.
 */
package com.bravatia.youbusi.util;

import android.os.CountDownTimer;

/** 倒计时：每隔 intervalTime 回调剩余时间，结束时回调 onFinish */
public class DownTimer {
    private long totalTime;
    private long intervalTime;
    private TimeListener listener;
    private CountDownTimer timer;

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTimerListener(TimeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Without this, a second start() would leave the first timer running too, giving two sets
        // of callbacks.
        cancel();
        // Values are in milliseconds and are read here, so changing them later affects only the
        // next start().
        timer = new CountDownTimer(totalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onInterval(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface TimeListener {
        void onInterval(long remainTime);

        void onFinish();
    }
}
