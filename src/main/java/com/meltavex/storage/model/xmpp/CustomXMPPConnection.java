/*
 * Extends the Smack TCP connection so that a ReaderListener supplied by the caller can observe the
 * incoming XML stream. The listener has to be registered through addCustomReaderListener before
 * connect. connect runs the parent connect and then swaps the inherited reader field for an
 * ObservableReader wrapped around it, and getReader returns whatever that field currently holds.
 */
package com.meltavex.storage.model.xmpp;

import java.io.IOException;
import java.io.Reader;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.ObservableReader;
import org.jivesoftware.smack.util.ReaderListener;

public class CustomXMPPConnection extends XMPPTCPConnection {
    /**
     * Read at each connect; while it is null the reader is left unwrapped.
     */
    private ReaderListener customReaderListener;

    public CustomXMPPConnection(XMPPTCPConnectionConfiguration cfg) {
        super(cfg);
    }

    public CustomXMPPConnection(CharSequence username, String password, String serviceName) {
        super(username, password, serviceName);
    }

    public void addCustomReaderListener(ReaderListener listener) {
        // Keeps one listener only: a second call replaces the first, and a call made after connect
        // takes effect at the next connect.
        customReaderListener = listener;
    }


    public Reader getReader() {
        return reader;
    }

    @Override
    public AbstractXMPPConnection connect() throws XMPPException {
        // Smack and IO failures are printed and rethrown as XMPPException, so the reader is only
        // wrapped after a successful connect.
        AbstractXMPPConnection ret = null;
        try {
            ret = super.connect();
        } catch (SmackException e) {
            e.printStackTrace();
            throw new XMPPException(e.getMessage(), e) {};
        } catch (IOException e) {
            e.printStackTrace();
            throw new XMPPException(e.getMessage(), e) {};
        }
        this.initCustomReader();
        return ret;
    }

    // Wraps the connection reader so the custom listener sees incoming data.
    private void initCustomReader() {
        if (this.customReaderListener != null) {
            ObservableReader customReader = new ObservableReader(this.reader);
            customReader.addReaderListener(this.customReaderListener);
            this.reader = customReader;
        }
    }

}
