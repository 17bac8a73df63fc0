/*
 * Mirrors the carousel reply: data holds a list of carousels, each with a link url and an image
 * path.
 */
package com.bravatia.youbusi.bean;

import java.util.List;

public class BannerBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the JSON has no carousels array.
         */
        private List<CarouselsBean> carousels;

        public List<CarouselsBean> getCarousels() {
            return carousels;
        }

        public static class CarouselsBean {
            private String url;
            private String path;

            public String getUrl() {
                return url;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
