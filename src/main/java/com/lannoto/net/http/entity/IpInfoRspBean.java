/*
 * Maps the client IP lookup reply: address, operator, and province, city and county. The operator
 * is an int here but a String in the upload beans, so it must be converted before it is copied
 * over. c_provice keeps its spelling, unlike c_province in the other beans.
 */
package com.lannoto.net.http.entity;

/**
 * 客户端IP信息：IP、运营商、省、市、区县
 */
public class IpInfoRspBean extends HttpResult {
    private Ret ret;

    public Ret getRet() {
        return ret;
    }

    public static class Ret {
        private String c_ip;
        /** 运营商 */
        private int c_operator;
        private String c_provice;
        private String c_city;
        private String c_county;

        public String getC_ip() {
            return c_ip;
        }

        public int getC_operator() {
            return c_operator;
        }

        public String getC_provice() {
            return c_provice;
        }

        public String getC_city() {
            return c_city;
        }

        public String getC_county() {
            return c_county;
        }
    }
}
