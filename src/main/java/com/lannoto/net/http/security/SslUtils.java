/*
 * Builds a TLS socket factory whose trust decisions are delegated to the platform's default X509
 * trust manager, and provides a hostname verifier that delegates to HttpsURLConnection's default
 * verifier. createSocketFactory creates a DefaultTrustManager, which looks up the system trust
 * manager when constructed, then initializes the TLS context with it.
 */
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

public class SslUtils {

    /**
     * 获得SSLSocketFactory
     * 
     * @return SSLSocketFactory
     */
    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSocketFactory() {
        // Stays null if anything below throws, including failure to build DefaultTrustManager, so
        // callers get null rather than an exception.
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The trust manager array holds a single DefaultTrustManager, so server certificates
            // are checked by the platform default.
            sslContext.init(null, new TrustManager[] { new DefaultTrustManager() }, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        return socketFactory;
    }

    public static class DefaultHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // Looks up the default verifier on each call, so a later change to the
            // HttpsURLConnection default takes effect here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }

    }

    /**
     * 证书信任管理器（用于https请求）
     */
    public static class DefaultTrustManager implements X509TrustManager {

        /**
         * Resolved once per instance at construction; an IllegalStateException from the lookup
         * propagates out of the constructor.
         */
        private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

        private static X509TrustManager loadDefaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                tmf.init((KeyStore) null);
                // Returns the first X509TrustManager found; if none is present the loop ends and
                // the exception below is thrown.
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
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
