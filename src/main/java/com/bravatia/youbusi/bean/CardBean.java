/*
 * An image URL and a file path, both read-only and null when absent.
 */
package com.bravatia.youbusi.bean;

public class CardBean {
    private String imageUrl;
    private String filepath;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFilepath() {
        return filepath;
    }
}
