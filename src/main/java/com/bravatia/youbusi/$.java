/*
 * Shared static state: a login flag that screens read and set, the invite prefix, and a builder
 * that joins the server host with a path.
 */
package com.bravatia.youbusi;

public class $ {
    public static boolean islogin = false;

    /** 复制邀请链接时放在链接前的文字 */
    public static String SharedText = "我在游不思收集墨晶，快来一起玩吧：";

    public static class server {
        public static final server app = new server("http://travel-app.example");

        private final String host;

        private server(String host) {
            this.host = host;
        }

        public String url(String uri) {
            // Adds the slash only when it is missing, so "spots" and "/spots" both give host +
            // "/spots".
            return host + (uri.startsWith("/") ? uri : "/" + uri);
        }
    }
}
