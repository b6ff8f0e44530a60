/*
 * Response tree for the streaming video resource list: ret holds Datas, whose datas lists Category
 * entries, each with a category name and its Resource list. Apart from playSucess, the fields have
 * no setters and are filled reflectively, for example by deserialization. Resource is Serializable
 * so that a single entry can be passed on whole.
 */
package com.lannoto.net.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 流媒体视频测试资源
 */
public class WebVideoRspBean extends HttpResult {
    private Datas ret;

    public Datas getRet() {
        return ret;
    }

    public static class Datas {
        private List<Category> datas;

        public List<Category> getDatas() {
            return datas;
        }
    }

    public static class Category {
        private String category;
        private List<Resource> resources;

        public String getCategory() {
            return category;
        }

        public List<Resource> getResources() {
            return resources;
        }
    }

    public static class Resource implements Serializable {
        private long s_id;
        private String s_name;
        private String s_logo;
        private String s_url;
        private String s_category;
        /** 是否已播放成功 */
        private boolean playSucess;

        /**
         * The only field written by code through a setter. It has no getter here and starts false
         * for every freshly built Resource.
         */
        public void setPlaySucess(boolean playSucess) {
            this.playSucess = playSucess;
        }

        public long getS_id() {
            return s_id;
        }

        public String getS_name() {
            return s_name;
        }

        public String getS_logo() {
            return s_logo;
        }

        public String getS_url() {
            return s_url;
        }
    }
}
