/*
 * Mirrors a reply whose data holds myInk and a list of records, each with an id and a gainNum.
 */
package com.bravatia.youbusi.bean;

import java.util.List;

public class MoJinInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Primitive double, so an absent value reads as 0.0.
         */
        private double myInk;
        /**
         * Null when the JSON has no inkRecords array.
         */
        private List<InkRecordsBean> inkRecords;

        public double getMyInk() {
            return myInk;
        }

        public List<InkRecordsBean> getInkRecords() {
            return inkRecords;
        }

        public static class InkRecordsBean {
            private String id;
            private double gainNum;

            public String getId() {
                return id;
            }

            public double getGainNum() {
                return gainNum;
            }
        }
    }
}
