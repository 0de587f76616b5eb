package com.meltavex.tack.lib.http;

import java.io.IOException;

/**
 * The local HTTP server that serves the device's files.
 */
public interface HttpComponent {

    /**
     * @return the port the server listens on
     */
    int startServer(String storageId) throws IOException;

    void stop();
}
