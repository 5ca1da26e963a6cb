/*
 * SAX content handler that collects the character data of elements named code and text and, when
 * the document ends, stores both strings in the owning ChapterUnpacker, dropping one trailing
 * newline from code. Only startElement, characters and endDocument do any work; every other
 * callback is empty.
 */
package com.prilaria.core;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

final class ChapterXmlHandler implements ContentHandler {
    private String currentTag;
    final ChapterUnpacker owner;
    private StringBuilder textBuilder;
    private StringBuilder codeBuilder;

    ChapterXmlHandler(ChapterUnpacker unpacker) {
        this.owner = unpacker;
        textBuilder = new StringBuilder();
        codeBuilder = new StringBuilder();
    }

    /**
     * currentTag keeps the most recently started element, because endElement does not clear it.
     * Text after a closing tag is therefore still added, as in <text>a</text>b, which yields "ab".
     */
    public final void characters(char[] ch, int start, int length) {
        if (currentTag.equals("code")) {
            codeBuilder.append(ch, start, length);
        }
        if (currentTag.equals("text")) {
            textBuilder.append(ch, start, length);
        }
    }

    public final void endElement(String uri, String localName, String qName) {
    }

    public final void endPrefixMapping(String prefix) {
    }

    public final void ignorableWhitespace(char[] ch, int start, int length) {
    }

    public final void processingInstruction(String target, String data) {
    }

    public final void setDocumentLocator(Locator locator) {
    }

    public final void skippedEntity(String name) {
    }

    public final void startDocument() {
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Elements without a namespace are matched by local name, the rest by qualified name.
        if (uri.equals("") || uri == null) {
            currentTag = localName;
            return;
        }
        currentTag = qName;
    }

    public final void startPrefixMapping(String prefix, String uri) {
    }

    public final void endDocument() {
        owner.text = textBuilder.toString();
        owner.code = codeBuilder.toString();
        // Removes only one final newline, for example "1\n" becomes "1", so the comparison with
        // "1" in unpackChapter matches.
        if (owner.code != null && owner.code.length() > 0 &&
                owner.code.substring(owner.code.length() - 1, owner.code.length()).equals("\n")) {
            owner.code = owner.code.substring(0, owner.code.length() - 1);
        }
    }
}
