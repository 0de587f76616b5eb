package com.meltavex.storage.helpers;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import timber.log.Timber;

/**
 * Parses XML text into a DOM document.
 */
public class XmlHelper {

    /**
     * Returns null when the text is not well-formed XML.
     */
    public static Document XMLfromString(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource source = new InputSource(new StringReader(xml));
            return builder.parse(source);
        } catch (Exception e) {
            Timber.e("XML parse error: %s", e.getMessage());
            return null;
        }
    }
}
