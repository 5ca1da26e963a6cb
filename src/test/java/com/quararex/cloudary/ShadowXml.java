package com.quararex.cloudary;

import android.util.Xml;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The test host has no native expat behind android.util.Xml's SAX parsing: this shadow parses with
 * the JDK's SAX parser instead, namespace-aware as the device's parser is. Register it with
 * {@code @Config(shadows = ShadowXml.class)} in the tests that read store chapters.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(String xml, ContentHandler handler) throws Exception {
        parse(new InputSource(new StringReader(xml)), handler);
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler handler) throws Exception {
        parse(new InputSource(in), handler);
    }

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
        InputSource source = new InputSource(in);
        source.setEncoding(encoding.name().replace('_', '-'));
        parse(source, handler);
    }

    private static void parse(InputSource source, ContentHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(source);
    }
}
