/*
 * Response model for web browsing resources. ret wraps a list of categories; each category names
 * itself and holds a list of Resource entries; each Resource describes one service plus a local
 * isChoose flag. Only Resource implements Serializable; the wrapper types do not.
 */
package com.lannoto.net.http.entity;

import java.io.Serializable;
import java.util.List;

public class WebBrowseResourceRspBean extends HttpResult{
    private Datas ret;

    /**
     * Wrapper for the category list. It does not override toString, so printing the outer bean
     * shows an Object identity string for it rather than the categories.
     */
    public static class Datas {
        private List<Category> datas;

        public void setDatas(List<Category> datas) {
            this.datas = datas;
        }

        public List<Category> getDatas() {
            return datas;
        }
    }

    /**
     * One named group of resources; its toString prints the resources list through each Resource's
     * toString.
     */
    public static class Category{
        private String category;
        private List<Resource> resources;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public List<Resource> getResources() {
            return resources;
        }

        public void setResources(List<Resource> resources) {
            this.resources = resources;
        }

        @Override
        public String toString() {
            return "Category{" +
                    "category='" + category + '\'' +
                    ", resources=" + resources +
                    '}';
        }
    }

    /**
     * Serializable, unlike Category and Datas, so a Resource can be serialized on its own.
     */
    public static class Resource implements Serializable {
        private long s_id;
        private String s_name;
        //服务logo
        private String s_logo;
        //服务URL
        private String s_url;
        //服务类型
        private String S_category;

        /** 是否选中 */
        private boolean        isChoose = false;

        public long getS_id() {
            return s_id;
        }

        public void setS_id(long s_id) {
            this.s_id = s_id;
        }

        public void setS_category(String s_category) {
            // The backing field is spelled S_category with a capital S, while the accessors use
            // s_category.
            S_category = s_category;
        }

        public String getS_category() {
            return S_category;
        }

        /**
         * isChoose starts false and changes only through setChoose.
         */
        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        public String getS_name() {
            return s_name;
        }

        public void setS_name(String srvName) {
            // Setter parameter names differ from the fields (srvName, logo, url), but each setter
            // assigns the matching field.
            this.s_name = srvName;
        }

        public String getS_logo() {
            return s_logo;
        }

        public void setS_logo(String logo) {
            this.s_logo = logo;
        }

        public String getS_url() {
            return s_url;
        }

        public void setS_url(String url) {
            this.s_url = url;
        }

        @Override
        public String toString() {
            return "Resource{" +
                    "s_name='" + s_name + '\'' +
                    ", s_logo='" + s_logo + '\'' +
                    ", s_url='" + s_url + '\'' +
                    ", S_category='" + S_category + '\'' +
                    ", s_id=" + s_id +
                    ", isChoose=" + isChoose +
                    '}';
        }
    }

    public void setRet(Datas ret) {
        this.ret = ret;
    }

    public Datas getRet() {
        return ret;
    }

    @Override
    public String toString() {
        return "WebBrowseResourceRspBean{" +
                "ret=" + ret +
                '}';
    }
}
