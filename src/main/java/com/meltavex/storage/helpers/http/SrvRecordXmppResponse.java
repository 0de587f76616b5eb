/*
 * Splits an SRV record line on spaces, taking token 2 as the port and token 3 as the host, and
 * keeps the raw line for toString.
 */
package com.meltavex.storage.helpers.http;

public class SrvRecordXmppResponse {
    public String host;
    public String port;
    private String source;
    public SrvRecordXmppResponse(String result) {
        source = result;
        String[] resultArr = source.split(" ");
        host = resultArr[3];
        port = resultArr[2];
        // Drops the host's final character, e.g. "chat.host." becomes "chat.host"; an empty host
        // token would throw here.
        host = host.substring(0, host.length() - 1);// delete last '.'
    }

    @Override
    public String toString() {
        return source;
    }
}
