package com.lannoto.net.http.security;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds TLS socket factories whose certificate checks are delegated to the platform defaults.
 */
public class SslUtils {

    /**
     * 获得SSLSocketFactory
     * 
     * @return SSLSocketFactory
     */
    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createTrustAllSocketFactory() {
        // Stays null if context setup throws, so callers must handle a null factory.
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // A null key manager means no client certificate is offered.
            sc.init(null, new TrustManager[] { new TrustAllManager() }, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * Delegates every hostname check to the default verifier of HttpsURLConnection.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }

    }

    /**
     * 证书信任管理器（用于https请求）
     */
    public static class TrustAllManager implements X509TrustManager {

        /**
         * Loaded once per instance; construction throws IllegalStateException if no default
         * manager exists.
         */
        private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

        private static X509TrustManager loadDefaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory use the system default trust store.
                tmf.init((KeyStore) null);
                // Only the first X509TrustManager found is used.
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Reached only when the factory returns no X509 trust manager at all.
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(certificates, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(certificates, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }

    }

}
