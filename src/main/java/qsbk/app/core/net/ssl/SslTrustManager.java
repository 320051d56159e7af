/*
 * X509TrustManager that hands every check to the default trust manager built over a keystore read
 * from the given stream. Server chains therefore pass only when anchored in that keystore's
 * certificates.
 */
package qsbk.app.core.net.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the server chains that the keystore read from the stream (with its password) vouches for.
 */
public class SslTrustManager implements X509TrustManager {
    private final X509TrustManager mTrustManager;

    public SslTrustManager(InputStream cert, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            // The keystore type is the platform default, so the stream must be in that format; a
            // null password throws NullPointerException here.
            keyStore.load(cert, password.toCharArray());
        } finally {
            // The stream is closed whether loading succeeds or fails, so the caller cannot reuse
            // it.
            cert.close();
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // Takes the factory's first trust manager and casts it; a manager of another type would
        // throw ClassCastException.
        mTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client chains are checked against the same keystore.
        mTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mTrustManager.getAcceptedIssuers();
    }
}
