/*
 * Adapts a NanoHttpServer to HttpComponent. getDefaultNanoHttpServer builds a server on the port
 * read from getSshPort and configures its SSL context from the certificate path and its two
 * passwords. The storage id has to be handed over before the server is started.
 */
package com.meltavex.tack.lib.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meltavex.tack.lib.TackConfig;
import com.meltavex.tack.lib.http.csrf.CsrfTokenStorage;
import com.meltavex.tack.lib.http.path.PathLinkStorage;

import java.io.IOException;

public class HttpComponentImpl implements HttpComponent {
    private NanoHttpServer mHttpServer;

    public HttpComponentImpl(@NonNull NanoHttpServer httpServer) {
        mHttpServer = httpServer;
    }

    public static NanoHttpServer getDefaultNanoHttpServer(Context context, TackConfig configVO,
            CsrfTokenStorage csrfTokenStorage, PathLinkStorage pathLinkStorage
    ) {
        int sshPort = configVO.getSshPort();
        NanoHttpServer result = new NanoHttpServer(context, sshPort, csrfTokenStorage, pathLinkStorage);
        result.setSSLContext(configVO.getCertFilePwd().toCharArray(), configVO.getCertFilePrivateKeyPwd()
                .toCharArray(), configVO.getCertFilePath());
        return result;
    }

    @Override
    public int startServer(String storageId) throws IOException {
        mHttpServer.setStorageId(storageId);
        return mHttpServer.startServer();
    }

    @Override
    public void stop() {
        if (mHttpServer != null) {
            mHttpServer.stop();
        }
    }
}
