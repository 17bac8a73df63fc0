/*
 * Mirrors a reply whose data holds a user with one flag, inkIsOpen.
 */
package com.bravatia.youbusi.bean;

public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /**
             * Primitive boolean, so a missing field reads as false and can't be told apart from an
             * explicit false.
             */
            private boolean inkIsOpen;

            public boolean isInkIsOpen() {
                return inkIsOpen;
            }
        }
    }
}
