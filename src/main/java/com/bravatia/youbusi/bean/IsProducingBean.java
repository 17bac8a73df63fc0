/*
 * Holds only the message string from a reply, null if absent.
 */
package com.bravatia.youbusi.bean;

public class IsProducingBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
