/*
 * Mirrors a reply whose data holds a user object and a count.
 */
package com.bravatia.youbusi.bean;

public class IsGetCardBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserBean user;
        /**
         * Boxed, so a missing count stays null rather than 0.
         */
        private Integer count;

        public UserBean getUser() {
            return user;
        }

        public Integer getCount() {
            return count;
        }

        public static class UserBean {
            private String mobile;
        }
    }
}
