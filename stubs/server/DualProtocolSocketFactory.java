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
    static final String KEYSTORE_P12 = "MIID/AIBAzCCA6YGCSqGSIb3DQEHAaCCA5cEggOTMIIDjzCCASYGCSqGSIb3DQEHAaCCARcEggETMIIBDzCCAQsGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBQqyib1wD6cbBM6p8lYaZTNa6OYPwICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEPddeXV2XHQr3gyZiqBo1O0EUEO3na1YhRmsXuEnIW2NkqGcWuKbJm4LytBmJOaQiOXS2kaNG105q93wqCjcZLpiH86WCeHIGDsXeX+ljGORgXirVSxuXg1vEKjcSTR06581MTwwFwYJKoZIhvcNAQkUMQoeCABzAHQAdQBiMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTcyMzYyNjcwNTIwggJhBgkqhkiG9w0BBwagggJSMIICTgIBADCCAkcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUH3PqpfQai41Ic9g4U/MOdt5+TpUCAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBCivc5h8iTcqsjeKyq9DNORgIIB0MqH7ksiqP0OfEUP3t5KqO6cqYCbeFdfilrnK3aaElGMUBxPZcYeyH8OkYWg1ruPBF2/CqXmTPQZrgxZUJXPJ2vz5pcACB5jSu9trC4lEM+Cey726mg+vKqzd4BG3STI6nNeUwXIm3W/4ngvINhgWeaaYi7VF/xWmUufxZnFE0wBQ+kmVbeIBIzN7ufFYizbxVdBB6NDgChDMyKhi4gNJQ8oPLeWyLnxU8O2KDOZW/9iBvVg4GJ928gJ6NIeplpVbZI3/AE11IsBwLuXAHAnqcFQiCQY75GTrOt9t3lOe0Ox1652B70visMzgVBDA8uz0QiE4NADZraUiqgzqF4jlQNbhgU3exVsn1kuiChtNFv7pqcTIky3OQ+KABH1OPed7et+wbuT7f24k5t8qq2E9J2b381LVK/HeLPqJW6gxh6970DdBE8IDIGDlAs3Tp8SiEsbQ7krnT57rph+b7MULUsQ/rUw3lq05FoNyWiNNDPb/96A5dRkMLi7WpH/o3y5KOzn12vKhMQjKQ1h4svngQ3/cnNuvW+uePSLszgjDA/eBykcfvpvhoa/2zws5RJuNbf4goinANwesoVxoL7c5nRf/7dNpo99BUGP8r+RM0rHME0wMTANBglghkgBZQMEAgEFAAQgQxOHYOq0olQBKUYaXfO/7PHP09x3iNVgVRHPdGc4D5YEFBcXwhzalxiJ9t27fXh8EytEyBDPAgInEA==";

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
