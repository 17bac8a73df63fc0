/*
 * Sign-in model with one boxed type field, null when absent.
 */
package com.bravatia.youbusi.Model;

public class SigninInfo {
    private Integer type;

    public Integer getType() {
        return type;
    }
}
