/*
 * Builds a TLS socket factory whose trust decisions come from SslTrustManager, loaded with a
 * certificate from a raw resource and its password.
 */
package qsbk.app.core.net.ssl;

import android.content.res.Resources;

import java.io.InputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.core.util.ImageUtils;

public class SslSocketHelper {
    public static SSLSocketFactory newSslSocketFactory(int localCertificate, String password) {
        try {
            Resources resources = ImageUtils.getInstance().getAppContext().getResources();
            InputStream cert = resources.openRawResource(localCertificate);
            TrustManager[] trustManagers = new TrustManager[]{new SslTrustManager(cert, password)};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented; the null random source
            // selects the default one.
            sslContext.init(null, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure, such as a missing resource or a bad password, is rethrown unchecked as
            // an AssertionError.
            throw new AssertionError(e);
        }
    }
}
