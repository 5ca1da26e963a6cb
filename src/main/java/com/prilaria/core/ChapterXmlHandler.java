package com.prilaria.core;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

final class ChapterXmlHandler implements ContentHandler {
    private String currentTag;
    final ChapterUnpacker owner;
    private StringBuilder textBuilder;
    private StringBuilder codeBuilder;

    ChapterXmlHandler(ChapterUnpacker chapterunpacker) {
        this.owner = chapterunpacker;
        textBuilder = new StringBuilder();
        codeBuilder = new StringBuilder();
    }

    public final void characters(char[] ach, int i, int j) {
        if (currentTag.equals("code")) {
            codeBuilder.append(ach, i, j);
        }
        if (currentTag.equals("text")) {
            textBuilder.append(ach, i, j);
        }
    }

    public final void endElement(String s, String s1, String s2) {
    }

    public final void endPrefixMapping(String s) {
    }

    public final void ignorableWhitespace(char[] ach, int i, int j) {
    }

    public final void processingInstruction(String s, String s1) {
    }

    public final void setDocumentLocator(Locator locator) {
    }

    public final void skippedEntity(String s) {
    }

    public final void startDocument() {
    }

    public final void startElement(String s, String s1, String s2, Attributes attributes) {
        if (s.equals("") || s == null) {
            currentTag = s1;
            return;
        }
        currentTag = s2;
    }

    public final void startPrefixMapping(String s, String s1) {
    }

    public final void endDocument() {
        owner.text = textBuilder.toString();
        owner.code = codeBuilder.toString();
        if (owner.code != null && owner.code.length() > 0 &&
                owner.code.substring(owner.code.length() - 1, owner.code.length()).equals("\n")) {
            owner.code = owner.code.substring(0, owner.code.length() - 1);
        }
    }
}
