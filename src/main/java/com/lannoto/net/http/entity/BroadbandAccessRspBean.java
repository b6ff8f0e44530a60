/*
 * Maps the broadband test server reply, nested three deep: ret wraps datas, datas lists provinces,
 * and each Provice lists its Resource servers. Reaching every server means walking ret, then
 * datas, then each resources list. A missing level leaves a null on the path. Resource is
 * Serializable, so one chosen server can be handed on as a whole object without its province
 * wrapper.
 */
package com.lannoto.net.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 宽带接入测速服务器，按省份分组
 */
public class BroadbandAccessRspBean extends HttpResult {
    private Datas ret;

    public Datas getRet() {
        return ret;
    }

    /**
     * This level exists only because the list sits under ret.datas in the reply.
     */
    public static class Datas {
        private List<Provice> datas;

        public List<Provice> getDatas() {
            return datas;
        }
    }

    /**
     * One province name together with the servers listed under it.
     */
    public static class Provice {
        private String province;
        private List<Resource> resources;

        public String getProvince() {
            return province;
        }

        public List<Resource> getResources() {
            return resources;
        }
    }

    /**
     * 测速服务器，s_url 下提供 /download 与 /upload
     */
    public static class Resource implements Serializable {
        /**
         * A long id, the same type the task and upload beans use for s_id.
         */
        private long s_id;
        private String s_name;
        private String s_url;
        private String s_ip;
        private String s_logo;
        /** 运营商编号的文本 */
        private String s_operator;
        private String s_province;
        private String s_city;
        private String s_county;

        public long getS_id() {
            return s_id;
        }

        public String getS_name() {
            return s_name;
        }

        public String getS_url() {
            return s_url;
        }

        public String getS_ip() {
            return s_ip;
        }

        public String getS_operator() {
            return s_operator;
        }

        public String getS_province() {
            return s_province;
        }

        public String getS_city() {
            return s_city;
        }

        public String getS_county() {
            return s_county;
        }
    }
}
