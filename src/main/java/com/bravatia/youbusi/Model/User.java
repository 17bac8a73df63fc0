/*
 * Model holding a mobile number string, exposed only through a getter.
 */
package com.bravatia.youbusi.Model;

public class User {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
