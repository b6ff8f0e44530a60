/*
 * Plain holder filled by resolveHost. ip stays null when the lookup fails.
 */
package com.lannoto.test.bean;

/**
 * Outcome of one DNS lookup (DomainResolver.resolveHost): the address, the lookup time in ms and
 * whether it succeeded.
 */
public class DnsResult {
    public String ip;
    public long dnsTime;
    public boolean success;
}
