/*
 * Loads a properties file from assets/ on the class path in the constructor and fills the settings
 * fields from it, trimming each value found. A few keys fall back to defaults; any other missing
 * key, or a number that won't parse, makes construction throw. Most getters return the stored
 * fields. The login, sign-up, terms and purchase URLs are instead built from the base address on
 * each call, and three flags test that address's domain text.
 */
package com.meltavex.storage.config.server.file;

import com.dropbox.core.DbxHost;
import com.google.api.services.drive.Drive;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.model.server.LoginProxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import timber.log.Timber;

/**
 * Server settings read once from a settings file in assets (assets/domain.properties for "com") on
 * the class path when the object is built; getters only return the stored values.
 */
public class DomainFileServerConfig implements ServerConfig {
    /**
     * Filled by load in the constructor and read afterwards only through readProperty.
     */
    private Properties properties = new Properties();
    private final String mName;
    private String googleTokenId;
    private String facebookTokenId;
    private String mBaseUrl;
    private String mDropboxAppKey;

    private String googleClientId;
    private String googleClientSecret;

    private String mTokenUrl;
    private int mTokenPort;
    private int mCustomerType;

    public String tackBaseApiUrl;
    public String pinUrl;
    public String socketUrl;

    public String certFilePath;
    public String certFilePwd;
    public String certPrivateKeyPwd;

    public String dropboxApiHost;
    public String dropboxContentHost;
    public String googleDriveRootUrl;

    private String sshInfoUrl;
    private String sshPrivateKey;
    private String sshPublicKey;
    private String sshVerifierFingerprint;
    private String sshUserName;
    private int sshPort;

    private String mAmazonRegion;
    private String mAmazonAccessKey;
    private String mAmazonSecretKey;

    public DomainFileServerConfig() {
        this("com", "domain.properties");
    }

    /**
     * The name is stored before loading, so it is set even when reading fails. An IOException from
     * load or from closing the stream is only logged, and every field not yet read stays null or
     * zero. IllegalArgumentException from a missing key and NumberFormatException from a bad
     * number are not caught and escape the constructor.
     */
    public DomainFileServerConfig(String name, String settingsFile) {
        mName = name;
        try {
            // try-with-resources closes the stream even when load throws.
            try (InputStream settingsStream = DomainFileServerConfig.class.getClassLoader()
                    .getResourceAsStream("assets/" + settingsFile)) {
                properties.load(settingsStream);
            }

            // Read first because the pin and socket addresses fall back to it. Moved after them,
            // it would pass a null default and make those two keys mandatory.
            tackBaseApiUrl = readProperty("TACK_BASE_API_URL");

            // Example: with TACK_PIN_URL absent, pinUrl takes the TACK_BASE_API_URL value and a
            // warning is logged.
            pinUrl = readProperty("TACK_PIN_URL", tackBaseApiUrl);
            socketUrl = readProperty("TACK_SOCKET_URL", tackBaseApiUrl);

            certFilePath = readProperty("TACK_CERT_FILE_PATH");
            certFilePwd = readProperty("TACK_CERT_FILE_PASSWORD");
            certPrivateKeyPwd = readProperty("TACK_CERT_PRIVATE_KEY_PASSWORD");

            sshInfoUrl = readProperty("TACK_SSH_INFO_URL");
            sshPrivateKey = readProperty("TACK_SSH_PRIVATE_KEY");
            sshPublicKey = readProperty("TACK_SSH_PUBLIC_KEY");
            sshVerifierFingerprint = readProperty("TACK_SSH_VERIFIER_FINGERPRINT");
            sshUserName = readProperty("TACK_SSH_USERNAME");
            // parseInt throws NumberFormatException for text that isn't an int or is out of int
            // range, including an empty value. The value is trimmed first, so spaces around it are
            // accepted.
            sshPort = Integer.parseInt(readProperty("TACK_SSH_PORT"));

            mAmazonRegion = readProperty("TACK_AMAZON_REGION");
            mAmazonAccessKey = readProperty("TACK_AMAZON_KEY");
            mAmazonSecretKey = readProperty("TACK_AMAZON_SECRET");

            mBaseUrl = readProperty("BASE_URL");
            mTokenUrl = readProperty("TOKEN_URL");
            // valueOf returns a boxed Integer that is unboxed into the field; it fails on the same
            // inputs as parseInt.
            mTokenPort = Integer.valueOf(readProperty("TOKEN_PORT"));

            facebookTokenId = readProperty("FACEBOOK_APP_ID");

            googleTokenId = readProperty("GOOGLE_APP_ID");
            googleClientId = readProperty("GOOGLE_DRIVE_WEB_CLIENT_ID");
            googleClientSecret = readProperty("GOOGLE_DRIVE_WEB_CLIENT_SECRET");

            mDropboxAppKey = readProperty("DROPBOX_APP_KEY");
            // Dropbox's and Drive's own addresses unless the settings name others.
            dropboxApiHost = readProperty("DROPBOX_API_HOST", DbxHost.DEFAULT.getApi());
            dropboxContentHost = readProperty("DROPBOX_CONTENT_HOST", DbxHost.DEFAULT.getContent());
            googleDriveRootUrl = readProperty("GOOGLE_DRIVE_ROOT_URL", Drive.DEFAULT_ROOT_URL);

            // With APP_TYPE absent, the default string "0" parses to customer type 0.
            mCustomerType = Integer.parseInt(readProperty("APP_TYPE", String.valueOf(0)));
        } catch (IOException e) {
            Timber.e(e, "Failed parse config");
        }
    }

    /**
     * Reads a mandatory key: the null default makes the two-argument form throw when the key is
     * absent.
     */
    private String readProperty(String key) {
        return readProperty(key, null);
    }

    /**
     * Returns the trimmed file value when present, otherwise the default unchanged and untrimmed;
     * it throws only when both are null. A key with an empty or blank value counts as present and
     * yields "", so it never falls back to the default.
     */
    private String readProperty(String key, String defaultValue) {
        Timber.d("Read property: %s ", key);
        String property = properties.getProperty(key);
        if (property == null && defaultValue == null) {
            Timber.e("Value '%s' is not set, check domain.properties, please", key);
            throw new IllegalArgumentException("Value '" + key + "' is not set, check domain.properties, please");
        } else if (property != null) {
            return property.trim();
        } else {
            Timber.w("Read property %s failed, use default value", key);
            return defaultValue;
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the same value as getName; the settings hold no separate display name.
     */
    public String getDisplayName() {
        return mName;
    }

    /**
     * Example: base "files.example.cn" ends with ".cn", so analytics is off; ".cn" elsewhere in
     * the address does not count.
     */
    public boolean isGoogleAnalyticsEnabled() {
        return !getBaseUrl().endsWith(".cn");
    }

    /**
     * Matches ".com" anywhere in the base address, not only at its end.
     */
    public boolean isHelpMenuEnabled() {
        return getBaseUrl().contains(".com");
    }

    @Override
    public String getApiUrlLogin() {
        return "https://" + mBaseUrl;
    }

    @Override
    public String getApiUrlSignUp() {
        return "https://" + mBaseUrl.replace("online", "login");
    }

    @Override
    public String getTermsOfUseUrl() {
        return "https://" + getBaseUrl() + "/_/static/h/meltavex_tou.html";
    }

    /**
     * Off when ".cn" or ".net" appears anywhere in the base address. Example: "online.example.net"
     * disables social login.
     */
    public boolean isSocialLoginEnabled() {
        return !(getBaseUrl().contains(".cn") || getBaseUrl().contains(".net"));
    }

    @Override
    public String getPurchasePlanUrl() {
        return "https://" + mBaseUrl.replace("online", "buy") + "/plans?email=" +
                LoginProxy.getIntance().getLogin();
    }

    @Override
    public String getPurchaseStorageUrl() {
        // Rewrites the host as getPurchasePlanUrl does, but uses the /storage path.
        return "https://" + mBaseUrl.replace("online", "buy")
                + "/storage?email=" + LoginProxy.getIntance().getLogin();
    }

    @Override
    public String getSocialFacebookTokenId() {
        return facebookTokenId;
    }

    @Override
    public String getSocialGoogleTokenId() {
        return googleTokenId;
    }

    @Override
    public String getPinUrl() {
        return pinUrl;
    }

    @Override
    public String getSocketUrl() {
        return socketUrl;
    }

    @Override
    public String getCertFilePath() {
        return certFilePath;
    }

    @Override
    public String getCertFilePwd() {
        return certFilePwd;
    }

    @Override
    public String getCertFilePrivateKeyPwd() {
        return certPrivateKeyPwd;
    }

    @Override
    public String getSshInfoUrl() {
        return sshInfoUrl;
    }

    @Override
    public String getSshPrivateKey() {
        return sshPrivateKey;
    }

    @Override
    public String getShhPublicKey() {
        return sshPublicKey;
    }

    @Override
    public String getSshVerifierFingerprint() {
        return sshVerifierFingerprint;
    }

    @Override
    public String getSshUserName() {
        return sshUserName;
    }

    @Override
    public int getSshPort() {
        // Parsed from TACK_SSH_PORT; it stays 0 only if loading failed before that key was read.
        return sshPort;
    }

    @Override
    public String getBaseUrl() {
        return mBaseUrl;
    }

    @Override
    public String getDropboxAppKey() {
        return mDropboxAppKey;
    }

    @Override
    public int getCustomerType() {
        // 0 when APP_TYPE is absent from the file.
        return mCustomerType;
    }

    @Override
    public String getGoogleDriveWebClientId() {
        return googleClientId;
    }

    @Override
    public String getGoogleDriveWebClientSecret() {
        return googleClientSecret;
    }

    @Override
    public String getAmazonS3Region() {
        return mAmazonRegion;
    }

    @Override
    public String getAmazonS3AccessKey() {
        return mAmazonAccessKey;
    }

    @Override
    public String getAmazonS3SecretKey() {
        return mAmazonSecretKey;
    }
}
