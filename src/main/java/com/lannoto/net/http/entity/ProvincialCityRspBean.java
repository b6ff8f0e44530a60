/*
 * Region list reply where ret is a flat array. Entries form a tree when an entry's parentId is
 * matched to another entry's id, and every value, including levelType, is a String.
 */
package com.lannoto.net.http.entity;

import java.util.List;

/**
 * 省市区列表，ret 为数组
 */
public class ProvincialCityRspBean extends HttpResult {
    private List<Ret> ret;

    public List<Ret> getRet() {
        return ret;
    }

    public static class Ret {
        private String id;
        private String shortName;
        private String levelType;
        private String parentId;

        public String getId() {
            return id;
        }

        public String getShortName() {
            return shortName;
        }

        public String getLevelType() {
            return levelType;
        }

        public String getParentId() {
            return parentId;
        }
    }
}
