/*
 * extractHost cuts a URL down to its host using text operations only. extractIp reuses it to
 * recognise dotted IPv4 hosts. resolveHost looks the host up and records the time taken in a
 * DnsResult.
 */
package com.lannoto.util;

import com.lannoto.test.bean.DnsResult;

import java.net.InetAddress;

/**
 * 域名解析：取URL的主机名，判断是否为IP，并计时解析
 */
public class DomainResolver {

    private static final String IPV4 = "\\d{1,3}(\\.\\d{1,3}){3}";

    /**
     * URL 的主机名（去掉协议、端口和路径）
     */
    public static String extractHost(String url) {
        // url must not be null, because trim would throw.
        String host = url.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        for (char end : new char[]{'/', '?', '#', ':'}) {
            int i = host.indexOf(end);
            if (i >= 0) {
                host = host.substring(0, i);
            }
        }
        return host;
    }

    /**
     * 主机名是IP地址时返回它，否则返回null
     */
    public static String extractIp(String url) {
        String host = extractHost(url);
        return host.matches(IPV4) ? host : null;
    }

    public static DnsResult resolveHost(String url) {
        DnsResult result = new DnsResult();
        long start = System.currentTimeMillis();
        try {
            result.ip = InetAddress.getByName(extractHost(url)).getHostAddress();
            result.success = true;
        } catch (Exception e) {
            result.success = false;
        }
        // Taken after both branches, so a failed lookup still reports how long it took.
        result.dnsTime = System.currentTimeMillis() - start;
        return result;
    }
}
