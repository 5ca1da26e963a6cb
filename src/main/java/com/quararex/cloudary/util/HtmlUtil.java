/*
 * Prepares HTML for display. insertIntoHead adds the given markup to the document head and clears
 * class attributes in the body. In reading mode 0 it also rewrites every text node into span
 * markup that carries spacing classes. convertTextNodes walks the tree recursively, and
 * escapeAngles keeps literal angle brackets from becoming tags when the built string is reparsed
 * as HTML. If jsoup parsing or editing fails, including running out of memory, the markup is
 * instead spliced into the raw string before the head close or body open tag.
 */
package com.quararex.cloudary.util;

import com.quararex.cloudary.CloudaryApplication;

import java.util.regex.Pattern;

import unnamed.CharMapper;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.jsoup.parser.Tag;
import org.jsoup.nodes.TextNode;

public final class HtmlUtil {

    /**
     * Returns the serialized document, the raw-string splice on failure, or null when the fallback
     * finds neither "</head>" nor "<body".
     */
    public static String insertIntoHead(String html, String mkBlockFiction,
            int readingMode) {
        String result = null;
        try {
            Document doc = Jsoup.parse(html, "");
            // Appended after any existing head content.
            doc.select("head").first().append(mkBlockFiction);

            Element body = doc.getElementsByTag("body").first();
            // The body's own class is emptied, as is the class of every descendant that is not p,
            // span, h1, h2, h3 or pre; those six tags keep their classes.
            body.attr("class", "");
            body.children().select(":not(p,span,h1,h2,h3,pre)").attr("class", "");

            // Only reading mode 0 gets the per-character span rewrite; other modes leave the text
            // nodes as they are.
            if (readingMode == 0) {
                convertTextNodes(body);
            }
            Logger.getInstance().debug("HtmlUtil",
                    "fetch html end --> " + System.currentTimeMillis());
            result = doc.outerHtml();
        } catch (OutOfMemoryError e) {
            StringBuilder builder = new StringBuilder();
            // Case-insensitive, so "</HEAD>" also matches; for "<html><head></head><body>" the
            // markup goes in at index 12, just before "</head>".
            int index = StringUtil.indexOfIgnoreCase(html, "</head>");
            if (index == -1) { 
                // Without a head close tag the markup goes directly before the body tag; with
                // neither tag, null is returned.
                index = StringUtil.indexOfIgnoreCase(html, "<body");
                if (index == -1)
                    return result;

                String part_front = html.substring(0, index);
                String part_end = html.substring(index);
                builder.append(part_front);
                builder.append(mkBlockFiction);
                builder.append(part_end);
            } else {
                String part_front = html.substring(0, index);
                String part_end = html.substring(index);
                builder.append(part_front);
                builder.append(mkBlockFiction);
                builder.append(part_end);
            }
            result = builder.toString();
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            int index = StringUtil.indexOfIgnoreCase(html, "</head>");
            if (index == -1) { 
                index = StringUtil.indexOfIgnoreCase(html, "<body");
                if (index == -1)
                    return result;

                String part_front = html.substring(0, index);
                String part_end = html.substring(index);
                builder.append(part_front);
                builder.append(mkBlockFiction);
                builder.append(part_end);
            } else {
                String part_front = html.substring(0, index);
                String part_end = html.substring(index);
                builder.append(part_front);
                builder.append(mkBlockFiction);
                builder.append(part_end);
            }
            result = builder.toString();
        }
        return result;
    }

    // Replaces each text node with a span whose parts are wrapped by spacing class around punctuation and entities.
    private static void convertTextNodes(Element ele) {
        // The size is cached, so removing a node must decrement both the index and the size;
        // replacing a node keeps the count unchanged.
        int nodeSize = ele.childNodes().size();
        for (int nodeIndex = 0; nodeIndex < nodeSize; nodeIndex++) {
            if (ele.childNode(nodeIndex) instanceof TextNode) {
                TextNode textNode = (TextNode) ele.childNode(nodeIndex);
                String oldStrongStr = textNode.getWholeText();
                String newStrongStr = null;
                // Text that is empty or consists only of full-width (U+3000) spaces and line
                // breaks is dropped; ordinary spaces are not in the set, so a node holding " " is
                // kept and converted.
                if (oldStrongStr == null
                        || oldStrongStr.length() == 0
                        || Pattern.compile("[　\n\r]*").matcher(oldStrongStr)
                                .matches()) {
                    textNode.remove();
                    // Stepping back keeps the next sibling, which has shifted into this index,
                    // from being skipped.
                    nodeIndex--;
                    nodeSize--;
                    continue;
                } else {
                    StringBuilder strBuild = new StringBuilder();
                    int strLength = oldStrongStr.length();
                    int index = 0;
                    // The first character is copied straight through, escaped but without any
                    // span, unless it is '&'; then the loop starts at 0, so an entity there is
                    // still recognised.
                    if (strLength > 0
                            && !oldStrongStr.subSequence(0, 1).equals("&")) {
                        strBuild.append(escapeAngles(oldStrongStr.subSequence(0, 1)));
                        index++;
                    }
                    // space_flag records what was last emitted: 1 after a left-spaced item, 0
                    // after a right-spaced opener, 2 after plain text. Only 0 suppresses the
                    // carriage return before the next plain character.
                    int space_flag = 2;
                    for (; index < strLength; index++) {

                        CharSequence charSequence = oldStrongStr.subSequence(
                                index, index + 1);
                        // Known entities are matched literally and consumed whole. nbsp, middot,
                        // quot, gt, apos, amp and copy become leftspace spans, while time and lt
                        // become rightspace spans preceded by a carriage return. Each bounds check
                        // keeps subSequence inside the string, and an '&' that matches none falls
                        // through and is handled as ASCII text.
                        if (charSequence.equals("&")) {
                            if (index + 6 <= strLength) {
                                CharSequence unBreakSpace = oldStrongStr
                                        .subSequence(index, index + 6);
                                if (unBreakSpace.equals("&nbsp;")) {
                                    strBuild.append("<span class='leftspace'>&nbsp;</span>");
                                    // Advances by the entity length minus one because the for loop
                                    // adds the last step: "&nbsp;" is 6 characters, so 5 here plus
                                    // 1.
                                    index += 5;
                                    space_flag = 1;
                                    continue;
                                }
                            }
                            if (index + 8 <= strLength) {
                                CharSequence unBreakSpace = oldStrongStr
                                        .subSequence(index, index + 8);
                                if (unBreakSpace.equals("&middot;")) {
                                    strBuild.append("<span class='leftspace'>&middot;</span>");
                                    index += 7;
                                    space_flag = 1;
                                    continue;
                                }
                            }
                            if (index + 6 <= strLength) {
                                CharSequence quotSpace = oldStrongStr
                                        .subSequence(index, index + 6);
                                if (quotSpace.equals("&quot;")) {
                                    strBuild.append("<span class='leftspace'>&quot;</span>");
                                    index += 5;
                                    space_flag = 1;
                                    continue;
                                }
                            }
                            if (index + 6 <= strLength) {
                                CharSequence quotSpace = oldStrongStr
                                        .subSequence(index, index + 6);
                                if (quotSpace.equals("&time;")) {
                                    strBuild.append("\r<span class='rightspace'>&time;</span>");
                                    index += 5;
                                    space_flag = 0;
                                    continue;
                                }
                            }
                            if (index + 4 <= strLength) {
                                CharSequence quotSpace = oldStrongStr
                                        .subSequence(index, index + 4);
                                if (quotSpace.equals("&lt;")) {
                                    strBuild.append("\r<span class='rightspace'>&lt;</span>");
                                    index += 3;
                                    space_flag = 0;
                                    continue;
                                }
                            }
                            if (index + 4 <= strLength) {
                                CharSequence quotSpace = oldStrongStr
                                        .subSequence(index, index + 4);
                                if (quotSpace.equals("&gt;")) {
                                    strBuild.append("<span class='leftspace'>&gt;</span>");
                                    index += 3;
                                    space_flag = 1;
                                    continue;
                                }
                            }
                            if (index + 6 <= strLength) {
                                CharSequence quotSpace = oldStrongStr
                                        .subSequence(index, index + 6);
                                if (quotSpace.equals("&apos;")) {
                                    strBuild.append("<span class='leftspace'>&apos;</span>");
                                    index += 5;
                                    space_flag = 1;
                                    continue;
                                }
                            }
                            if (index + 5 <= strLength) {
                                CharSequence quotSpace = oldStrongStr
                                        .subSequence(index, index + 5);
                                if (quotSpace.equals("&amp;")) {
                                    strBuild.append("<span class='leftspace'>&amp;</span>");
                                    index += 4;
                                    space_flag = 1;
                                    continue;
                                }
                            }
                            if (index + 6 <= strLength) {
                                CharSequence quotSpace = oldStrongStr
                                        .subSequence(index, index + 6);
                                if (quotSpace.equals("&copy;")) {
                                    strBuild.append("<span class='leftspace'>&copy;</span>");
                                    index += 5;
                                    space_flag = 1;
                                    continue;
                                }
                            }
                        }
                        // A run of characters in 0..127 is gathered into one normalspace span. In
                        // "xab中", the loop meets 'a' at index 1 and the inner loop stops at index
                        // 3 on '中'. The decrement to 2 then lets the outer increment land on '中'.
                        if (charSequence.charAt(0) >= 0
                                && charSequence.charAt(0) <= 127) {
                            strBuild.append("<span class='normalspace'>"
                                    + escapeAngles(charSequence));
                            for (index++; index < strLength; index++) {
                                if (oldStrongStr.charAt(index) >= 0
                                        && oldStrongStr.charAt(index) <= 127) {
                                    strBuild.append(escapeAngles(String.valueOf(oldStrongStr.charAt(index))));
                                    continue;
                                }
                                break;
                            }
                            strBuild.append("</span>");
                            index -= 1;
                        } else {
                            // Closing punctuation gets a leftspace span and sets the flag to 1;
                            // opening punctuation gets a carriage return plus a rightspace span
                            // and sets it to 0.
                            String symbol_unused = "，。：？、；）！”》";
                            String symbol_unuseless = "（“《";
                            if (symbol_unused.contains(charSequence)) {
                                strBuild.append("<span class='leftspace'>"
                                        + charSequence + "</span>");
                                space_flag = 1;
                            } else if (symbol_unuseless.contains(charSequence)) {
                                strBuild.append("\r<span class='rightspace'>"
                                        + charSequence + "</span>");
                                space_flag = 0;
                            } else {
                                // Other characters are each preceded by a carriage return unless
                                // the previous item was an opener. In "x（你好", '你' is appended
                                // directly after the opener span, while '好' gets a carriage return
                                // first.
                                if (space_flag != 0) {
                                    strBuild.append("\r" + charSequence);
                                } else {
                                    strBuild.append(charSequence);
                                }
                                space_flag = 2;
                            }
                        }
                    }

                    // This reads the global CloudaryApplication.readingMode, separately from the
                    // readingMode argument that decided whether this method runs at all.
                    if (CloudaryApplication.readingMode == 2)
                        newStrongStr = CharMapper.mapChars(true, strBuild.toString());
                    else
                        newStrongStr = strBuild.toString();
                }
                // A null result removes the node. Otherwise a span with class container replaces
                // it, and html() reparses the built string so the inner spans become real
                // elements.
                if (newStrongStr == null) {
                    textNode.remove();
                } else {
                    Element new_ele = new Element(Tag.valueOf("span"), "");
                    new_ele.addClass("container");
                    new_ele.html(newStrongStr);
                    textNode.replaceWith(new_ele);
                }
            } else if (ele.childNode(nodeIndex) instanceof Element) {
                // Element children are processed recursively, so text at every depth below body is
                // converted.
                convertTextNodes((Element) ele.childNode(nodeIndex));
            }
        }
    }

    private static String escapeAngles(CharSequence text) {
        // Only '<' and '>' are escaped; '&' is left as is, so entity text in the built string
        // survives the reparse.
        return text.toString().replace("<", "&lt;").replace(">", "&gt;");
    }
}
