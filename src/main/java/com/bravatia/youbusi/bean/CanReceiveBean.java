/*
 * Three read-only reply fields; these are primitives, so they default to 0 when the JSON omits
 * them, unlike the boxed fields elsewhere.
 */
package com.bravatia.youbusi.bean;

public class CanReceiveBean {
    private int type;
    private String sign_transparency;
    private long remainingtime;

    public int getType() {
        return type;
    }

    public String getSign_transparency() {
        return sign_transparency;
    }

    public long getRemainingtime() {
        return remainingtime;
    }
}
