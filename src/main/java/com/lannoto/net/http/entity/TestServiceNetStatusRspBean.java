/*
 * Response model for a service network status check. ret holds a success flag and a list of
 * groups; each group holds a name, a description and a list of service records; each record can
 * carry a PingResult set on it. The nested types are plain holders with no logic, so all reads and
 * writes go through the accessors.
 */
package com.lannoto.net.http.entity;

import com.lannoto.test.bean.PingResult;

import java.io.Serializable;
import java.util.List;

public class TestServiceNetStatusRspBean extends HttpResult implements Serializable {
    private Ret ret;

    public void setRet(Ret ret) {
        this.ret = ret;
    }

    public Ret getRet() {
        return ret;
    }

    public static class Ret implements Serializable {
        /**
         * Starts true, so a Ret whose flag is never set reads as successful.
         */
        private boolean isSuccess = true;
        private List<Data> data;

        public void setData(List<Data> data) {
            this.data = data;
        }

        public List<Data> getData() {
            return data;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }
    }


    public static class Data implements Serializable{
        private String listDescription;//组描述
        private String name;//组名称
        /**
         * Each group's list of service records; null until set.
         */
        private List<SpeedRecordDataList> speedRecordDataList;

        public String getListDescription() {
            return listDescription;
        }

        public void setListDescription(String listDescription) {
            this.listDescription = listDescription;
        }

        public void setSpeedRecordDataList(List<SpeedRecordDataList> speedRecordDataList) {
            this.speedRecordDataList = speedRecordDataList;
        }

        public List<SpeedRecordDataList> getSpeedRecordDataList() {
            return speedRecordDataList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Non-static inner class: each instance keeps a reference to the Data that created it, so
         * it can only be built through a Data instance (data.new SpeedRecordDataList()).
         * Serializing it also serializes that Data.
         */
        public class SpeedRecordDataList implements Serializable{
            private long s_id;
            private String s_ip;
            private String s_url;
            private String s_name;
            private String s_logo;
            /**
             * Starts false and changes only through setFreshStates.
             */
            private boolean isFreshStates = false;
            /**
             * Holds the PingResult attached to this record; null until setBean is called.
             */
            private PingResult bean;

            public long getS_id() {
                return s_id;
            }

            public void setS_id(long s_id) {
                this.s_id = s_id;
            }

            public boolean isFreshStates() {
                return isFreshStates;
            }

            public void setFreshStates(boolean freshStates) {
                isFreshStates = freshStates;
            }

            public String getS_ip() {
                return s_ip;
            }

            public void setS_ip(String s_ip) {
                this.s_ip = s_ip;
            }

            public PingResult getBean() {
                return bean;
            }

            public void setBean(PingResult bean) {
                this.bean = bean;
            }

            public void setS_url(String s_url) {
                this.s_url = s_url;
            }

            public String getS_url() {
                return s_url;
            }

            public void setS_name(String s_name) {
                this.s_name = s_name;
            }

            public String getS_name() {
                return s_name;
            }

            public void setS_logo(String s_logo) {
                this.s_logo = s_logo;
            }

            public String getS_logo() {
                return s_logo;
            }
        }

    }

}
