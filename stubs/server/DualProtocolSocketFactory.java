// Stand-in for the app's cloud server: lets the stub server answer plain HTTP and HTTPS (self-signed
// certificate for 127.0.0.1) on the same port, deciding per connection from its first byte.
package server;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class DualProtocolSocketFactory implements NanoHTTPD.ServerSocketFactory {

    static final String PASSWORD = "changeit";
    static final String KEYSTORE_P12 = "MIIKEAIBAzCCCboGCSqGSIb3DQEHAaCCCasEggmnMIIJozCCBaoGCSqGSIb3DQEHAaCCBZsEggWXMIIFkzCCBY8GCyqGSIb3DQEMCgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFGDgv2WZjfnXazFD0g7fSAb+deFFAgInEAIBIDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQb2i+rKVHmaj2gJN6zT5PNwSCBNDn4eg4O4MxfN6VX7IdBryyIK4I1RDT7AT0x0ZfGFDKBwQbWSpXGOMqDjle1lj7CFRknHiQPOTgiHLPTfj+hHp0ViQl3rNxqNw9QUZV3L1XiPq+J0FG28l6jHxGM4gyUOP5/45uJv9J082Zfn8mh/nIeJXsJ0coKKujectijs6nYYa9VFw7nw+U8LbcTpxWNE8sM1MoAsWB3v6UqalHSuR6yq6WUx0pwSNDRVDaM6QINT9ST4HPWClhoc5Hf5s0yja69v0athXTi5d19DuSXQ/QQi26El8N8dW5ZB3YstOPfDxFe+LER7+8PEMF77HSt3LvGaDMynPn40XFSJEP4YrAE2JpswPMVd6EekNXf1/Ey6CCdfeL+Et7RnNuaTW6SYU9cqCNhwFh6d9qThLTUkayTOeXF1RzY9SpiXwySamvimOxDUVldPCZY7S7tvr41H3MRuPJDXwZR3IJp7GiKofXfgUwNYx9bp6M3gwkvZ0aUbeR31Q3edsCMDd6qqBhqtgFxMYtojTnbomMHsTWs2R+rqJJ5ujfd0Y8hbjzIkTlqQb8ORxDUrWZQsMi7u0i7i6LhkEmob5F9006hK1V9tarzZUSptrJOJpZjOZZni3QcDXd1ozPWM3HgKA9tgiUcaYla7YoKHlXuBGRxmOj0XmXyZ6uxXtgeAb2gfj6HUF+mVjkOmHHe0qi9WLWP4DlRYrn9BUKVJ4nscanzLBN5uiPVUdwjq2zdsISGyyMF6SNA5yhouuYyrMQWJkTjxin7zd+EJxwuRCg2gFrg1Yn2jgULdrNPbqgQKZvH78OkgmdoBvyMf2QE2pUliTGPPVxh/2s6MR3XVQrEr3X5fnNs0y/fZGoyDO+OKxSF5rUUfOfWWxynA2OouUnCOe0gaYbsc3tWHrZ5CV9VXRYLDB1EjKuTqQoEQhypi8ZjdQGIwzqA0MDGDml4A1hHGaHDS/47JyjS3KfnzzZTGiiGSEVfO8VvzhZiWsqnDCtlHn1yNc44jN/2RwAwQDsYHbIScuqaQRkFhRqSFPYs5tvUJ5ujF1TlljrmXIV05brj92QlkWlcMZr19Ep7juY1GWIxMif6gsuqs3ETV45Zrila7c6kjczAChlOnRQzNtRZ+eTLLQHw9q4hs3nUufUCNxgzuviLqKVB6O1H1gJ/ic7BQmAtXU4Wm4wnyhttXIZwMPF2zBkD4Db20FTTmZ+nFTjnDHj+HprHhNKu1vOj59tVPW6IjHO8NelwYt/9qQU6y71fesKQUW8nc78Q6AwFXXPtIMkLtJv1C5kwzjLS1Z+maq1OHAljGuhKMHhU+o7wJdJlwK6kCre/5b+qNIXVb0rnQZ9DbBIWmmsgQqaXpT7AHW6IaQRODph+PYMEQ5ufnaqDWcBod0c6CqIDrCdOimSab7uiFZXbY+fW1N1/LDCHX+e637hJ7zYVHqEhjKeGHmHQ2xsVjMq4MCIYlxfOCFpmxrist/FPxZEoki9erBeZXghL+Zsbplj+qzA5H4oDmXZvwzpzNsQ6vYbBoNo+u+a/caPXVuFOc/WwZXNllyL5Ptc84AzjWWPl8+n7jyJwBDrAy+gJMLhKj8j1Klp1tJ0aTHzjtZIP5koP6d5qfsNseJXkMB/xw0ZiBwORGCkPpcuMhOGijE8MBcGCSqGSIb3DQEJFDEKHggAcwB0AHUAYjAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3MzIyNTA5MzY3MIID8QYJKoZIhvcNAQcGoIID4jCCA94CAQAwggPXBgkqhkiG9w0BBwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFMH1T3GCsuwYFfisbctgqU9MPDekAgInEAIBIDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQv52FJP5U8evyTjzySUiWe4CCA2C5E/Vn90Sc7nDPD+iJifXG46uY0Lfnq0yaAWgtDFE33m3tP4gWlCFjI2CEFTta4htwBJxskQaLAG1Mqh3vOLo1rGYNoh6mDTEXKmHm6BGNzR+SSNXeX5kcjqo1igMwrri55R6iZjDYGzohI9ygMjqnmppdO9FYNyA7gflCOI4xDyMQ7VE6ZzSIXzL/marYka7iZZ/lSV/Dz1HGlgJb06td1Pc3VqRxrdAQTEd8KPD0SLobBR8Iwjs/POATXOcFqb3in6CbB0vCa8vnH1uYRmLjaNXEJUcG+fhe92OmzMhnMdusKKVLFLg3bWjo8OrqwUwYOuj7aIDJtSWW7UvLrr8wPM77zuJfVQpXJl0XYMOfFmNRK5QreqRELfgYIWHEviKfjDTJILLVH7gEZJL9yY915iyOaMV/auh0OitN6yeditvh/wf/hASpiNzaBl51lssiqtu0lsnvvWbWL8PiITkvoOZ0bsJbzGA75qBzIZVouUdUH/jq7P+bNnLeU5i5FCZp1sXlF4pJ2yhdyLZr4JUSxxa/dNxI8Hg29wPrwYKKMRUfCTHGXDi/p4Ttj367fDj+T5Lk/ujFMGz1WadqWiSr8HPycMznadJi+JMbBhMGbFTQ8rkfAAHoaUDoRvziq+UuMVFGChdvN3sqFFVJYpbPh2VuBy/DEb2MCKFZRVexfzXggqcKYgKfOwWRwnm5IChDaj4EpTPnTbtPSRejvH3wkSVel6RFHmUsE9Ovaxfjj3YnnnrPzQDDQb7suWv2UJue0sp+x7EkhYGJ6ftxIjGifxKh9S5CFsoZSCTwLHpv35w2g4+7WYieFvaTozip65W53uA+WUkp1REHK5X30f+1Hl8qHV1hJW6hclkyE51W/i0Gg/UTM7795fudtza+94+jjskV01vqP5FYvT86koWINFDAge0D35MY8SYKr4jkeQXYK7F1tZjkJvIvKZ4bHoJg8NwqSxCbYDjvWFbQRq+geL1zIkdNJoMBCJMVnnhWJ1fQ1uKeboM2u3qyjFfJwuWRTmUX67xrNqaO3oWF87kBBAvCQFLfSLH5/SETx2vP7LFYzwOr1tXr6HYr44R/SCTr/OyP5JwIIcVAm+DPgUBrECyQ+0t59h/IHJHl7Mhzb0XYcluad8n1bVJ6cdQSzbowTTAxMA0GCWCGSAFlAwQCAQUABCCSr3KdekBqGYo4mnGWBoX6PmtH7eOesGyjybGIRUgcJAQUmWRe/13bFb/CU1FyxFtK+JiffnACAicQ";

    static final ThreadLocal<Boolean> sSecure = new ThreadLocal<>();

    private static File sTrustStore;

    private final String mHost;
    private final SSLSocketFactory mSslFactory;

    public DualProtocolSocketFactory(String host) {
        mHost = host;
        try {
            KeyStore keyStore = loadKeyStore();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            mSslFactory = context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot set up TLS", e);
        }
    }

    static KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE_P12)), PASSWORD.toCharArray());
        return keyStore;
    }

    /**
     * Writes a trust store holding the server certificate and returns its path (type PKCS12,
     * password "changeit"), for -Djavax.net.ssl.trustStore.
     */
    public static synchronized File trustStoreFile() throws Exception {
        if (sTrustStore == null) {
            Certificate cert = loadKeyStore().getCertificate("stub");
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stub-server", cert);
            File file = File.createTempFile("stub-server-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trust.store(out, PASSWORD.toCharArray());
            }
            sTrustStore = file;
        }
        return sTrustStore;
    }

    /**
     * Makes this JVM trust the server certificate through the default trust store properties.
     */
    public static void trustSelf() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    @Override
    public ServerSocket create() throws IOException {
        return new ServerSocket() {
            @Override
            public Socket accept() throws IOException {
                Socket raw = super.accept();
                return new DualSocket(raw, mSslFactory);
            }

            @Override
            public void bind(SocketAddress endpoint) throws IOException {
                bind(endpoint, 50);
            }

            @Override
            public void bind(SocketAddress endpoint, int backlog) throws IOException {
                int port = ((java.net.InetSocketAddress) endpoint).getPort();
                super.bind(new java.net.InetSocketAddress(InetAddress.getByName(mHost), port), backlog);
            }
        };
    }

    /**
     * Accepted socket that picks plain or TLS on the first read or write.
     */
    static class DualSocket extends Socket {
        private final Socket mRaw;
        private final SSLSocketFactory mFactory;
        private Socket mActive;
        private InputStream mIn;
        private OutputStream mOut;

        DualSocket(Socket raw, SSLSocketFactory factory) {
            mRaw = raw;
            mFactory = factory;
        }

        private synchronized void decide() throws IOException {
            if (mIn != null) return;
            InputStream rawIn = mRaw.getInputStream();
            int first = rawIn.read();
            if (first < 0) {
                mIn = new ByteArrayInputStream(new byte[0]);
                mOut = mRaw.getOutputStream();
                mActive = mRaw;
                return;
            }
            if (first == 0x16) {
                SSLSocket ssl = (SSLSocket) mFactory.createSocket(mRaw,
                        new ByteArrayInputStream(new byte[]{(byte) first}), true);
                ssl.setUseClientMode(false);
                mActive = ssl;
                mIn = ssl.getInputStream();
                mOut = ssl.getOutputStream();
                sSecure.set(Boolean.TRUE);
            } else {
                mActive = mRaw;
                mIn = new SequenceInputStream(new ByteArrayInputStream(new byte[]{(byte) first}), rawIn);
                mOut = mRaw.getOutputStream();
                sSecure.set(Boolean.FALSE);
            }
        }

        @Override
        public InputStream getInputStream() {
            return new CookieLineFilter(new InputStream() {
                @Override
                public int read() throws IOException {
                    decide();
                    return mIn.read();
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    decide();
                    return mIn.read(b, off, len);
                }

                @Override
                public int available() throws IOException {
                    return mIn == null ? 0 : mIn.available();
                }

                @Override
                public void close() throws IOException {
                    DualSocket.this.close();
                }
            });
        }

        @Override
        public OutputStream getOutputStream() {
            return new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    decide();
                    mOut.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    decide();
                    mOut.write(b, off, len);
                }

                @Override
                public void flush() throws IOException {
                    if (mOut != null) mOut.flush();
                }

                @Override
                public void close() throws IOException {
                    DualSocket.this.close();
                }
            };
        }

        @Override
        public InetAddress getInetAddress() {
            return mRaw.getInetAddress();
        }

        @Override
        public void setSoTimeout(int timeout) throws java.net.SocketException {
            mRaw.setSoTimeout(timeout);
        }

        @Override
        public boolean isClosed() {
            return mRaw.isClosed();
        }

        @Override
        public synchronized void close() throws IOException {
            if (mActive != null && mActive != mRaw) mActive.close();
            mRaw.close();
        }
    }

    /**
     * NanoHTTPD keeps one value per header name, so each "Cookie:" request line is renamed
     * "Cooki0:", "Cooki1:", ... (same length) and the server reads them all.
     */
    static class CookieLineFilter extends InputStream {
        private static final byte[] PATTERN = "\ncookie:".getBytes(StandardCharsets.US_ASCII);
        private final InputStream mIn;
        private byte[] mReady = new byte[0];
        private int mPos;
        private byte[] mTail = new byte[0];
        private int mCounter;

        CookieLineFilter(InputStream in) {
            mIn = in;
        }

        private boolean matches(byte[] a, int from, int count) {
            for (int i = 0; i < count; i++) {
                if (Character.toLowerCase((char) a[from + i]) != PATTERN[i]) return false;
            }
            return true;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) return 0;
            while (mPos >= mReady.length) {
                byte[] chunk = new byte[8192];
                int n = mIn.read(chunk);
                if (n < 0) {
                    if (mTail.length == 0) return -1;
                    mReady = mTail;
                    mTail = new byte[0];
                    mPos = 0;
                    break;
                }
                byte[] all = new byte[mTail.length + n];
                System.arraycopy(mTail, 0, all, 0, mTail.length);
                System.arraycopy(chunk, 0, all, mTail.length, n);
                for (int i = 0; i + PATTERN.length <= all.length; i++) {
                    if (matches(all, i, PATTERN.length)) all[i + 6] = (byte) ('0' + mCounter++ % 10);
                }
                int hold = 0;
                for (int k = Math.min(PATTERN.length - 1, all.length); k > 0 && mIn.available() > 0; k--) {
                    if (matches(all, all.length - k, k)) {
                        hold = k;
                        break;
                    }
                }
                mTail = Arrays.copyOfRange(all, all.length - hold, all.length);
                mReady = Arrays.copyOfRange(all, 0, all.length - hold);
                mPos = 0;
            }
            int n = Math.min(len, mReady.length - mPos);
            System.arraycopy(mReady, mPos, b, off, n);
            mPos += n;
            return n;
        }

        @Override
        public int available() throws IOException {
            return mReady.length - mPos;
        }

        @Override
        public void close() throws IOException {
            mIn.close();
        }
    }
}
