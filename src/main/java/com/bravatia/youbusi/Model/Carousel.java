package com.bravatia.youbusi.Model;

public class Carousel {
    private String url;
    private String path;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
