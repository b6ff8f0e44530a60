/*
 * Holds one TCP connect probe's outcome; the defaults, time 0 and isSuccess false, are what a
 * failed probe keeps.
 */
package com.lannoto.tcpping;

public class SocketBeans {

    public static class SocketBean {

        /**
         * time
         */
        public long time = 0;

        /**
         * isSuccess
         */
        public boolean isSuccess = false;

        @Override
        public String toString() {
            return "socketBean{" +
                    "isSuccess=" + isSuccess +
                    ", time=" + time +
                    '}';
        }
    }
}
