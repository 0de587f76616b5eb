package com.meltavex.tack.lib;

import com.meltavex.tack.lib.ssh.SshConfiguration;

/**
 * Tack settings: pin and socket addresses, the HTTP server certificate, the SSH tunnel and the
 * Amazon S3 keys used for uploads.
 */
public interface TackConfig extends SshConfiguration {

    String getPinUrl();

    String getSocketUrl();

    String getCertFilePath();

    String getCertFilePwd();

    String getCertFilePrivateKeyPwd();

    String getAmazonS3Region();

    String getAmazonS3AccessKey();

    String getAmazonS3SecretKey();
}
